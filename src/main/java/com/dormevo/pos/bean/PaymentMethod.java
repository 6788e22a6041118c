/*
 * Describes one way of paying through six fields, all set by the constructor. Every field except
 * id has a setter, so id keeps the value it was built with. clone builds a fresh object through
 * that constructor instead of Object.clone and copies all six fields.
 */
package com.dormevo.pos.bean;

public class PaymentMethod implements Cloneable {

    private int id;
    private String name;
    /** 0 cash, 1 credit card, 2 debit/e-wallet, 3 cheque, 4 gift card, 6 online. */
    private int type;
    private boolean openDrawer;
    private boolean enable;
    private boolean beDefault;

    public PaymentMethod(int id, String name, int type, boolean openDrawer, boolean enable,
                         boolean beDefault) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.openDrawer = openDrawer;
        this.enable = enable;
        this.beDefault = beDefault;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isOpenDrawer() {
        return openDrawer;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isBeDefault() {
        return beDefault;
    }

    public void setBeDefault(boolean beDefault) {
        this.beDefault = beDefault;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public PaymentMethod clone() {
        return new PaymentMethod(id, name, type, openDrawer, enable, beDefault);
    }
}
