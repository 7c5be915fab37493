/*
 * Holds one menu category as Gson reads it from JSON, mapping each field through its
 * @SerializedName key, so Java names may differ from the keys, as groupTitle comes from
 * group_title and groupOrder from group_order. All fields are boxed, so a key missing from the
 * JSON leaves its field null rather than zero. Objects can also come from the full constructor or
 * the setters; no field is checked or derived.
 */
package com.bratarel.models;

import com.google.gson.annotations.SerializedName;

public class MenuCategory {

    @SerializedName(value = "id")
    private Integer id;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "description")
    private String description;
    /**
     * Declared Integer, so the JSON must carry a number here: a JSON true or false for is_veg
     * makes Gson fail the parse with a JsonSyntaxException.
     */
    @SerializedName(value = "is_veg")
    private Integer is_veg;
    @SerializedName(value = "status")
    private Integer status;
    @SerializedName(value = "sort_order")
    private Integer sort_order;
    @SerializedName(value = "short_title")
    private String short_title;
    @SerializedName(value = "display_title")
    private Integer display_title;
    @SerializedName(value = "group_title")
    private String groupTitle;
    @SerializedName(value = "group_order")
    private Integer groupOrder;

    /**
     * Gson builds instances through this no-argument constructor before filling the fields by
     * reflection.
     */
    public MenuCategory() {
    }

    /**
     * Ten positional arguments in field order; is_veg, status, sort_order, display_title and
     * groupOrder are all Integer, so swapping any two still compiles.
     */
    public MenuCategory(Integer id, String title, String description,
                        Integer is_veg, Integer status, Integer sort_order, String short_title,
                        Integer display_title, String groupTitle, Integer groupOrder) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.is_veg = is_veg;
        this.status = status;
        this.sort_order = sort_order;
        this.short_title = short_title;
        this.display_title = display_title;
        this.groupTitle = groupTitle;
        this.groupOrder = groupOrder;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Integer getIs_veg() {
        return is_veg;
    }

    public void setIs_veg(Integer is_veg) {
        this.is_veg = is_veg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSort_order() {
        return sort_order;
    }

    public void setSort_order(Integer sort_order) {
        this.sort_order = sort_order;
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

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public Integer getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(Integer groupOrder) {
        this.groupOrder = groupOrder;
    }

    /**
     * Prints every field, but is_veg appears as veg and the group fields come before
     * display_title.
     */
    @Override
    public String toString() {
        return "MenuCategory [id=" + id + ", title=" + title + ", description="
                + description + ", veg=" + is_veg + ", status=" + status
                + ", sort_order=" + sort_order + ", short_title=" + short_title + ", group_title=" + groupTitle + ", group_order=" + groupOrder + ", display_title=" + display_title + "]";
    }

}
