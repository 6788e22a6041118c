/*
 * Holds one kept cart as plain fields: an id, a note, the cashier's name, the hold time as text,
 * an amount and a Customer. Each field has a getter and a setter, with no checks or derived
 * values. Java serialization of an instance succeeds only if customer is null or its class is
 * Serializable.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;

/** A held (kept) cart: its note, who held it, when, and its customer. */
public class OrderHold implements Serializable {
    private long id;
    private String note;
    private String cashierName;
    private String holdTime;
    private double amount;
    private Customer customer;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getCashierName() { return cashierName; }
    public void setCashierName(String cashierName) { this.cashierName = cashierName; }
    public String getHoldTime() { return holdTime; }
    public void setHoldTime(String holdTime) { this.holdTime = holdTime; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public Customer getCustomer() { return customer; }
    public void setCustomer(Customer customer) { this.customer = customer; }
}
