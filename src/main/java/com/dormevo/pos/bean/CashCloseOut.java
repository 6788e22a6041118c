package com.dormevo.pos.bean;

/** A cash close-out (shift): pay-ins, pay-outs and gift card top-ups are booked against it. */
public class CashCloseOut implements java.io.Serializable {
    private long id;
    private String startTime;
    private String endTime;
    private String cashierName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }
}
