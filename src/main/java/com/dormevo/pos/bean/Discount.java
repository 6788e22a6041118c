/*
 * Describes one discount choice as a mutable value: its reason text, an amount, whether that
 * amount is a percentage, and whether the choice is enabled.
 */
package com.dormevo.pos.bean;

/** A discount reason offered at payment. */
public class Discount {

    private int id;
    private double amount;
    private String reason;
    private boolean percentage;
    private boolean enable;

    /**
     * Leaves every field at its default: a null reason, an id and amount of 0, and both flags
     * false.
     */
    public Discount() {
    }

    /**
     * Sets only the reason and the two flags, so id and amount stay 0 until setId and setAmount
     * are called.
     */
    public Discount(String reason, boolean percentage, boolean enable) {
        this.reason = reason;
        this.percentage = percentage;
        this.enable = enable;
    }

    public String getReason() {
        return reason;
    }

    public boolean isPercentage() {
        return percentage;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPercentage(boolean percentage) {
        this.percentage = percentage;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
