/*
 * Holds one menu item as Gson reads it from JSON, together with fields for quantity, size,
 * toppings, parcel options and comments, all reached through plain getters and setters with no
 * checks or derived values. Most fields take their JSON key from @SerializedName, and several keys
 * differ from the Java names, as sort_order feeds sortOrder and is_take_away feeds isTakeAway.
 * Because Gson builds objects through the no-argument constructor, the initial values given to
 * final_price, isTakeAway, comments and the custom parcel fields remain whenever their keys are
 * missing from the JSON.
 */
package com.bratarel.models;

import com.google.gson.annotations.SerializedName;

public class MenuItem {

    @SerializedName(value = "id")
    private Integer id;
    @SerializedName(value = "menu_category_id")
    private Integer menu_category_id;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "description")
    private String description;
    /**
     * Integer, so Gson accepts only whole numbers here: a JSON price of 120 loads, while 120.5
     * fails the whole parse with a JsonSyntaxException; the size prices and final_price behave the
     * same way.
     */
    @SerializedName(value = "price")
    private Integer price;
    @SerializedName(value = "category")
    private String category;
    @SerializedName(value = "small_price")
    private Integer small_price;
    @SerializedName(value = "medium_price")
    private Integer medium_price;
    @SerializedName(value = "large_price")
    private Integer large_price;
    @SerializedName(value = "status")
    private Integer status;
    @SerializedName(value = "sort_order")
    private Integer sortOrder;
    /**
     * Read from the key is_item_added; toString labels it item_added.
     */
    @SerializedName(value = "is_item_added")
    private Integer is_item_added;
    @SerializedName(value = "item_quantity")
    private Integer item_quantity;
    @SerializedName(value = "is_topping")
    private Integer is_topping;
    @SerializedName(value = "item_size")
    private Integer item_size;
    /**
     * The Java name is topping_ids but the JSON key is toppings_id; renaming one side without the
     * other breaks the mapping.
     */
    @SerializedName(value = "toppings_id")
    private String topping_ids;
    /**
     * No annotation, so under Gson's default naming it reads and writes the key topping_values.
     */
    private String topping_values;
    @SerializedName(value = "final_price")
    private Integer final_price = 0;
    @SerializedName(value = "parcel_price")
    private Double item_parcel_price;
    @SerializedName(value = "parcel_value")
    private String item_parcel_value;
    @SerializedName(value = "parcel_unit")
    private String item_parcel_unit;
    @SerializedName(value = "short_title")
    private String short_title;
    @SerializedName(value = "display_title")
    private Integer display_title;
    @SerializedName(value = "is_veg")
    private Integer is_veg;
    @SerializedName(value = "is_take_away")
    private Integer isTakeAway = 0;

    /**
     * Starts empty, so getComments returns an empty string rather than null until setComments
     * stores another value.
     */
    private String comments = "";

    //Custom Toggle
    private Boolean custom_is_parcel = false;
    /**
     * These custom parcel values sit beside the parcel_* values from JSON and start as false and
     * empty strings; custom_parcel_price is a String, unlike item_parcel_price, so any arithmetic
     * on it needs parsing first.
     */
    private String custom_parcel_value = "";
    private String custom_parcel_price = "";

    /**
     * Gson uses this constructor, which runs the field initializers, so parsed objects start from
     * the defaults above.
     */
    public MenuItem() {
    }

    /**
     * Leaves topping_ids and topping_values null, final_price and isTakeAway at 0, comments empty
     * and the custom parcel fields at false and empty strings; isVeg is a primitive int, so
     * passing a null Integer for it throws a NullPointerException on unboxing.
     */
    public MenuItem(Integer id, Integer menu_category_id, String title,
                    String description, Integer price, String category, Integer small_price, Integer medium_price,
                    Integer large_price, Integer status, Integer sortOrder, Integer is_item_added, Integer item_quantity,
                    Integer is_topping,
                    Integer item_size, Double item_parcel_price, String item_parcel_value, String item_parcel_unit,
                    String short_title,
                    Integer display_title, int isVeg) {
        this.id = id;
        this.menu_category_id = menu_category_id;
        this.title = title;
        this.description = description;
        this.price = price;
        this.category = category;
        this.small_price = small_price;
        this.medium_price = medium_price;
        this.large_price = large_price;
        this.status = status;
        this.sortOrder = sortOrder;
        this.is_item_added = is_item_added;
        this.item_quantity = item_quantity;
        this.is_topping = is_topping;
        this.item_size = item_size;
        this.item_parcel_price = item_parcel_price;
        this.item_parcel_value = item_parcel_value;
        this.item_parcel_unit = item_parcel_unit;
        this.short_title = short_title;
        this.display_title = display_title;
        this.is_veg = isVeg;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMenu_category_id() {
        return menu_category_id;
    }

    public void setMenu_category_id(Integer menu_category_id) {
        this.menu_category_id = menu_category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getSmall_price() {
        return small_price;
    }

    public void setSmall_price(Integer small_price) {
        this.small_price = small_price;
    }

    public Integer getMedium_price() {
        return medium_price;
    }

    public void setMedium_price(Integer medium_price) {
        this.medium_price = medium_price;
    }

    public Integer getLarge_price() {
        return large_price;
    }

    public void setLarge_price(Integer large_price) {
        this.large_price = large_price;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getIs_item_added() {
        return is_item_added;
    }

    public void setIs_item_added(Integer is_item_added) {
        this.is_item_added = is_item_added;
    }

    public Integer getItem_quantity() {
        return item_quantity;
    }

    public void setItem_quantity(Integer item_quantity) {
        this.item_quantity = item_quantity;
    }

    public Integer getIs_topping() {
        return is_topping;
    }

    public void setIs_topping(Integer is_topping) {
        this.is_topping = is_topping;
    }

    public Integer getItem_size() {
        return item_size;
    }

    public void setItem_size(Integer item_size) {
        this.item_size = item_size;
    }

    public String getTopping_ids() {
        return topping_ids;
    }

    public void setTopping_ids(String topping_ids) {
        this.topping_ids = topping_ids;
    }

    public String getTopping_values() {
        return topping_values;
    }

    public void setTopping_values(String topping_values) {
        this.topping_values = topping_values;
    }

    /**
     * Returns the stored value, 0 unless set or overwritten by parsed data; nothing here computes
     * it from price, size or toppings.
     */
    public Integer getFinal_price() {
        return final_price;
    }

    public void setFinal_price(Integer final_price) {
        this.final_price = final_price;
    }

    public Double getItem_parcel_price() {
        return item_parcel_price;
    }

    public void setItem_parcel_price(Double item_parcel_price) {
        this.item_parcel_price = item_parcel_price;
    }

    public String getItem_parcel_value() {
        return item_parcel_value;
    }

    public void setItem_parcel_value(String item_parcel_value) {
        this.item_parcel_value = item_parcel_value;
    }

    public String getItem_parcel_unit() {
        return item_parcel_unit;
    }

    public void setItem_parcel_unit(String item_parcel_unit) {
        this.item_parcel_unit = item_parcel_unit;
    }

    /**
     * Boxed Boolean: after setCustom_is_parcel(null) this returns null, and unboxing that in a
     * condition throws a NullPointerException.
     */
    public Boolean getCustom_is_parcel() {
        return custom_is_parcel;
    }

    public void setCustom_is_parcel(Boolean custom_is_parcel) {
        this.custom_is_parcel = custom_is_parcel;
    }

    public String getCustom_parcel_value() {
        return custom_parcel_value;
    }

    public void setCustom_parcel_value(String custom_parcel_value) {
        this.custom_parcel_value = custom_parcel_value;
    }

    public String getCustom_parcel_price() {
        return custom_parcel_price;
    }

    public void setCustom_parcel_price(String custom_parcel_price) {
        this.custom_parcel_price = custom_parcel_price;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public Integer getDisplay_title() {
        return display_title;
    }

    public void setDisplay_title(Integer display_title) {
        this.display_title = display_title;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setComments(String comment) {
        this.comments = comment;
    }

    public Integer getIs_veg() {
        return is_veg;
    }

    public void setIs_veg(Integer is_veg) {
        this.is_veg = is_veg;
    }


    public Integer getIsTakeAway() {
        return isTakeAway;
    }

    public void setIsTakeAway(Integer takeAway) {
        this.isTakeAway = takeAway;
    }

    /**
     * Omits sortOrder, is_veg, isTakeAway and comments, and labels is_item_added and is_topping as
     * item_added and topping, so log output does not show every field.
     */
    @Override
    public String toString() {
        return "MenuItem [id=" + id + ", menu_category_id=" + menu_category_id
                + ", title=" + title + ", description=" + description
                + ", price=" + price + ", category=" + category
                + ", small_price=" + small_price + ", medium_price="
                + medium_price + ", large_price=" + large_price + ", status="
                + status + ", item_added=" + is_item_added + ", item_quantity="
                + item_quantity + ", topping=" + is_topping + ", item_size="
                + item_size + ", topping_ids=" + topping_ids
                + ", topping_values=" + topping_values
                + ", final_price=" + final_price
                + ", item_parcel_price=" + item_parcel_price
                + ", item_parcel_value=" + item_parcel_value
                + ", item_parcel_unit=" + item_parcel_unit
                + ", short_title=" + short_title
                + ", display_title=" + display_title
                + ", custom_is_parcel=" + custom_is_parcel + ", custom_parcel_value=" + custom_parcel_value + ", custom_parcel_price=" + custom_parcel_price + "]";
    }

}
