/*
 * Shows a message either as an alert dialog with one OK button or as a toast. It does nothing when
 * no context is held.
 */
package unnamed

import android.content.Context
import android.support.v7.app.AlertDialog
import com.bratarel.R

class MessageDialogHelper(private val context: Context?) {

    fun showMessage(asDialog: Boolean, message: String) {
        context?.run {
            if (asDialog) {
                AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.ok), null)
                        .show()
            } else {
                AppUtils.showToast(context, message)
            }
        }
    }

    /**
     * The English fallback is used only when context is null, and then showMessage does nothing,
     * so that text is never shown.
     */
    fun showNetworkError(asDialog: Boolean) =
            showMessage(asDialog, context?.getString(R.string.error_internet) ?: "Internet not available")

}
