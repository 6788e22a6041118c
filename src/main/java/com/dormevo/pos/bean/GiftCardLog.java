/*
 * Records one gift-card transaction as a serializable value: a type code, an amount, a balance, a
 * note and a timestamp text, plus card and order ids and two staff names. Nothing here derives the
 * balance from the amount or checks the type code, so whoever builds an entry must make the fields
 * agree.
 */
package com.dormevo.pos.bean;

public class GiftCardLog implements java.io.Serializable {
    private int transactionType;
    private double amount;
    private double balance;
    private String note;
    private String transactionTime;

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    private long id;
    private long giftCardId;
    private String operator;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getGiftCardId() { return giftCardId; }
    public void setGiftCardId(long giftCardId) { this.giftCardId = giftCardId; }
    /** The staff who made the entry. */
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }

    /**
     * Stays 0 when no order is set.
     */
    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Set separately from operator; the class neither copies one into the other nor requires both.
     */
    private String cashierName;

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }
}
