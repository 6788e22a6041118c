/*
 * Holds one row of stock figures: an item's id, name, category, location and unit, with its
 * quantity, cost and amount. Amount is stored as set rather than worked out from quantity and
 * cost. For example, qty 4 at cost 2.5 shows an amount of 10 only if the caller sets it. Category
 * and location are names, not ids.
 */
package com.dormevo.pos.bean;

public class InventoryAnalysis {
    private double qty;
    private String itemName;
    private double cost;
    private double amount;
    private String category;
    private String location;

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private long itemId;
    private String unit;

    public long getItemId() { return itemId; }
    public void setItemId(long itemId) { this.itemId = itemId; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
}
