/*
 * Plain record of one cash movement: its close-out id, type, amount, note, time, staff and cashier
 * name. It is neither Parcelable nor Serializable.
 */
package com.dormevo.pos.bean;

/** A pay in (type 1) or pay out (type 2) of the cash drawer during one close-out period. */
public class CashInOut {
    /**
     * type is a free int that setType stores unchecked; only 1 and 2 have names here.
     */
    public static final int TYPE_IN = 1;
    public static final int TYPE_OUT = 2;

    private long id;
    /**
     * closeOutId is a bare long; nothing here checks that a period with that id exists.
     */
    private long closeOutId;
    private int type;
    /**
     * amount is stored as given, with no sign or range check.
     */
    private double amount;
    private String note;
    private String time;
    private String staff;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCloseOutId() { return closeOutId; }
    public void setCloseOutId(long closeOutId) { this.closeOutId = closeOutId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getStaff() { return staff; }
    public void setStaff(String staff) { this.staff = staff; }
    private String cashierName;

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }
}
