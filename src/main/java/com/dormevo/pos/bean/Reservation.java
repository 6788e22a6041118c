/*
 * Holds one reservation as plain fields: the guest's name and phone, the date, the time, the party
 * size and a note. It passes between Android components as a Parcelable. Date and time stay as
 * strings, and nothing here parses or checks them, so callers must sort or compare them.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A reservation (rest_reservation): who, when (date yyyy-MM-dd, time HH:mm), how many, note. */
public class Reservation implements Parcelable {
    private long id;
    private String customerName;
    private String tel;
    private String reserveDate;
    private String reserveTime;
    /**
     * Not checked, so a zero or negative party size is stored as given.
     */
    private int personNum;
    private String note;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public String getReserveDate() { return reserveDate; }
    public void setReserveDate(String reserveDate) { this.reserveDate = reserveDate; }
    public String getReserveTime() { return reserveTime; }
    public void setReserveTime(String reserveTime) { this.reserveTime = reserveTime; }
    public int getPersonNum() { return personNum; }
    public void setPersonNum(int personNum) { this.personNum = personNum; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public Reservation() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: id as a long, four strings, personNum
     * as an int, then the note. The two methods must change together.
     */
    protected Reservation(Parcel in) {
        id = in.readLong();
        customerName = in.readString();
        tel = in.readString();
        reserveDate = in.readString();
        reserveTime = in.readString();
        personNum = in.readInt();
        note = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(customerName);
        dest.writeString(tel);
        dest.writeString(reserveDate);
        dest.writeString(reserveTime);
        dest.writeInt(personNum);
        dest.writeString(note);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a Reservation
     * from a Parcel.
     */
    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        @Override
        public Reservation createFromParcel(Parcel in) {
            return new Reservation(in);
        }

        @Override
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };
}
