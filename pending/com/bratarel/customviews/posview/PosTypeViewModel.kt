package com.bratarel.customviews.posview

import unnamed.bb
import unnamed.bes

class PosTypeViewModel {
    var posType: bb<String> = bb()
    var posSelectionObservable: bes<Int> = bes.i()

    fun setPosType(posType: String) {
        this.posType.a(posType)
    }

    /**
     * Each value emitted here becomes a PosTypeView.setState call while that view is attached.
     */
    fun setPosOrderType(posType: Int) {
        posSelectionObservable.a_(posType)
    }
}
