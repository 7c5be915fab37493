/*
 * Full-width dialog that reports an order or print failure with a pulsing frame. It listens to its
 * MessageDialogViewModel as a java.util.Observer, and the close icon and underlined subtitle both
 * call notifyResult. A "close" or "re-order" update dismisses it. On dismissal, the subject
 * returned by showAndObserve emits once whether the user chose re-order, then completes.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import com.bratarel.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Observer

class OrderFailureDialog(private val ctx: Context, private val type: Int, private val message: String?)
    : Dialog(ctx, R.style.FullWidthDialogV2), Observer {

    private val dismissSubject = PublishSubject.create<Boolean>()
    private var viewModel: MessageDialogViewModel? = null
    private var reordered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.inflate<OrderItemBaseBinding>(
            LayoutInflater.from(ctx), R.layout.diafrag_ordering_failed, null, false
        )
        setContentView(binding.root)

        // A non-null message always wins. Otherwise type 1 uses the order error text, type 2 the
        // print error, and any other type the print-only error.
        val msg =
            if (type == 1) message ?: ctx.getString(R.string.error_order)
            else if (type == 2) message ?: ctx.getString(R.string.print_error)
            else message ?: ctx.getString(R.string.print_error_only)

        viewModel = MessageDialogViewModel(msg, type)
        binding.setViewModel(viewModel)

        // Only type 2 gets the print failure title. Type 1 and every other type show the order
        // failure title.
        val title = if (type == 2) ctx.getString(R.string.print_failure) else ctx.getString(R.string.order_failure)
        binding.errorLayout?.tvTitle?.text = title
        binding.errorLayout?.tvAssign?.visibility = View.GONE

        binding.errorLayout?.ivClose?.setOnClickListener {
            binding.viewModel?.notifyResult()
        }

        // Alpha runs from 1 to 0 over 500 ms and then back, with no end, so the frame blinks until
        // the dialog goes away.
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.duration = 500
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        // reverse the animation
        anim.repeatMode = Animation.REVERSE

        binding.frameLayout.startAnimation(anim)
        binding.viewModel?.addObserver(this)
        // Emitting and then completing means a subscriber sees a single value. Removing the
        // observer here stops later view model updates from reaching a dismissed dialog.
        setOnDismissListener {
            dismissSubject.onNext(reordered)
            dismissSubject.onComplete()
            binding.viewModel?.deleteObserver(this@OrderFailureDialog)
        }

        binding.subtitleText.let {
            it.paintFlags = it.paintFlags.or(Paint.UNDERLINE_TEXT_FLAG)
        }
        binding.subtitleText.setOnClickListener {
            viewModel?.notifyResult()
        }
    }

    /**
     * Any argument other than these two strings is ignored. For re-order, a null view model leaves
     * reordered false.
     */
    override fun update(o: java.util.Observable?, arg: Any?) {
        if (arg is String) {
            if (arg == "close")
                dismiss()
            else if (arg == "re-order") {
                reordered = viewModel?.isReorder ?: false
                dismiss()
            }
        }
    }

    /**
     * The subject is a PublishSubject, so subscribe right after this returns. A subscriber that
     * arrives after dismissal gets only completion.
     */
    fun showAndObserve(): Observable<Boolean> {
        show()
        return dismissSubject
    }
}
