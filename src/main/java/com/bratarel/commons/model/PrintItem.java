package com.bratarel.commons.model;

import com.google.gson.annotations.SerializedName;

/**
 * One printed line of a KOT or a bill, as it travels in the print JSON's "items" array:
 * KotJsonGenerator writes name and qty, the bill JSON from the server also carries unit, rate and
 * amount, and ReceiptPrinter reads them back. A key that is absent keeps its empty default, so
 * qty + unit prints "2" and not "2null".
 */
public class PrintItem {

    @SerializedName("name")
    private String name = "";

    @SerializedName("qty")
    private String qty = "";

    @SerializedName("unit")
    private String unit = "";

    @SerializedName("rate")
    private String rate = "";

    @SerializedName("amount")
    private String amount = "";

    public PrintItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
