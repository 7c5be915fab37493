package com.bratarel.customviews

import android.content.Context
import android.support.v7.widget.AppCompatSpinner
import android.util.AttributeSet

/**
 * The floor spinner of the table screen. It selects like a plain spinner: the first selection
 * callback after an adapter is set comes from the spinner itself, not from the user, and
 * TableListingFragment skips that one.
 */
class NoDefaultSpinner : AppCompatSpinner {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
