package com.dormevo.pos.bean;

public class OrderItem {
    private String remark;


    private long itemId;
    private String itemName;
    private double qty;
    private double price;
    private String orderTime;
    private String endTime;

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public double getQty() {
        return qty;
    }

    public double getPrice() {
        return price;
    }
}
