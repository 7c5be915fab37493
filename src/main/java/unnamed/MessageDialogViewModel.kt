/*
 * Holds a dialog's message and a type-based icon, and reports the user's choice to observers as
 * "re-order" or "close".
 */
package unnamed

import android.databinding.ObservableField
import com.bratarel.R

class MessageDialogViewModel(messageStr: String, var type: Int) : BaseViewModel() {
    val message = ObservableField<String>(messageStr)

    val icon = ObservableField<Int>(R.drawable.ic_room)
    var isReorder: Boolean = false
        private set

    init {
        icon.set(if (type == 1) R.drawable.ic_room else R.drawable.ic_print_error)
    }

    fun notifyResult() {
        setChanged()
        // Once requestReorder has run, every later call reports "re-order", since isReorder is
        // never reset.
        if (isReorder) notifyObservers("re-order")
        else notifyObservers("close")
    }


    fun requestReorder() {
        isReorder = true
        notifyResult()
    }
}
