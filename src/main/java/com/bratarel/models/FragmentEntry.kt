/*
 * Pairs a Fragment with an optional tag and a flag for whether it joins the back stack.
 */
package com.bratarel.models

import android.support.v4.app.Fragment

data class FragmentEntry(val fragment: Fragment, val tag :String?, val addToBackStack: Boolean)
