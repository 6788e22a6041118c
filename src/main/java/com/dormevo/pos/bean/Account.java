/*
 * Holds an account's id, email, password and company name behind getters only. No setters or
 * constructor are declared, so the fields keep their defaults unless filled by reflection.
 */
package com.dormevo.pos.bean;

public class Account {

    private long id;
    private String email;
    private String password;
    private String companyName;

    public long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCompanyName() {
        return companyName;
    }
}
