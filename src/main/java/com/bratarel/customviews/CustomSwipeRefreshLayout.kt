package com.bratarel.customviews

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

/**
 * A SwipeRefreshLayout that asks its callback whether the content can still scroll up, for content
 * the layout cannot measure itself (a WebView page). Without a callback it decides as usual.
 */
class CustomSwipeRefreshLayout : SwipeRefreshLayout {

  interface CanChildScrollUpCallback {
    fun canSwipeRefreshChildScrollUp(): Boolean
  }

  private var canChildScrollUpCallback: CanChildScrollUpCallback? = null

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  fun setCanChildScrollUpCallback(callback: CanChildScrollUpCallback?) {
    canChildScrollUpCallback = callback
  }

  override fun canChildScrollUp(): Boolean {
    return canChildScrollUpCallback?.canSwipeRefreshChildScrollUp() ?: super.canChildScrollUp()
  }
}
