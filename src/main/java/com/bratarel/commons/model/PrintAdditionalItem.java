package com.bratarel.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An extra name/value line printed under the items of a KOT or bill (customer name, contact,
 * delivered by ...). It travels in the print Bundle, either as a parcelable list or inside a
 * serializable map of lists, so it is both Parcelable and Serializable.
 */
public class PrintAdditionalItem implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public PrintAdditionalItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    protected PrintAdditionalItem(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public static final Creator<PrintAdditionalItem> CREATOR = new Creator<PrintAdditionalItem>() {
        @Override
        public PrintAdditionalItem createFromParcel(Parcel in) {
            return new PrintAdditionalItem(in);
        }

        @Override
        public PrintAdditionalItem[] newArray(int size) {
            return new PrintAdditionalItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
