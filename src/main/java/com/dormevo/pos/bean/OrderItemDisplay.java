/*
 * Holds one order line ready to show. Name, amount, quantity, unit price and discount are already
 * strings, so no formatting or arithmetic happens here. It also carries a void flag, a remark and
 * the modifier rows as OrderModifierDisplay objects.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderItemDisplay {
    private String name;
    private String amount;
    private String num;
    private String price;
    /**
     * Exposed through isVoid and setVoid; the field cannot be named void, which is a Java keyword.
     */
    private boolean voided;
    private String remark;
    /**
     * Starts empty so callers can add rows at once; setModifierList swaps in the caller's own
     * list.
     */
    private List<OrderModifierDisplay> modifierList = new ArrayList<>();
    private String discount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isVoid() {
        return voided;
    }

    public void setVoid(boolean voided) {
        this.voided = voided;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<OrderModifierDisplay> getModifierList() {
        return modifierList;
    }

    public void setModifierList(List<OrderModifierDisplay> modifierList) {
        this.modifierList = modifierList;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
