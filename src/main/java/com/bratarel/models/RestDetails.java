/*
 * Read-only holder that Gson fills by matching each field's @SerializedName key; with no setters,
 * values change only through deserialization, and toString lists every field in declaration order.
 */
package com.bratarel.models;

import com.google.gson.annotations.SerializedName;

/**
 * The restaurant's own details, the first element of "restaurant_details" in the login, sync and
 * reset replies. MachineRepository.RestDetailsTable stores it in rest_details.
 */
public class RestDetails {

    /**
     * Numeric keys are boxed Integer: a key missing from the reply, or sent as null, leaves null
     * here rather than 0, so callers must check before unboxing.
     */
    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "user_id")
    private Integer user_id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "description")
    private String description;

    /**
     * Two free-text address lines; zip, telephone and mobile below are kept as strings too, so
     * leading zeros and symbols survive.
     */
    @SerializedName(value = "add_line1")
    private String add_line1;

    @SerializedName(value = "add_line2")
    private String add_line2;

    /**
     * Country, state and city arrive as numeric ids, not names.
     */
    @SerializedName(value = "country_id")
    private Integer country_id;

    @SerializedName(value = "state_id")
    private Integer state_id;

    @SerializedName(value = "city_id")
    private Integer city_id;

    @SerializedName(value = "zip")
    private String zip;

    @SerializedName(value = "telephone")
    private String telephone;

    @SerializedName(value = "mobile")
    private String mobile;

    @SerializedName(value = "status")
    private Integer status;

    public Integer getId() {
        return id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getAdd_line1() {
        return add_line1;
    }

    public String getAdd_line2() {
        return add_line2;
    }

    public Integer getCountry_id() {
        return country_id;
    }

    public Integer getState_id() {
        return state_id;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public String getZip() {
        return zip;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Absent values show as the text null, e.g. "zip=null" when the reply omitted zip.
        return "RestDetails [id=" + id + ", user_id=" + user_id + ", name=" + name + ", image=" + image + ", description=" + description
                + ", add_line1=" + add_line1 + ", add_line2=" + add_line2 + ", country_id=" + country_id + ", state_id=" + state_id
                + ", city_id=" + city_id + ", zip=" + zip + ", telephone=" + telephone + ", mobile=" + mobile + ", status=" + status + "]";
    }
}
