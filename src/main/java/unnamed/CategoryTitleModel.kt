/*
 * Picks the title a bound category view shows: the localized title when display_title is 1 and
 * that title is non-empty, otherwise title; short_title when display_title is anything else.
 */
package unnamed

import android.databinding.ObservableField
import com.bratarel.menu.model.Category

class CategoryTitleModel(category: Category) {
    private var title = ObservableField<String>()

    init {
        title.set(if(category.display_title!! == 1) {
            if(category.titleLocale?.isNotEmpty() == true) {
                category.titleLocale
            } else category.title
        } else {
            category.short_title
        })
    }

    fun getTitle() = title
}
