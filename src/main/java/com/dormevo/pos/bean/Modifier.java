package com.dormevo.pos.bean;

import java.io.Serializable;

/** A modifier of a group; type 2 takes its price off, other types add it. */
public class Modifier implements Serializable {
    private long id;
    private long groupId;
    private String name;
    private double price;
    private int type;
    /** Units chosen on the line being edited. */
    private double orderQty;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public double getOrderQty() { return orderQty; }
    public void setOrderQty(double orderQty) { this.orderQty = orderQty; }

    /** Recipe lines of this modifier (stock screens; not serialised). */
    private transient java.util.List<InventoryDishRecipe> recipes = new java.util.ArrayList<>();

    public java.util.List<InventoryDishRecipe> getRecipes() { return recipes; }
    public void setRecipes(java.util.List<InventoryDishRecipe> recipes) { this.recipes = recipes; }
}
