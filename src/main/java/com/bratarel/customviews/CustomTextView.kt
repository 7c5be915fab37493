/*
 * Text view that swaps its typeface for a Rubik asset font, chosen by the style it was inflated
 * with.
 */
package com.bratarel.customviews

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class CustomTextView : AppCompatTextView {

  constructor(context: Context) : super(context) {
    setCustomTypeface(-10)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    setCustomTypeface(typeface?.style ?: -10)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    setCustomTypeface(typeface?.style ?: -10)
  }

  /**
   * The style must match exactly: BOLD (1) maps to Rubik-Medium and ITALIC (2) to Rubik-Black.
   * Anything else maps to Rubik-Regular, including BOLD_ITALIC (3) and the -10 sentinel that comes
   * from a null typeface or code-built view.
   */
  private fun setCustomTypeface(typefaceStyle: Int) {
    val typeface = when (typefaceStyle) {
      Typeface.BOLD -> Typeface.createFromAsset(context.assets,
          "Rubik-Medium.ttf")
      Typeface.ITALIC -> Typeface.createFromAsset(context.assets,
          "Rubik-Black.ttf")
      else -> Typeface.createFromAsset(context.assets, "Rubik-Regular.ttf")
    }
    setTypeface(typeface)
  }
}
