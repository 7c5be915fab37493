/*
 * Parcelable subtype with an empty companion object that extension functions can target.
 */
package com.bratarel.commons

import android.os.Parcelable

interface DefaultParcelable : Parcelable {
  companion object
}
