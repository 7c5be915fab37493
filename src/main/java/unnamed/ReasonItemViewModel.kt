/*
 * Copies a Reason's title and selected flag into observable fields for data binding once, at
 * construction; later changes to that Reason are not reflected.
 */
package unnamed

import android.databinding.ObservableBoolean
import android.databinding.ObservableField

/**
 * View model for reason (Used in DataBinding)
 */

class ReasonItemViewModel(reason: Reason) : BaseViewModel() {

    private val titleField = ObservableField<String?>(reason.title)

    private val selectedField = ObservableBoolean(reason.selected)

    val title: ObservableField<String?>
        get() = titleField

    val selected: ObservableBoolean
        get() = selectedField

}
