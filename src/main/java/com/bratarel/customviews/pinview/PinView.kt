/*
 * An edit text that, after the superclass constructor has read its XML attributes, forces numeric
 * password input and a Done action, overriding any inputType or imeOptions given in the layout.
 */
package com.bratarel.customviews.pinview

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo

/**
 * PIN entry: digits only, shown as dots, with a Done key on the keyboard.
 */
class PinView : AppCompatEditText {

  constructor(context: Context) : super(context) {
    setupPinInput()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    setupPinInput()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    setupPinInput()
  }

  private fun setupPinInput() {
    // The password variation is a flag ORed onto the number class, not a class of its own.
    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
    imeOptions = EditorInfo.IME_ACTION_DONE
  }
}
