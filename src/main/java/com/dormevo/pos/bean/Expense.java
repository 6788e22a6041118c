/*
 * Carries one expense entry: its amount, when it happened as text, and both the names and the ids
 * of its category and item. Nothing keeps the names and ids in step, so a caller that changes one
 * must change the other.
 */
package com.dormevo.pos.bean;

public class Expense {
    private double amount;
    private String categoryName;
    private String itemName;
    /**
     * Kept as text, so its format is whatever the caller stores.
     */
    private String time;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    // The stored row, its note and whether it was paid from the cash drawer
    private long id;
    private boolean payInOut;
    private long categoryId;
    private long itemId;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public boolean isPayInOut() { return payInOut; }
    public void setPayInOut(boolean payInOut) { this.payInOut = payInOut; }
    public long getCategoryId() { return categoryId; }
    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }
    public long getItemId() { return itemId; }
    public void setItemId(long itemId) { this.itemId = itemId; }
}
