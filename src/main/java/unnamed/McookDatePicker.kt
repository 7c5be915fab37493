package unnamed

import android.app.DatePickerDialog
import android.content.Context
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Date dialog. pickDate opens it on the current value (or today when that is empty or does not
 * parse) and emits the picked day as text in dateFormat, e.g. "dd-MM-yyyy" gives "05-03-2019",
 * then completes. A maxDate of "current_date" keeps days after today out; a minDate in dateFormat
 * keeps days before it out. Cancelling completes without a value.
 */
class McookDatePicker(private val context: Context, val dateFormat: String) {

    class PickedDate(val value: String)

    fun pickDate(current: String?, maxDate: String?, minDate: String?): Observable<PickedDate> =
        Observable.create { emitter ->
            val format = SimpleDateFormat(dateFormat, Locale.US)
            val calendar = Calendar.getInstance()
            parse(format, current)?.let { calendar.timeInMillis = it }
            val dialog = DatePickerDialog(context, { _, year, month, dayOfMonth ->
                val picked = Calendar.getInstance()
                picked.set(year, month, dayOfMonth)
                emitter.onNext(PickedDate(format.format(picked.time)))
                emitter.onComplete()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            if (maxDate == "current_date") {
                dialog.datePicker.maxDate = System.currentTimeMillis()
            } else {
                parse(format, maxDate)?.let { dialog.datePicker.maxDate = it }
            }
            parse(format, minDate)?.let { dialog.datePicker.minDate = it }
            dialog.setOnCancelListener { emitter.onComplete() }
            dialog.show()
        }

    private fun parse(format: SimpleDateFormat, text: String?): Long? {
        if (text.isNullOrEmpty()) return null
        return try {
            format.parse(text)?.time
        } catch (e: Exception) {
            null
        }
    }
}
