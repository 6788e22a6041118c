/*
 * Holds one saved stock operation with an id, an int type code, vendor and location ids, the date
 * as text, a remark, a total amount and the user's name. The class never checks the type or ties
 * the ids to it, so any int and any vendor or location id is stored as given.
 */
package com.dormevo.pos.bean;

public class InventorySIOP {
    private long id;
    private int type;
    private long vendorId;
    private long locationId;
    /**
     * Date as text, in whatever format the caller stores.
     */
    private String opDate;
    private String remark;
    private double amount;
    private String userName;

    /** A saved stock operation: 1 purchase, 2 return, 3 quantity adjustment, 4 count, 5 cost adjustment. */

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public long getLocationId() {
        return locationId;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    public String getOpDate() {
        return opDate;
    }

    public void setOpDate(String opDate) {
        this.opDate = opDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
