/*
 * Parcelable record of one cash drawer period: drawer, staff names, start and end date and time,
 * the cash amounts, a note and order ids. The parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, ending with cashierName in both, and CREATOR lets Android
 * rebuild the object. Every amount is stored as set; nothing here works out expected cash or
 * over/short.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cash drawer period (rest_cash_close_out): opened with a start amount, closed with the counted
 * cash; endAmount is the cash left for the next start. endDate is null while the period is open.
 */
public class CashCloseOut implements Parcelable {
    private long id;
    private long drawerId;
    private String drawerName;
    private String waiterName;
    /**
     * Dates and times are kept as separate strings, in whatever format the caller sets; nothing
     * parses them.
     */
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * Amounts are doubles and are not rounded here; for example, 0.1 plus 0.2 is stored as
     * 0.30000000000000004.
     */
    private double startAmount;
    private double endAmount;
    private double inAmount;
    private double outAmount;
    private double cashSaleAmount;
    private double overShortAmount;
    private double cashExpected;
    private double endCashTotal;
    private String note;
    /**
     * orderIds is one string that is written and read whole; nothing here splits it.
     */
    private String orderIds;

    /**
     * Empty constructor, for building a period field by field with the setters.
     */
    public CashCloseOut() {
    }

    /**
     * The read order must match writeToParcel field for field. A field added to one method and not
     * the other shifts every later value.
     */
    protected CashCloseOut(Parcel in) {
        id = in.readLong();
        drawerId = in.readLong();
        drawerName = in.readString();
        waiterName = in.readString();
        startDate = in.readString();
        startTime = in.readString();
        // readString returns null when null was written, so an endDate of null comes through the
        // parcel unchanged.
        endDate = in.readString();
        endTime = in.readString();
        startAmount = in.readDouble();
        endAmount = in.readDouble();
        inAmount = in.readDouble();
        outAmount = in.readDouble();
        cashSaleAmount = in.readDouble();
        overShortAmount = in.readDouble();
        cashExpected = in.readDouble();
        endCashTotal = in.readDouble();
        note = in.readString();
        orderIds = in.readString();
        cashierName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(drawerId);
        dest.writeString(drawerName);
        dest.writeString(waiterName);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeString(endDate);
        dest.writeString(endTime);
        dest.writeDouble(startAmount);
        dest.writeDouble(endAmount);
        dest.writeDouble(inAmount);
        dest.writeDouble(outAmount);
        dest.writeDouble(cashSaleAmount);
        dest.writeDouble(overShortAmount);
        dest.writeDouble(cashExpected);
        dest.writeDouble(endCashTotal);
        dest.writeString(note);
        dest.writeString(orderIds);
        dest.writeString(cashierName);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the object from a parcel, for
     * example when it comes out of an Intent or Bundle.
     */
    public static final Creator<CashCloseOut> CREATOR = new Creator<CashCloseOut>() {
        @Override
        public CashCloseOut createFromParcel(Parcel in) {
            return new CashCloseOut(in);
        }

        @Override
        public CashCloseOut[] newArray(int size) {
            // Returns an array of nulls of the given size for the platform to fill.
            return new CashCloseOut[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getDrawerId() { return drawerId; }
    public void setDrawerId(long drawerId) { this.drawerId = drawerId; }
    public String getDrawerName() { return drawerName; }
    public void setDrawerName(String drawerName) { this.drawerName = drawerName; }
    public String getWaiterName() { return waiterName; }
    public void setWaiterName(String waiterName) { this.waiterName = waiterName; }
    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public double getStartAmount() { return startAmount; }
    public void setStartAmount(double startAmount) { this.startAmount = startAmount; }
    public double getEndAmount() { return endAmount; }
    public void setEndAmount(double endAmount) { this.endAmount = endAmount; }
    public double getInAmount() { return inAmount; }
    public void setInAmount(double inAmount) { this.inAmount = inAmount; }
    public double getOutAmount() { return outAmount; }
    public void setOutAmount(double outAmount) { this.outAmount = outAmount; }
    public double getCashSaleAmount() { return cashSaleAmount; }
    public void setCashSaleAmount(double cashSaleAmount) { this.cashSaleAmount = cashSaleAmount; }
    public double getOverShortAmount() { return overShortAmount; }
    public void setOverShortAmount(double overShortAmount) { this.overShortAmount = overShortAmount; }
    public double getCashExpected() { return cashExpected; }
    public void setCashExpected(double cashExpected) { this.cashExpected = cashExpected; }
    public double getEndCashTotal() { return endCashTotal; }
    public void setEndCashTotal(double endCashTotal) { this.endCashTotal = endCashTotal; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getOrderIds() { return orderIds; }
    public void setOrderIds(String orderIds) { this.orderIds = orderIds; }
    /**
     * cashierName is declared after the accessors, but only its last place in both parcel methods
     * matters to the layout.
     */
    private String cashierName;

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }
}
