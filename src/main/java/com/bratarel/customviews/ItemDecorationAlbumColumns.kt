package com.bratarel.customviews

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even spacing for a grid of spanCount columns: spacingPx around and between every cell, split
 * so that all columns keep the same width.
 */
class ItemDecorationAlbumColumns(private val spacingPx: Int, private val spanCount: Int) :
    RecyclerView.ItemDecoration() {

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    val position = parent.getChildAdapterPosition(view)
    if (position == RecyclerView.NO_POSITION) {
      return
    }
    val column = position % spanCount
    outRect.left = spacingPx - column * spacingPx / spanCount
    outRect.right = (column + 1) * spacingPx / spanCount
    if (position < spanCount) {
      outRect.top = spacingPx
    }
    outRect.bottom = spacingPx
  }
}
