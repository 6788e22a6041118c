/*
 * Holds one stock purchase record: its id, the purchase date as text, the vendor by name rather
 * than id, a total amount, the creator's name and a remark. The amount is stored as set, since the
 * class holds no purchase lines to total.
 */
package com.dormevo.pos.bean;

public class InventoryPurchase {
    private String purchaseDate;

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    private long id;
    private String vendorName;
    private double amount;
    private String creator;
    private String remark;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getVendorName() { return vendorName; }
    public void setVendorName(String vendorName) { this.vendorName = vendorName; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
