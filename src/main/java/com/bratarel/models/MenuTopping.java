/*
 * Holds one topping belonging to a menu item as a plain mutable record whose fields Gson fills
 * from, or writes to, JSON under the keys given by @SerializedName. Objects come either from Gson
 * through the no-argument constructor or from one of the two value constructors. They are then
 * read and changed through getters and setters that only store and return values. Two fields,
 * mTitleLocale and is_added, carry no key annotation and are set from Java code through
 * setTitleLocale and setIs_added.
 */
package com.bratarel.models;

import com.google.gson.annotations.SerializedName;

public class MenuTopping {

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "menu_item_id")
    private Integer menu_item_id;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "created_date")
    private String created_date;

    @SerializedName(value = "created_by")
    private String created_by;

    @SerializedName(value = "price")
    private Double price;

    @SerializedName(value = "updated_date")
    private String updated_date;

    @SerializedName(value = "updated_by")
    private String updated_by;

    @SerializedName(value = "is_default")
    private Integer is_default;

    @SerializedName(value = "user_id")
    private Integer user_id;

    @SerializedName(value = "is_t_v")
    private Integer is_t_v;

    @SerializedName(value = "status")
    private Integer status;

    /**
     * Filled from the "entity_id" key; its accessors are getEntityId and setEntityId, without the
     * m prefix.
     */
    @SerializedName(value = "entity_id")
    private Integer mEntityId;

    private String mTitleLocale;

    /**
     * Starts at 0 rather than null, so getIs_added returns 0 on any new object until setIs_added
     * changes it. That includes one Gson builds through the no-argument constructor.
     */
    private Integer is_added = 0;

    /**
     * JSON uses the key "kot_abbreviation" while Java code uses the katAbbreviation spelling. The
     * annotation is what joins the two, so renaming the field leaves the JSON key unchanged.
     */
    @SerializedName(value = "kot_abbreviation")
    private String katAbbreviation;

    @SerializedName(value = "sort_order")
    private Integer sortOrder;

    /**
     * Public as well as exposed through getServerId and setServerId, so code can change it
     * directly without going through the setter.
     */
    @SerializedName(value = "server_id")
    public Integer serverId;

    @SerializedName(value = "extra")
    private String extra;

    @SerializedName(value = "unit_quantity")
    private Integer mUnitQuantity;

    public MenuTopping() {

    }

    /**
     * Sets only id, title and price; every other object field stays null and is_added stays 0.
     */
    public MenuTopping(Integer id, String title, Double price) {
        super();
        this.id = id;
        this.title = title;
        this.price = price;
    }

    /**
     * Argument order differs from field order: id is third, price follows updated_date, and status
     * follows price. Swapping two same-typed arguments, such as created_date and created_by, still
     * compiles. It leaves mEntityId, mTitleLocale, serverId, extra and mUnitQuantity null.
     */
    public MenuTopping(String created_date, String created_by, Integer id, Integer menu_item_id, String title, String updated_date, Double price,
                       Integer status, String updated_by, Integer is_default, Integer user_id, Integer is_t_v,
                       String katAbbreviation, Integer sortOrder) {
        super();
        this.created_date = created_date;
        this.created_by = created_by;
        this.id = id;
        this.menu_item_id = menu_item_id;
        this.title = title;
        this.updated_date = updated_date;
        this.price = price;
        this.status = status;
        this.updated_by = updated_by;
        this.is_default = is_default;
        this.user_id = user_id;
        this.is_t_v = is_t_v;
        this.katAbbreviation = katAbbreviation;
        this.sortOrder = sortOrder;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMenu_item_id() {
        return menu_item_id;
    }

    public void setMenu_item_id(Integer menu_item_id) {
        this.menu_item_id = menu_item_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    /**
     * Price is a boxed Double and is null after the no-argument constructor or when the JSON has
     * no "price" key, so unboxing the result into a double throws NullPointerException.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }


    public String getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public Integer getIs_default() {
        return is_default;
    }

    public void setIs_default(Integer is_default) {
        this.is_default = is_default;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getIs_t_v() {
        return is_t_v;
    }

    public void setIs_t_v(Integer is_t_v) {
        this.is_t_v = is_t_v;
    }

    public Integer getStatus() {
    	return status;
    }

    public void setStatus(Integer status) {
    	this.status = status;
    }

    public Integer getIs_added() {
    	return is_added;
    }

    public void setIs_added(Integer is_added) {
    	this.is_added = is_added;
    }

    public String getKatAbbreviation() {
        return katAbbreviation;
    }

    public void setKatAbbreviation(String katAbbreviation) {
        this.katAbbreviation = katAbbreviation;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public String getTitleLocale() {
        return mTitleLocale;
    }

    public void setTitleLocale(String mTitleLocale) {
        this.mTitleLocale = mTitleLocale;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getEntityId() {
        return mEntityId;
    }

    public void setEntityId(Integer mEntityId) {
        this.mEntityId = mEntityId;
    }

    public Integer getUnitQuantity() {
        return mUnitQuantity;
    }

    public void setUnitQuantity(Integer mUnitQuantity) {
        this.mUnitQuantity = mUnitQuantity;
    }

    @Override
    public String toString() {
        // Lists only id through status; katAbbreviation, sortOrder, serverId, extra, mEntityId,
        // mUnitQuantity, mTitleLocale and is_added do not appear.
        return "MenuTopping [id=" + id + ", menu_item_id=" + menu_item_id + ", title=" + title + ", created_date=" + created_date + ", created_by=" + created_by + ", price=" + price + ", updated_date=" + updated_date + ", updated_by=" + updated_by + ", is_default=" + is_default
                + ", user_id=" + user_id + ", is_t_v=" + is_t_v + ", status=" + status + "]";
    }
}
