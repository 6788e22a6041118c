/*
 * Links one expense item to its category through categoryId, a plain number that is never checked
 * against any category here. toString returns only the item name, so text built from the object
 * shows that name, or null when none is set.
 */
package com.dormevo.pos.bean;

/** An expense item of a category (rest_expense_item); payInOut: paid from the cash drawer. */
public class ExpenseItem {
    private long id;
    private long categoryId;
    private String itemName;
    private boolean payInOut;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCategoryId() { return categoryId; }
    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public boolean isPayInOut() { return payInOut; }
    public void setPayInOut(boolean payInOut) { this.payInOut = payInOut; }

    @Override
    public String toString() {
        return itemName;
    }
}
