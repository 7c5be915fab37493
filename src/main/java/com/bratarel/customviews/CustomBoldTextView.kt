/*
 * A TextView whose every constructor ends by setting Rubik-Medium.ttf from the app's assets as its
 * typeface.
 */
package com.bratarel.customviews

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

class CustomBoldTextView : AppCompatTextView {

  constructor(context: Context) : super(context) {
    setCustomTypeface()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    setCustomTypeface()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    setCustomTypeface()
  }

  /**
   * Called after the superclass constructor has applied the XML attributes, so this font replaces
   * any typeface they set.
   */
  private fun setCustomTypeface() {
    setTypeface(Typeface.createFromAsset(context.assets, "Rubik-Medium.ttf"))
  }
}
