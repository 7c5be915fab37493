/*
 * Holds the Activity it is built with in a private field.
 */
package unnamed

import android.app.Activity

class ActivityHolder(private val activity: Activity)
