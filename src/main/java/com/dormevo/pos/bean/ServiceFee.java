/*
 * Holds a named service fee: an amount plus a flag marking whether it is a percentage. The class
 * only stores these values; it neither applies the fee nor checks the amount.
 */
package com.dormevo.pos.bean;

public class ServiceFee {

    private int id;
    private String name;
    private double amount;
    private boolean percentage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isPercentage() {
        return percentage;
    }

    public void setPercentage(boolean percentage) {
        this.percentage = percentage;
    }

    public ServiceFee() {
    }

    /** A fee of this name and no amount (the "no surcharge" entry). */
    public ServiceFee(String name) {
        // Sets only the name, leaving amount at 0.0 and percentage false.
        this.name = name;
    }
}
