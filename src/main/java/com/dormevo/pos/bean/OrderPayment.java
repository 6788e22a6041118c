package com.dormevo.pos.bean;

public class OrderPayment {

    private double amount;
    private double paidAmt;
    private double changeAmt;
    private String cashierName;
    private String paymentMethodName;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaidAmt(double paidAmt) {
        this.paidAmt = paidAmt;
    }

    public void setChangeAmt(double changeAmt) {
        this.changeAmt = changeAmt;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }
}
