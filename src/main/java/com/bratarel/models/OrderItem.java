/*
 * Holds one line of an order as a Gson-mapped record: which item was ordered, its quantity and
 * size, its item and final price, and free-text toppings, variants and comments. It has no logic
 * beyond storing values. The nine-argument constructor fills most fields for code that builds
 * items directly, while Gson uses the no-argument constructor.
 */
package com.bratarel.models;

import com.google.gson.annotations.SerializedName;

public class OrderItem {

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "item_id")
    private Integer item_id;

    @SerializedName(value = "item_name")
    private String item_name;

    /**
     * The quantity is kept as a String, not a number, so any arithmetic on it needs parsing by the
     * caller.
     */
    @SerializedName(value = "item_quantity")
    private String item_quantity;

    @SerializedName(value = "item_size")
    private Integer item_size;

    /**
     * Both prices are primitive doubles, so they read as 0.0, never null, when not set or absent
     * from the JSON.
     */
    @SerializedName(value = "item_price")
    private double item_price;

    @SerializedName(value = "toppings")
    private String toppings;

    /**
     * The JSON key is spelled "varient"; the Java field and its accessors use variants.
     */
    @SerializedName(value = "varient")
    private String variants;

    @SerializedName(value = "final_price")
    private double final_price;

    @SerializedName(value = "comments")
    private String comments;

    /**
     * Boxed, so it may be null after the no-argument constructor, even though the value
     * constructor always sets it.
     */
    @SerializedName(value = "is_veg")
    private Integer isVeg;


    public OrderItem() {
    }


    /**
     * The price parameter is stored in item_price, and the int veg is boxed into isVeg; variants
     * and comments are left null.
     */
    public OrderItem(Integer id, Integer item_id, String item_name, String item_quantity, Integer item_size, double price,
                     String toppings, double final_price,int veg) {
        super();
        this.id = id;
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_quantity = item_quantity;
        this.item_size = item_size;
        this.item_price = price;
        this.toppings = toppings;
        this.final_price = final_price;
        this.isVeg = veg;
    }


    public Integer getId() {
        return id;
    }


    public void setId(Integer id) {
        this.id = id;
    }


    public Integer getItem_id() {
        return item_id;
    }


    public void setItem_id(Integer item_id) {
        this.item_id = item_id;
    }


    public String getItem_name() {
        return item_name;
    }


    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }


    public String getItem_quantity() {
        return item_quantity;
    }


    public void setItem_quantity(String item_quantity) {
        this.item_quantity = item_quantity;
    }


    public Integer getItem_size() {
        return item_size;
    }


    public void setItem_size(Integer item_size) {
        this.item_size = item_size;
    }


    public double getItem_price() {
        return item_price;
    }


    public void setItem_price(double price) {
        this.item_price = price;
    }


    public String getToppings() {
        return toppings;
    }


    public void setToppings(String toppings) {
        this.toppings = toppings;
    }


    public double getFinal_price() {
        return final_price;
    }


    public void setFinal_price(double final_price) {
        this.final_price = final_price;
    }


    public String getVariants() {
        return variants;
    }


    public void setVariants(String variants) {
        this.variants = variants;
    }


    public String getComments() {
        return comments;
    }


    public void setComments(String comments) {
        this.comments = comments;
    }

    public Integer getIsVeg() {
        return isVeg;
    }

    public void setIsVeg(Integer isVeg) {
        this.isVeg = isVeg;
    }

    @Override
    public String toString() {
        // Includes every field, with string fields wrapped in single quotes so an empty string
        // prints as '' and null as 'null' in logs.
        return "OrderItem{" +
                "id=" + id +
                ", item_id=" + item_id +
                ", item_name='" + item_name + '\'' +
                ", item_quantity='" + item_quantity + '\'' +
                ", item_size=" + item_size +
                ", item_price=" + item_price +
                ", toppings='" + toppings + '\'' +
                ", variants='" + variants + '\'' +
                ", final_price=" + final_price +
                ", comments='" + comments + '\'' +
                ", isVeg=" + isVeg +
                '}';
    }
}
