/*
 * Holds one modifier row ready to show, with its name and amount both already formatted as
 * strings.
 */
package com.dormevo.pos.bean;

public class OrderModifierDisplay {
    private String name;
    private String amount;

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
}
