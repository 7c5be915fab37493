package com.bratarel.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One element of "floors" in the get_table reply: the floor with its tables. The tables home shows
 * each floor as a tab, and TableListingFragment gets the short name, id, full name, tables and
 * server id of its floor.
 */
public class Floor {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "server_id")
    private String serverId;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "short_name")
    private String shortName;

    @SerializedName(value = "tables")
    private List<Table> tables;

    public String getId() {
        return id;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * The full floor name; the spinner and the tabs use the short one.
     */
    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public List<Table> getTables() {
        return tables;
    }
}
