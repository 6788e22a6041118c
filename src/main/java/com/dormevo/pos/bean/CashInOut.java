package com.dormevo.pos.bean;

/** Cash paid into or out of the drawer, within a close out. */
public class CashInOut {
    private long id;
    private long closeOutId;
    private double amount;
    private String note;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCloseOutId() { return closeOutId; }
    public void setCloseOutId(long closeOutId) { this.closeOutId = closeOutId; }
    /** Positive: cash in; negative: cash out. */
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
}
