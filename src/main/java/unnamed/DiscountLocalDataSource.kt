/*
 * Supplies discount types and reasons locally instead of over the network. Types pair two
 * string-array resources by index, and reasons come from a fixed JSON list parsed by Gson. Both
 * results are built eagerly at call time on the caller's thread, then wrapped in Single.just.
 */
package unnamed

import android.app.Application
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bratarel.R
import com.bratarel.order.rest.model.response.PlacedOrders
import io.reactivex.Single
import org.json.JSONArray

class DiscountLocalDataSource(private val context: Application) {

    fun getDiscountTypes(): Single<List<PlacedOrders.DiscountType>> {
        val discountTypeArray = context.resources.getStringArray(R.array.discount_type).asList()
        val discountTypeIdArray = context.resources.getStringArray(R.array.discount_type_id)
        val discountTypeList = mutableListOf<PlacedOrders.DiscountType>()
        // The name array drives the loop, so the id array needs at least as many entries or
        // indexing throws; names [A, B] with ids [1, 2] give (1, A) and (2, B).
        discountTypeArray.forEachIndexed { index, discountType ->
            discountTypeList.add(PlacedOrders.DiscountType(
                    id = discountTypeIdArray[index],
                    name = discountType
            ))
        }

        return Single.just(discountTypeList)
    }

    fun getDiscountReasons(): Single<List<PlacedOrders.DiscountReason>> {
        val discountReasonsArray = JSONArray("[" +
                "{\"id\":\"1\",\"name\":\"Friends & Relative\"}," +
                "{\"id\":\"2\",\"name\":\"Quality Issue\"}," +
                "{\"id\":\"3\",\"name\":\"Late Order\"}," +
                "{\"id\":\"4\",\"name\":\"Offers\"}," +
                "{\"id\":\"5\",\"name\":\"Others\"}]")

        var discountReasons: List<PlacedOrders.DiscountReason> = emptyList()

        if(discountReasonsArray.length() > 0) {
            // TypeToken keeps the generic element type at runtime, so Gson builds DiscountReason
            // objects rather than plain maps.
            val listType = object : TypeToken<ArrayList<PlacedOrders.DiscountReason>>() {}.type
            val gson = GsonBuilder().create()
            discountReasons = gson.fromJson(discountReasonsArray.toString(), listType)
        }

        return Single.just(discountReasons)
    }
}
