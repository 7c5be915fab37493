/*
 * An edit text that swaps in a Rubik font from the assets after construction, choosing it from the
 * typeface style left by the XML attributes.
 */
package com.bratarel.customviews

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

class CustomEditText : AppCompatEditText {

  constructor(context: Context) : super(context) {
    setCustomTypeface(false)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    // textStyle="bold" yields style BOLD and so Rubik-Medium; italic, bold-italic or no typeface
    // at all gives Rubik-Regular.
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
