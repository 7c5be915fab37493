/*
 * Radio button that replaces its typeface with a Rubik font from assets: Rubik-Medium when the
 * inflated typeface style is bold, Rubik-Regular otherwise.
 */
package com.bratarel.customviews

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatRadioButton
import android.util.AttributeSet

class CustomRadioButton : AppCompatRadioButton {

  constructor(context: Context) : super(context) {
    setCustomTypeface(false)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    // A null typeface gives the sentinel -10, which never equals BOLD, so Regular is used;
    // BOLD_ITALIC (3) also falls through to Regular.
    setCustomTypeface((typeface?.style ?: -10) == Typeface.BOLD)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    setCustomTypeface((typeface?.style ?: -10) == Typeface.BOLD)
  }

  private fun setCustomTypeface(isBold: Boolean) {
    val typeface = if (!isBold) {
      Typeface.createFromAsset(context.assets, "Rubik-Regular.ttf")
    } else {
      Typeface.createFromAsset(context.assets, "Rubik-Medium.ttf")
    }
    setTypeface(typeface)
  }
}
