/*
 * Adapter base that turns item clicks into an Rx stream: subclasses call performClick, which emits
 * non-null items to subscribers of observeClickListener and drops nulls.
 */
package com.bratarel.customviews

import android.support.v7.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class BaseRecyclerViewAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val clickListenerPublishSubject: PublishSubject<T> = PublishSubject.create<T>()

  fun observeClickListener(): Observable<T> {
    return clickListenerPublishSubject
  }

  fun performClick(t: T?) {
    t?.let { clickListenerPublishSubject.onNext(it) }
  }
}
