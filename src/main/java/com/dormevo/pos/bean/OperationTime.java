package com.dormevo.pos.bean;

/** A business day, from its opening to its close (end of day). */
public class OperationTime {
    private String openTime;
    private String closeTime;

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }
}
