package com.bratarel.models;

import com.google.gson.annotations.SerializedName;

/**
 * One element of "waiting_overview" in the get_waiting_list reply: how many groups of a given
 * party size are waiting.
 */
public class WaitingListOverview {

    @SerializedName(value = "people")
    private int people;

    @SerializedName(value = "groups")
    private int groups;

    public int getPeople() {
        return people;
    }

    public int getGroups() {
        return groups;
    }
}
