/*
 * Represents a table record, with its title, number of persons, status, bill amount, join name and
 * floor. Gson maps it from JSON, and Android can pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, writing a
 * presence byte before each nullable Integer; CREATOR is how Android rebuilds instances. floorId,
 * mFloorName and the two boolean flags have no JSON key annotation and are set from Java code.
 */
package com.bratarel.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Table implements Parcelable {

    public static final String TAG = "Table";

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "no_person")
    private Integer no_of_persons;

    @SerializedName(value = "status")
    private Integer status;

    @SerializedName(value = "bill_amount")
    private Integer bill_amount;

    /**
     * getTableJoinName turns a null or empty value into "", so callers never get null from it.
     */
    @SerializedName(value = "join_table_name")
    private String tableJoinName;

    /**
     * Not annotated; the "floor_id" JSON key fills mFloorServerId instead, so the two floor
     * identifiers are set independently.
     */
    private String floorId;

    private String mFloorName;

    /**
     * Both flags default to false and travel through the parcel as one byte each.
     */
    private boolean mIsDrafted = false;

    private boolean isSelectedForAction = false;

    @SerializedName(value = "floor_id")
    private String mFloorServerId;

    public Table() {

    }

    protected Table(Parcel in) {
        // A presence byte guards each nullable Integer. For example, id 7 is written as byte 1
        // then int 7 and read back as 7. A null id is a single byte 0 with no int after it, so no
        // int is read.
        id = in.readByte() == 0 ? null : in.readInt();
        title = in.readString();
        description = in.readString();
        no_of_persons = in.readByte() == 0 ? null : in.readInt();
        status = in.readByte() == 0 ? null : in.readInt();
        bill_amount = in.readByte() == 0 ? null : in.readInt();
        tableJoinName = in.readString();
        floorId = in.readString();
        mFloorName = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        mIsDrafted = in.readByte() != 0;
        isSelectedForAction = in.readByte() != 0;
        mFloorServerId = in.readString();
    }

    /**
     * Android finds this field by name to recreate Table objects from a Parcel; it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<Table> CREATOR = new Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel in) {
            return new Table(in);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };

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

    public Integer getNo_of_persons() {
        return no_of_persons;
    }

    public void setNo_of_persons(Integer no_of_persons) {
        this.no_of_persons = no_of_persons;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public Integer getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(Integer bill_amount) {
        this.bill_amount = bill_amount;
    }

    public boolean isSelectedForAction() {
        return isSelectedForAction;
    }

    public void setSelectedForAction(boolean selectedForAction) {
        isSelectedForAction = selectedForAction;
    }

    public String getFloorName() {
        return mFloorName;
    }

    public void setFloorName(String floorName) {
        this.mFloorName = floorName;
    }

    public String getTableJoinName() {
        return !TextUtils.isEmpty(tableJoinName) ? tableJoinName : "";
    }

    public void setTableJoinName(String tableJoinName) {
        this.tableJoinName = tableJoinName;
    }

    public boolean isDrafted() {
        return mIsDrafted;
    }

    public void setDrafted(boolean mIsDrafted) {
        this.mIsDrafted = mIsDrafted;
    }

    public String getFloorServerId() {
        return mFloorServerId;
    }

    public void setFloorServerId(String mFloorServerId) {
        this.mFloorServerId = mFloorServerId;
    }

    @Override
    public String toString() {
        // Omits tableJoinName, mFloorName, mFloorServerId and both flags.
        return "Table [id=" + id + ", title=" + title + ", description=" + description + ", no_of_persons=" + no_of_persons + ", status=" + status + ", bill_amount=" + bill_amount
                + ", floorId=" + floorId + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must stay in exactly the order the Parcel constructor reads. Adding a field means
        // adding it at the same position in both, or later fields are read from the wrong bytes.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(title);
        dest.writeString(description);
        if (no_of_persons == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(no_of_persons);
        }
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (bill_amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bill_amount);
        }
        dest.writeString(tableJoinName);
        dest.writeString(floorId);
        dest.writeString(mFloorName);
        dest.writeByte((byte) (mIsDrafted ? 1 : 0));
        dest.writeByte((byte) (isSelectedForAction ? 1 : 0));
        dest.writeString(mFloorServerId);
    }
}
