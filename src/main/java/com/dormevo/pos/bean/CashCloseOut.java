package com.dormevo.pos.bean;

/** A cash close out (shift): the cash movements of the drawer belong to one. */
public class CashCloseOut {
    private long id;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
}
