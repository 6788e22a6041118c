/*
 * Holds one report row, a name with its count, amount and percentage. As a Parcelable, it lets a
 * Report write its rows as a typed list and read them back through CREATOR.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One row of a report: a name with its count, amount and share (percentage). */
public class ReportItem implements Parcelable {
    private long id;
    private String name;
    /**
     * A double rather than an int, so it can hold fractional counts.
     */
    private double count;
    private double amount;
    private double percentage;

    public ReportItem() {
    }

    /**
     * Leaves percentage at 0.0. Only setPercentage sets it; nothing here derives it from amount.
     */
    public ReportItem(long id, String name, double count, double amount) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.amount = amount;
    }

    /**
     * Reads the five fields in the exact order writeToParcel writes them: a long, a string, then
     * three doubles. Reordering either side misreads every later field.
     */
    protected ReportItem(Parcel in) {
        id = in.readLong();
        name = in.readString();
        count = in.readDouble();
        amount = in.readDouble();
        percentage = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(count);
        dest.writeDouble(amount);
        dest.writeDouble(percentage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Report passes this to createTypedArrayList to rebuild its rows.
     */
    public static final Creator<ReportItem> CREATOR = new Creator<ReportItem>() {
        @Override
        public ReportItem createFromParcel(Parcel in) {
            return new ReportItem(in);
        }

        @Override
        public ReportItem[] newArray(int size) {
            return new ReportItem[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getCount() { return count; }
    public void setCount(double count) { this.count = count; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public double getPercentage() { return percentage; }
    public void setPercentage(double percentage) { this.percentage = percentage; }
}
