/*
 * Defines one menu entry as a Kotlin data class that Gson can fill from JSON and that Android can
 * pass between components as a Parcelable. SerializedName maps each JSON key to its property, and
 * the properties without a key keep extra per-item values that travel only through the parcel.
 * writeToParcel and Creator.createFromParcel walk the same fixed field sequence, so the reader
 * rebuilds exactly what the writer stored. Any new property must be written and read at the same
 * position in both methods; otherwise every later field is read from the wrong bytes.
 */
package com.bratarel.menu.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The data class derives equals, hashCode, copy and toString from every constructor property,
 * including those that come only from the parcel. Parcelable is implemented by hand below instead
 * of being generated.
 */
@SuppressLint("ParcelCreator")
data class MenuItem(
    @SerializedName(value = "id")
    var id: Int? = null,
    @SerializedName(value = "menu_category_id")
    var menu_category_id: Int? = null,
    @SerializedName(value = "title")
    var title: String? = null,
    @SerializedName(value = "description")
    var description: String? = null,
    @SerializedName(value = "price")
    var price: Double? = null,
    @SerializedName(value = "category")
    var category: String? = null,
    @SerializedName(value = "small_price")
    var small_price: Double? = null,
    @SerializedName(value = "medium_price")
    var medium_price: Double? = null,
    @SerializedName(value = "large_price")
    var large_price: Double? = null,
    @SerializedName(value = "status")
    var status: Int? = null,
    @SerializedName(value = "sort_order")
    var sortOrder: Int? = null,
    @SerializedName(value = "is_item_added")
    var item_added: Int? = null,
    @SerializedName(value = "item_quantity")
    var item_quantity: Int? = null,
    @SerializedName(value = "is_topping")
    var topping: Int? = null,
    @SerializedName(value = "item_size")
    var item_size: Int? = null,
    @SerializedName(value = "toppings_id")
    var topping_ids: String? = null,
    var topping_values: String? = null,
    @SerializedName(value = "final_price")
    var final_price: Double? = 0.0,
    @SerializedName(value = "parcel_price")
    var item_parcel_price: Double? = null,
    @SerializedName(value = "parcel_value")
    var item_parcel_value: String? = null,
    @SerializedName(value = "parcel_unit")
    var item_parcel_unit: String? = null,
    @SerializedName(value = "short_title")
    var short_title: String? = null,
    @SerializedName(value = "display_title")
    var display_title: Int? = null,
    @SerializedName(value = "is_veg")
    var veg: Int? = null,
    @SerializedName(value = "is_take_away")
    var takeAway: Int? = 0,
    @Expose
    @SerializedName(value = "comments")
    var comments: String = "",
    var custom_is_parcel: Boolean = false,
    var custom_parcel_value: String = "",
    var custom_parcel_price: String = "",
    var categoryTitleDisplay: String = "",
    var draftId: Long = -1L,

    var isComplementary: Int = 0,
    var isUrgent: Int = 0,
    var isOnHold: Int = 0,
    var itemUnitPrice: Double = 0.0,
    var sizeName: String? = null,
    @Expose
    @SerializedName(value = "machine_id")
    var machineId : String? = null,
    var machineIdInt : Int? = null,
    var kotTitle : String? = null,
    var isCancelled : Int = 0,
    var complementaryReasonId : Int? = null,
    var titleLocale : String? = null,
    var parcelPrice : Double = 0.0,
    var parcelUnit : String? = null,
    var parcelId : Int? = null


) : Parcelable {

    // Rebuilds a MenuItem by reading the parcel in the same order writeToParcel wrote it. A
    // nullable Int or Double is stored as a marker int followed by the value only when the marker
    // is 1. For example, id = 7 is stored as 1, 7 and read back as 7, while a null id is stored as
    // a single 0, so no value is read after it.
    class Creator : Parcelable.Creator<MenuItem> {
        /**
         * The reads must stay in exactly this sequence; one extra or missing read shifts every
         * later field and gives wrong values or a crash. The return type is nullable, but this
         * method always returns an object.
         */
        override fun createFromParcel(source: android.os.Parcel): MenuItem? {
            val id = if (source.readInt() != 0) source.readInt() else null
            val menuCategoryId = if (source.readInt() != 0) source.readInt() else null
            val title = source.readString()
            val description = source.readString()
            val price = if (source.readInt() != 0) source.readDouble() else null
            val category = source.readString()
            val smallPrice = if (source.readInt() != 0) source.readDouble() else null
            val mediumPrice = if (source.readInt() != 0) source.readDouble() else null
            val largePrice = if (source.readInt() != 0) source.readDouble() else null
            val status = if (source.readInt() != 0) source.readInt() else null
            val sortOrder = if (source.readInt() != 0) source.readInt() else null
            val itemAdded = if (source.readInt() != 0) source.readInt() else null
            val itemQuantity = if (source.readInt() != 0) source.readInt() else null
            val topping = if (source.readInt() != 0) source.readInt() else null
            val itemSize = if (source.readInt() != 0) source.readInt() else null
            val toppingIds = source.readString()
            val toppingValues = source.readString()
            // A null final_price comes back as null, not as the constructor default 0.0, because
            // the marker 0 yields null here and that null is passed in explicitly.
            val finalPrice = if (source.readInt() != 0) source.readDouble() else null
            val itemParcelPrice = if (source.readInt() != 0) source.readDouble() else null
            val itemParcelValue = source.readString()
            val itemParcelUnit = source.readString()
            val shortTitle = source.readString()
            val displayTitle = if (source.readInt() != 0) source.readInt() else null
            val veg = if (source.readInt() != 0) source.readInt() else null
            // takeAway behaves the same way: a null value stays null after a round trip even
            // though its default is 0.
            val takeAway = if (source.readInt() != 0) source.readInt() else null
            // comments is a non-null String, so writeToParcel always writes a real string and the
            // !! holds when both methods stay aligned. If the order drifts, this can throw a
            // NullPointerException.
            val comments = source.readString()!!
            // The Boolean is stored as an int: 1 means true and 0 means false.
            val customIsParcel = source.readInt() != 0
            val customParcelValue = source.readString()!!
            val customParcelPrice = source.readString()!!
            val categoryTitleDisplay = source.readString()!!
            // draftId, the int flags, itemUnitPrice and parcelPrice are non-null, so they are read
            // directly with no marker. Their values, such as -1 for draftId, are kept exactly as
            // written.
            val draftId = source.readLong()
            val isComplementary = source.readInt()
            val isUrgent = source.readInt()
            val isOnHold = source.readInt()
            val itemUnitPrice = source.readDouble()
            // sizeName, machineId, kotTitle, titleLocale and parcelUnit are nullable strings.
            // readString returns null for them when null was written, so they need no marker.
            val sizeName : String? = source.readString()
            val machineId : String? = source.readString()
            val machineIdInt : Int? = if (source.readInt() != 0) source.readInt() else null
            val kotTitle : String? = source.readString()
            val isCancelled : Int = source.readInt()
            val complementaryReasonId = if (source.readInt() != 0) source.readInt() else null
            val titleLocale = source.readString()
            val parcelPrice = source.readDouble()
            val parcelUnit = source.readString()
            val parcelId = if (source.readInt() != 0) source.readInt() else null

            // Named arguments link each local value to its property, so the order of arguments
            // here does not matter. Only the order of the reads above it does.
            return MenuItem(
                id = id,
                menu_category_id = menuCategoryId,
                title = title,
                description = description,
                price = price,
                category = category,
                small_price = smallPrice,
                medium_price = mediumPrice,
                large_price = largePrice,
                status = status,
                sortOrder = sortOrder,
                item_added = itemAdded,
                item_quantity = itemQuantity,
                topping = topping,
                item_size = itemSize,
                topping_ids = toppingIds,
                topping_values = toppingValues,
                final_price = finalPrice,
                item_parcel_price = itemParcelPrice,
                item_parcel_value = itemParcelValue,
                item_parcel_unit = itemParcelUnit,
                short_title = shortTitle,
                display_title = displayTitle,
                veg = veg,
                takeAway = takeAway,
                comments = comments,
                custom_is_parcel = customIsParcel,
                custom_parcel_value = customParcelValue,
                custom_parcel_price = customParcelPrice,
                categoryTitleDisplay = categoryTitleDisplay,
                draftId = draftId,
                isComplementary = isComplementary,
                isUrgent = isUrgent,
                isOnHold = isOnHold,
                itemUnitPrice = itemUnitPrice,
                sizeName = sizeName,
                machineId = machineId,
                machineIdInt = machineIdInt,
                kotTitle = kotTitle,
                isCancelled = isCancelled,
                complementaryReasonId = complementaryReasonId,
                titleLocale = titleLocale,
                parcelPrice = parcelPrice,
                parcelUnit = parcelUnit,
                parcelId = parcelId
            )
        }

        /**
         * Gives the framework an array of empty slots of the requested size, which it fills when
         * it reads a list of items.
         */
        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }

    // The Parcelable mechanism looks up a static field named CREATOR. @JvmField exposes this
    // companion property as that field, not as a getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuItem> = Creator()
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Writes every property in the order createFromParcel reads it. The flags argument is not
    // used.
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        // let runs only when the value is non-null, and it writes 1 followed by the value.
        // writeInt returns Unit, which is not null, so the elvis branch runs only for a null id
        // and writes the single 0.
        id?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        menu_category_id?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        // writeString accepts null and stores a null marker, so nullable strings need no extra
        // flag.
        dest.writeString(title)
        dest.writeString(description)
        // A nullable Double uses the same marker scheme as a nullable Int, but its value is
        // written with writeDouble. The reader must use readDouble at this position.
        price?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
        dest.writeString(category)
        small_price?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
        medium_price?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
        large_price?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
        status?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        sortOrder?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        item_added?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        item_quantity?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        topping?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        item_size?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        dest.writeString(topping_ids)
        dest.writeString(topping_values)
        final_price?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
        item_parcel_price?.let { dest.writeInt(1); dest.writeDouble(it) } ?: dest.writeInt(0)
        dest.writeString(item_parcel_value)
        dest.writeString(item_parcel_unit)
        dest.writeString(short_title)
        display_title?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        veg?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        takeAway?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        dest.writeString(comments)
        // The Boolean is written as an int because it is read back with readInt and compared with
        // 0.
        dest.writeInt(if (custom_is_parcel) 1 else 0)
        dest.writeString(custom_parcel_value)
        dest.writeString(custom_parcel_price)
        dest.writeString(categoryTitleDisplay)
        // The Long is written with writeLong and must be read with readLong. Using an int read
        // here would misread every field after it.
        dest.writeLong(draftId)
        dest.writeInt(isComplementary)
        dest.writeInt(isUrgent)
        dest.writeInt(isOnHold)
        dest.writeDouble(itemUnitPrice)
        dest.writeString(sizeName)
        dest.writeString(machineId)
        // machineIdInt has its own marker, separate from the machineId string written just before
        // it.
        machineIdInt?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        dest.writeString(kotTitle)
        dest.writeInt(isCancelled)
        complementaryReasonId?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        dest.writeString(titleLocale)
        dest.writeDouble(parcelPrice)
        dest.writeString(parcelUnit)
        // The last field written must also be the last field read. New properties go here and at
        // the end of createFromParcel together.
        parcelId?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
    }
}
