package com.dormevo.pos.bean;

public class Customer {

    private String name;
    private String address1;
    private String address2;
    private String tel;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
