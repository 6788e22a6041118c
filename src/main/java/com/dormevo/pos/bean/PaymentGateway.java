/*
 * Holds one payment gateway's settings: its id and name, the address it is reached at, the key
 * used to authenticate, the register it serves, and whether it is turned on. The getters and
 * setters are plain and check nothing.
 */
package com.dormevo.pos.bean;

public class PaymentGateway {

    private int id;
    private String name;
    private String url;
    private String authenticationKey;
    private String registerId;
    /**
     * Defaults to false, so a newly built gateway stays off until setEnable(true) is called.
     */
    private boolean enable;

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

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAuthenticationKey() { return authenticationKey; }
    public void setAuthenticationKey(String authenticationKey) { this.authenticationKey = authenticationKey; }
    public String getRegisterId() { return registerId; }
    public void setRegisterId(String registerId) { this.registerId = registerId; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
}
