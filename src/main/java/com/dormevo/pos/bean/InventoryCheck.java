/*
 * Holds one stock count record: its date as text, location and category names, a remark, the
 * creator's name and a total amount. Unlike the purchase and adjustment records, it has no id
 * field. The amount is stored as set, and nothing here sums it from counted lines.
 */
package com.dormevo.pos.bean;

public class InventoryCheck {
    private String checkDate;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    private String location;
    private String category;
    private String remark;
    private String creator;
    private double amount;

    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
}
