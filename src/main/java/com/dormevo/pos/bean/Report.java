/*
 * Holds one report section, made of an id, a name and its rows, and passes it between Android
 * components as a Parcelable. The rows are written and read as a typed list through
 * ReportItem.CREATOR.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A section of a report (its id says which, e.g. 1 sales by category) with its rows. */
public class Report implements Parcelable {
    private long id;
    private String name;
    /**
     * Starts empty, so a section built with either constructor has a list to add rows to.
     * setReportItems can replace it with any list, null included.
     */
    private List<ReportItem> reportItems = new ArrayList<>();

    public Report() {
    }

    public Report(long id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Report(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // Replaces the initial list with the one createTypedArrayList builds. This read must come
        // after id and name, because writeToParcel writes them in that order.
        reportItems = in.createTypedArrayList(ReportItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeTypedList(reportItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Report> CREATOR = new Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<ReportItem> getReportItems() { return reportItems; }
    public void setReportItems(List<ReportItem> reportItems) { this.reportItems = reportItems; }
}
