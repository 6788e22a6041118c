/*
 * Carries a return's date as text, the vendor by name, the creator's name and a remark. It holds
 * no id or amount, only these four strings, each null until set.
 */
package com.dormevo.pos.bean;

/** A return of stock to a vendor. */
public class InventoryReturn {

    private String returnDate;
    private String remark;
    private String vendorName;
    private String creator;

    public String getReturnDate() { return returnDate; }
    public void setReturnDate(String returnDate) { this.returnDate = returnDate; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getVendorName() { return vendorName; }
    public void setVendorName(String vendorName) { this.vendorName = vendorName; }
    public String getCreator() { return creator; }
    public void setCreator(String creator) { this.creator = creator; }
}
