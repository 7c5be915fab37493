/*
 * Modal picker that loads the reasons of one ReasonType from the local repository on the io
 * scheduler and lists them on the main thread. Tapping a row marks that reason as the only
 * selected one. OK emits it on a PublishSubject and completes, Cancel emits an error, and both
 * dismiss the dialog. Callers get the subject from showForResult after the dialog is shown. The Rx
 * subscriptions are held in one CompositeDisposable that is cleared when the window detaches.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater

import com.bratarel.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class ReasonDialog(context: Context, private val reasonEnum: ReasonType) : Dialog(context, R.style.AppCompatAlertDialogStyle) {

    private val disposables = CompositeDisposable()
    private val subject: PublishSubject<Reason>
    private var selectedReason: Reason? = null

    init {
        subject = PublishSubject.create<Reason>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bindings = DataBindingUtil.inflate<ReasonDialogBinding>(LayoutInflater.from(context), R.layout.dialog_reasons, null, false)
        setContentView(bindings.root)
        // Back and outside taps are disabled, so in this code the dialog closes only through OK or
        // Cancel.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        //initalize recyclerView
        bindings.rvReasons.layoutManager = LinearLayoutManager(context)
        // Without an item animator, notifyItemChanged redraws rows in place without the default
        // change animation.
        bindings.rvReasons.itemAnimator = null

        //show title according to reason
        bindings.tvTitle.text = buildTitle(reasonEnum)

        //get reasons from repository
        val dbManager = MachineRepository.getInstance(context)
        val reasonRepository = ReasonRepository(dbManager)
        // Load failures go to ReasonDialogErrorSink and leave the list without an adapter.
        disposables.add(reasonRepository.getReasons(reasonEnum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reasons ->//onSuccess

                    //set adapter
                    val adapter = ReasonAdapter(context, reasons)
                    disposables.add(adapter.observeClickListener().subscribe({ r ->
                        selectedReason = r

                        // Example: with rows A, B, C where B is selected, tapping C gives
                        // previousIndex 1 and selectedIndex 2, clears B, sets C and refreshes both
                        // rows.
                        var previousIndex = -1
                        var selectedIndex = -1

                        for (index in reasons.indices) {
                            val reason = reasons[index]

                            if (reason.selected) {
                                previousIndex = index
                            }

                            if (r.id == reason.id) {
                                reason.selected = true
                                selectedIndex = index
                            } else
                                reason.selected = false
                        }
                        // previousIndex stays -1 when nothing was selected before, so only the new
                        // row is refreshed.
                        if (previousIndex > -1)
                            adapter.notifyItemChanged(previousIndex)
                        adapter.notifyItemChanged(selectedIndex)
                    }, ReasonDialogErrorIgnorer))
                    bindings.rvReasons.adapter = adapter

                }, ReasonDialogErrorSink))

        bindings.btnOk.setOnClickListener {
            // With no selection the dialog stays open and shows a toast.
            if (selectedReason != null) {
                subject.onNext(selectedReason!!)
                subject.onComplete()
                dismiss()
            } else {
                AppUtils.showToast(context, "Please select the reason.")
            }
        }

        bindings.btnCancel.setOnClickListener {
            // Cancellation reaches subscribers as onError, so they need an error handler.
            subject.onError(Throwable("User cancelled operation!"))
            dismiss()
        }
    }

    /**
     * Show this dialog and wait for user input
     */
    fun showForResult(): PublishSubject<Reason> {
        show()
        return subject
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    /**
     * Builds title according to enum reasonType
     */
    private fun buildTitle(reasonType: ReasonType): String {
        // Example: CANCEL gives "Select Cancel Reason"; UNKNOWN falls to else and gives "Select
        // Reason" with two spaces.
        var s = ""

        when (reasonType) {
            ReasonType.DISCOUNT -> s = "Discount"
            ReasonType.CANCEL -> s = "Cancel"
            ReasonType.COMPLIMENTARY -> s = "Complementary"
            else -> s = ""
        }
        s = "Select $s Reason"
        return s
    }
}
