package com.dormevo.pos.bean;

public class OrderPayment implements java.io.Serializable {
    private String acntLast4;
    private double gratuityAmount;
    private String gratuityName;
    private String gratuityNote;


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

    public double getAmount() {
        return amount;
    }

    public double getPaidAmt() {
        return paidAmt;
    }

    public double getChangeAmt() {
        return changeAmt;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getAcntLast4() {
        return acntLast4;
    }

    public void setAcntLast4(String acntLast4) {
        this.acntLast4 = acntLast4;
    }

    public double getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(double gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public String getGratuityName() {
        return gratuityName;
    }

    public void setGratuityName(String gratuityName) {
        this.gratuityName = gratuityName;
    }

    public String getGratuityNote() {
        return gratuityNote;
    }

    public void setGratuityNote(String gratuityNote) {
        this.gratuityNote = gratuityNote;
    }

    private String transactionRequestId;

    public String getTransactionRequestId() { return transactionRequestId; }
    public void setTransactionRequestId(String transactionRequestId) { this.transactionRequestId = transactionRequestId; }
}
