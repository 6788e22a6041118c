package com.dormevo.pos.bean;

public class InventoryAnalysis {
    private double qty;

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }
}
