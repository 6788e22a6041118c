package com.dormevo.pos.bean;

/** Cash paid into or out of the drawer (a gift card sold or topped up pays in). */
public class CashInOut implements java.io.Serializable {
    private long id;
    private long closeOutId;
    private double amount;
    private String note;
    private String time;
    private String cashierName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCloseOutId() {
        return closeOutId;
    }

    public void setCloseOutId(long closeOutId) {
        this.closeOutId = closeOutId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }
}
