/*
 * Asks for a PIN in a dialog that cannot be cancelled and checks it with the database's hasStaff
 * for the given otpReference. The outcome goes to VerifyCallback. A match reports true and closes
 * the dialog, while a mismatch or empty PIN shows the error text and leaves it open. Cancel
 * disposes any pending check, reports false and closes. Pressing Done on the keyboard does the
 * same as tapping Verify.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.bratarel.MCookApp
import com.bratarel.R
import com.bratarel.customviews.pinview.PinView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class VerifyOtpDialog(
    context: Context,
    private val callback: VerifyCallback?,
    private val otpReference: String?
) : Dialog(context, R.style.PinDialog) {

    interface VerifyCallback {
        fun onResult(result: Boolean)
    }

    /**
     * Holds only the latest check; each Verify tap replaces it, and only Cancel disposes it.
     */
    private var verifyDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_verify_otp)
        // Back presses and outside touches do not dismiss, so the dialog closes only through
        // Cancel or a successful check.
        setCancelable(false)

        val btnCancel = findViewById<Button>(R.id.btnCancel)
        val btnVerify = findViewById<Button>(R.id.btnVerify)
        val pinView = findViewById<PinView>(R.id.pvPin)

        pinView.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                btnVerify.performClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        val tvPinError = findViewById<TextView>(R.id.tvPinError)
        val dbManager = MCookApp.getInstance().db

        btnCancel.setOnClickListener {
            verifyDisposable?.dispose()
            callback?.onResult(false)
            dismiss()
        }

        btnVerify.setOnClickListener {
            val pin = pinView.text.toString().trim()
            if (pin.isEmpty()) {
                tvPinError.visibility = View.VISIBLE
                return@setOnClickListener
            } else {
                tvPinError.visibility = View.GONE
            }
            // hasStaff runs on an IO thread and its result is handled on the main thread, where
            // views can change; a failure is only printed, and the dialog stays open with the
            // error text hidden.
            verifyDisposable = dbManager.hasStaff(pin, otpReference)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Boolean> {
                    if (it) {
                        callback?.onResult(true)
                        dismiss()
                    } else {
                        tvPinError.visibility = View.VISIBLE
                    }
                }, Consumer<Throwable> {
                    it.printStackTrace()
                })

        }
    }

    /**
     * The soft input mode is set before the window is shown, so the keyboard opens together with
     * the dialog.
     */
    override fun show() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        super.show()
    }
}
