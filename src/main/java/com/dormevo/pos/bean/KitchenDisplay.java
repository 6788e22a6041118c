package com.dormevo.pos.bean;

public class KitchenDisplay {

    private int id;
    private String name;
    private String ip;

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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /** The display's network address (its ip). */
    public String getAddress() {
        return ip;
    }

    /** A display with an address is in use. */
    public boolean isEnable() {
        return ip != null && !ip.isEmpty();
    }
}
