package com.dormevo.pos.bean;

/** A discount reason offered at payment. */
public class Discount {

    private String reason;
    private boolean percentage;
    private boolean enable;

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
}
