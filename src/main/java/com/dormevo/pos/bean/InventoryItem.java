/*
 * Carries a stock item between screens, with its category id, stock and purchase unit names, a
 * conversion rate and a warning quantity. Only id, name, categoryId, qty and cost go into a
 * parcel, written in that order and read back in the same order by CREATOR. An item rebuilt from a
 * parcel has purchaseStockRate back at 1, null units and warmQty 0.
 */
package com.dormevo.pos.bean;

public class InventoryItem implements android.os.Parcelable {
    private long id;
    private String name;
    private long categoryId;
    private double qty;
    private double cost;

    /** A stock item: a shop item with its quantity on hand and unit cost. */

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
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

    /** Purchase units per stock unit (1: the item is bought as it is sold). */
    private double purchaseStockRate = 1;

    public double getPurchaseStockRate() {
        return purchaseStockRate;
    }

    /**
     * No check is made, so a rate of 0 or below is stored as given.
     */
    public void setPurchaseStockRate(double purchaseStockRate) {
        this.purchaseStockRate = purchaseStockRate;
    }

    /**
     * Reads the same name field as getName, so a later setName changes both results.
     */
    public String getItemName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(name);
        out.writeLong(categoryId);
        out.writeDouble(qty);
        out.writeDouble(cost);
    }

    /**
     * Builds the item with the no-argument constructor and then assigns the five parcelled fields
     * directly, so every other field keeps its initial value.
     */
    public static final Creator<InventoryItem> CREATOR = new Creator<InventoryItem>() {
        @Override
        public InventoryItem createFromParcel(android.os.Parcel in) {
            InventoryItem item = new InventoryItem();
            item.id = in.readLong();
            item.name = in.readString();
            item.categoryId = in.readLong();
            item.qty = in.readDouble();
            item.cost = in.readDouble();
            return item;
        }

        @Override
        public InventoryItem[] newArray(int size) {
            return new InventoryItem[size];
        }
    };

    private String stockUnit;
    private String purchaseUnit;
    private double warmQty;

    public String getStockUnit() {
        return stockUnit;
    }

    public void setStockUnit(String stockUnit) {
        this.stockUnit = stockUnit;
    }

    public String getPurchaseUnit() {
        return purchaseUnit;
    }

    public void setPurchaseUnit(String purchaseUnit) {
        this.purchaseUnit = purchaseUnit;
    }

    /** The warning quantity (rest_item.warnQty). */
    public double getWarmQty() {
        return warmQty;
    }

    /**
     * Stored as given; the class never compares it with qty, so any comparison against stock
     * happens outside this class.
     */
    public void setWarmQty(double warmQty) {
        this.warmQty = warmQty;
    }
}
