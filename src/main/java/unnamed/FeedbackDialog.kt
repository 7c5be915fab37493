/*
 * Full-width dialog that hosts the customer feedback form and reports when it closes. It inflates
 * the layout, builds a FeedbackViewModel, and registers itself as a java.util.Observer of that
 * model. The model's close call notifies "close", which update turns into dismiss. The dismiss
 * listener then clears the model's subscriptions, emits true, completes the subject returned by
 * showForResult, and unregisters the observer.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.bratarel.MCookApp
import com.bratarel.R
import io.reactivex.subjects.PublishSubject
import java.util.Observable
import java.util.Observer

class FeedbackDialog(
        private val ctx: Context,
        private val tableId: Int?,
        private val orderId: Int?
) : Dialog(ctx, R.style.FullWidthDialogV2), Observer {

    /**
     * Emits once on dismiss and then completes. As a PublishSubject it only delivers to
     * subscribers attached before dismissal, which showForResult allows by returning it right
     * after show.
     */
    private val feedbackSubject: PublishSubject<Boolean> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding =
                DataBindingUtil.inflate<SignUpBindingBase>(
                        LayoutInflater.from(ctx), R.layout.diafrag_feedback,
                        null, false)

        setContentView(binding.root)

        binding.setViewModel(FeedbackViewModel(
                validator = MCookApp.getInstance().resourceHelper,
                resourceProvider = ResourceProvider(ctx),
                customerFeedbackDataModel =
                    CustomerService(MCookApp.getInstance().orderRepository),
                tableId = tableId,
                orderId = orderId,
                mcookDatePicker = McookDatePicker(ctx, "dd-MM-yyyy"),
                errorPresenter = MessageDialogHelper(ctx)))

        binding.headerBinding?.tvTitle?.text = ctx.getString(R.string.feedback_title)
        binding.headerBinding?.tvAssign?.visibility = View.GONE

        // The close icon and the second link both route through the view model rather than calling
        // dismiss directly, so they take the same path as any other close request from the model.
        binding.headerBinding?.ivClose?.setOnClickListener {
            binding.viewModel?.close()
        }

        binding.viewModel?.addObserver(this)

        setOnDismissListener {
            binding.viewModel?.clearDisposables()
            feedbackSubject.onNext(true)
            feedbackSubject.onComplete()
            binding.viewModel?.deleteObserver(this)
        }

        binding.secondLink.paintFlags = binding.secondLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.secondLink.setOnClickListener {
            binding.viewModel?.close()
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        if(arg is String) {
            if(arg.equals("close")) {
                dismiss()
            }
        }
    }

    fun showForResult(): io.reactivex.Observable<Boolean> {
        show()
        return feedbackSubject
    }
}
