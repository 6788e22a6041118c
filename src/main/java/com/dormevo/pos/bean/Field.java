/*
 * Pairs a numeric id with a display name that can be sent through Java serialization or an Android
 * parcel, and toString yields just the name. writeToParcel writes the id and then the name, and
 * CREATOR reads them back in that same order through the two-argument constructor. Changing one
 * order without the other swaps the values.
 */
package com.dormevo.pos.bean;

public class Field implements java.io.Serializable, android.os.Parcelable {
    private long id;
    private String name;

    public Field() {
    }

    public Field(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
    }

    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(android.os.Parcel in) {
            return new Field(in.readLong(), in.readString());
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
        }
    };
}
