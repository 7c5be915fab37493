/*
 * Bound state for PosTypeView: an observable POS label string, plus a subject relaying numeric
 * selections to the view, which drops them when nobody subscribes.
 */
package com.bratarel.customviews.posview

import android.databinding.ObservableField
import io.reactivex.subjects.PublishSubject

class PosTypeViewModel {
    var posType: ObservableField<String> = ObservableField()
    var posSelectionObservable: PublishSubject<Int> = PublishSubject.create()

    fun setPosType(posType: String) {
        this.posType.set(posType)
    }

    fun setPosOrderType(posType: Int) {
        posSelectionObservable.onNext(posType)
    }
}
