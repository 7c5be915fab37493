/*
 * Static setter, exposed to Java through @JvmStatic, that stores the given selection listener,
 * possibly null, on a PosTypeView.
 */
package com.bratarel.customviews.posview

import kotlin.jvm.JvmStatic

class PosBindingsAdapter {

    companion object {
        @JvmStatic
        fun setOnPosSelect(posTypeView: PosTypeView, onPosSelectedListener: PosTypeView.OnPosSelectedListener?) {
            posTypeView.onPosSelectedListener = onPosSelectedListener
        }
    }
}
