/*
 * Pins the JSON keys the order wire models use, in both directions. One test turns a CreateOrder
 * into its form-field map and reads the items back from the JSON array sent under "item". The
 * other test parses a placed-order response with Gson and checks that each backend key lands in
 * its Kotlin property.
 */
package com.bratarel.models

import com.bratarel.order.rest.model.request.CreateOrder
import com.bratarel.order.rest.model.request.OrderItem
import com.bratarel.order.rest.model.response.PlacedOrders
import com.google.gson.Gson
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WireModelsTest {

    @Test
    fun createOrderSendsItemsUnderTheBackendKeys() {
        val item = OrderItem(itemId = 7, itemSize = 2, itemQuantity = 3, itemToppings = "1,4", comments = "no onion",
                isTakeAway = 0, isCustomParcel = null, parcelQuantity = null, itemUnit = null, parcelPrice = null,
                isUrgent = 1)
        // The null argument is the person count; the map must leave that key out rather than send
        // an empty value.
        val fields = CreateOrder("req-1", "12", listOf(item), null, "tablet", "dev-9").getFieldMap()

        assertEquals("12", fields["table_id"])
        assertFalse("a missing person count is left out", fields.containsKey("no_of_person"))
        // The items travel as a single JSON array string in one form field, so that string is
        // parsed again to check each key.
        val sent = JSONArray(fields["item"]).getJSONObject(0)
        assertEquals(7, sent.getInt("item_id"))
        assertEquals(3, sent.getInt("item_quantity"))
        // The comments property goes out under the singular key "comment".
        assertEquals("no onion", sent.getString("comment"))
        assertEquals(1, sent.getInt("is_urgent"))
    }

    @Test
    fun placedOrdersAreReadFromTheBackendKeys() {
        // "tax" is read into additionalItems, and the key "discount_consuable_id", as spelled
        // here, fills discountConsumableId.
        val json = """{"result":"success","final_order":{"id":"31","order_data":{"final_amount":"250.00",
            "tax":[{"text":"GST","amount":"12.50"}],"discount_consuable_id":["3"]}},
            "discount_type":[{"id":"1","name":"Flat"}]}"""
        val orders = Gson().fromJson(json, PlacedOrders::class.java)

        assertEquals("31", orders.finalOrder!!.id)
        assertEquals("250.00", orders.finalOrder!!.orderData!!.finalAmount)
        assertEquals("GST", orders.finalOrder!!.orderData!!.additionalItems!![0].text)
        assertEquals(listOf("3"), orders.finalOrder!!.orderData!!.discountConsumableId)
        assertEquals("Flat", orders.discountType!![0].name)
    }
}
