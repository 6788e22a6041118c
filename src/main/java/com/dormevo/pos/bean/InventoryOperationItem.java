package com.dormevo.pos.bean;

public class InventoryOperationItem {
    private String itemName;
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
}
