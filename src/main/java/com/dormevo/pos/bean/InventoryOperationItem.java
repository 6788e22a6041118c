/*
 * Holds one line of a stock operation: the item by id and name, an optional InventoryAnalysis row,
 * location, category and unit text, quantity, count, rate, unit price and amount, an int
 * operationType and an update flag. No field is derived from another. The amount is not computed
 * from quantity and unit price, and itemName is not taken from the analysis row, so the caller
 * keeps them in step.
 */
package com.dormevo.pos.bean;

public class InventoryOperationItem {
    private String itemName;
    /**
     * Null until set; the class itself never reads it.
     */
    private InventoryAnalysis analysis;
    private double quantity;
    private double checkNum;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public InventoryAnalysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(InventoryAnalysis analysis) {
        this.analysis = analysis;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(double checkNum) {
        this.checkNum = checkNum;
    }

    private double amount;
    private boolean update;
    private String location;
    private String category;
    private long itemId;
    private String unit;
    /**
     * rate and unitPrice are floats while the other numbers are doubles, so a double passed in
     * needs a cast and keeps only about seven significant digits.
     */
    private float rate;
    private float unitPrice;
    private int operationType;

    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public boolean isUpdate() { return update; }
    public void setUpdate(boolean update) { this.update = update; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public long getItemId() { return itemId; }
    public void setItemId(long itemId) { this.itemId = itemId; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public float getRate() { return rate; }
    public void setRate(float rate) { this.rate = rate; }
    public float getUnitPrice() { return unitPrice; }
    public void setUnitPrice(float unitPrice) { this.unitPrice = unitPrice; }
    public int getOperationType() { return operationType; }
    public void setOperationType(int operationType) { this.operationType = operationType; }
}
