package com.dormevo.pos.bean;

public class InventoryAdjust {
    private String adjustDate;

    public String getAdjustDate() {
        return adjustDate;
    }

    public void setAdjustDate(String adjustDate) {
        this.adjustDate = adjustDate;
    }
}
