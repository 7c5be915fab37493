/*
 * Looks up plain and formatted strings from the held context. Both results are nullable.
 */
package unnamed

import android.content.Context

class ResourceProvider(context: Context) {

    private var context: Context? = context

    fun getString(id: Int) = context?.getString(id)
    fun getFormattedString(id: Int, args: Any) = context?.getString(id, args)
}
