package com.bratarel.customviews

import android.support.v7.widget.RecyclerView
import unnamed.azk
import unnamed.bes

abstract class BaseRecyclerViewAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val clickListenerPublishSubject: bes<T> = bes.i<T>()

  fun observeClickListener(): azk<T> {
    return clickListenerPublishSubject
  }

  /**
   * Null items are dropped, so subscribers only ever receive non-null values.
   */
  fun performClick(t: T?) {
    t?.let { clickListenerPublishSubject.a_(it) }
  }
}
