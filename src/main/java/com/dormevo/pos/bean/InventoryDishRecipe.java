package com.dormevo.pos.bean;

/**
 * One recipe line: selling one unit of a shop item (typeId 0) or a modifier (typeId 1), dishId,
 * uses qty of the stock item itemId.
 */
public class InventoryDishRecipe {

    private long id;
    private int typeId;
    private long dishId;
    private long itemId;
    private String itemName;
    private double qty;
    private String unit;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public long getDishId() { return dishId; }
    public void setDishId(long dishId) { this.dishId = dishId; }
    public long getItemId() { return itemId; }
    public void setItemId(long itemId) { this.itemId = itemId; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public double getQty() { return qty; }
    public void setQty(double qty) { this.qty = qty; }
    public String getUnit() { return unit == null ? "" : unit; }
    public void setUnit(String unit) { this.unit = unit; }
}
