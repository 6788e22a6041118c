/*
 * Plain data holder for a staff login: numeric id, account name, password, an integer role and an
 * enabled flag, each read and written through its own getter and setter with no checks.
 */
package com.dormevo.pos.bean;

public class User {

    private int id;
    private String account;
    private String password;
    private int role;
    /**
     * Defaults to false, so a new User is disabled until setEnable(true) is called.
     */
    private boolean enable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
