/*
 * Records one modifier picked for an order line: its id, group id, name, unit price, quantity and
 * an int type, with no arithmetic of its own. It is Serializable because OrderItem serializes its
 * modifier list whole.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;

/** A modifier chosen on an order line (name and extra price). */
public class OrderModifier implements Serializable {
    private long modifierId;
    private long groupId;
    private String modifierName;
    private double price;
    /**
     * Quantity starts at 1, so a modifier added without a quantity counts once.
     */
    private double qty = 1;

    public String getModifierName() { return modifierName; }
    public void setModifierName(String modifierName) { this.modifierName = modifierName; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public double getQty() { return qty; }
    public void setQty(double qty) { this.qty = qty; }
    public long getModifierId() { return modifierId; }
    public void setModifierId(long modifierId) { this.modifierId = modifierId; }
    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
