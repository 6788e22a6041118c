package com.dormevo.pos.bean;

public class InventorySIOperationItem {
    private InventoryItem item;
    private double qty;
    private double cost;
    private double amount;

    /** One line of a stock operation: the item, the quantity moved (or counted) and its cost. */

    public InventoryItem getItem() {
        return item;
    }

    public void setItem(InventoryItem item) {
        this.item = item;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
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
}
