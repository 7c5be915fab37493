/*
 * Builds and shows an alert dialog from an optional title, button labels and callback. It does
 * nothing when the context is null.
 */
package unnamed

import android.content.Context
import android.support.v7.app.AlertDialog

class DialogHelper(private val context: Context?) {

    /**
     * Receives one call for the button the user taps.
     */
    interface DialogCallback {
        fun onPositive()
        fun onNegative()
    }

    fun showDialog(title: String?,
                   message: String,
                   positiveText: String?,
                   negativeText: String?,
                   callback: DialogCallback?) {

        context?.run {
            val builder = AlertDialog.Builder(this)

            title?.run {
                builder.setTitle(title!!)
            }

            builder.setMessage(message)

            // There is always a positive button, labelled "OK" when positiveText is null.
            builder.setPositiveButton(positiveText ?: "OK") { _, _ ->
                callback?.onPositive()
            }

            // The negative button is added only when negativeText is not null. With a null
            // callback, either button just closes the dialog.
            negativeText?.run {
                builder.setNegativeButton(negativeText) { _, _ ->
                    callback?.onNegative()
                }
            }

            builder.show()
        }
    }

}
