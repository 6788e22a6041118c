/*
 * Holds one stock adjustment as plain values: an id, its date as text, a location name, a remark
 * and the name of its creator. No field is checked, and the date's format is whatever the caller
 * stores.
 */
package com.dormevo.pos.bean;

public class InventoryAdjust {
    private String adjustDate;

    public String getAdjustDate() {
        return adjustDate;
    }

    public void setAdjustDate(String adjustDate) {
        this.adjustDate = adjustDate;
    }

    private long id;
    private String location;
    private String remark;
    private String creator;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
}
