/*
 * Gson fills the fields by their keys; all are read-only except smsCount, the only value that can
 * change after parsing.
 */
package com.bratarel.models;

import com.google.gson.annotations.SerializedName;

/**
 * One element of "waiting_list" in the get_waiting_list reply: a party waiting for a table.
 */
public class WaitingList {

    /**
     * The counts are primitive int, so a key that is missing or null keeps 0: a row with no
     * no_person shows 0 people.
     */
    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "customer_name")
    private String customerName;

    @SerializedName(value = "phone_no")
    private String phoneNo;

    @SerializedName(value = "no_person")
    private int noPerson;

    @SerializedName(value = "waiting_minutes")
    private int waitingMinutes;

    @SerializedName(value = "sms_count")
    private int smsCount;

    public int getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public int getNoPerson() {
        return noPerson;
    }

    public int getWaitingMinutes() {
        return waitingMinutes;
    }

    public int getSmsCount() {
        return smsCount;
    }

    /**
     * Lets a caller record a new count on the already parsed row.
     */
    public void setSmsCount(int smsCount) {
        this.smsCount = smsCount;
    }
}
