/*
 * Holds a table group's id, name and sequence and passes them through a Parcel. getTableGroupId
 * returns the same id as getId. CREATOR builds a group with the no-argument constructor and sets
 * its fields directly, in the order writeToParcel wrote them.
 */
package com.dormevo.pos.bean;

public class TableGroup implements android.os.Parcelable {

    private int id;
    private String name;
    private int sequence;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getTableGroupId() {
        return id;
    }

    // Parcelable: the table screen hands the group to its fragment.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The order id, name, sequence must match the reads in CREATOR.createFromParcel; changing
        // only one side would shift every value read after the change.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(sequence);
    }

    public static final Creator<TableGroup> CREATOR = new Creator<TableGroup>() {
        @Override
        public TableGroup createFromParcel(android.os.Parcel in) {
            TableGroup g = new TableGroup();
            g.id = in.readInt();
            g.name = in.readString();
            g.sequence = in.readInt();
            return g;
        }

        @Override
        public TableGroup[] newArray(int size) {
            return new TableGroup[size];
        }
    };
}
