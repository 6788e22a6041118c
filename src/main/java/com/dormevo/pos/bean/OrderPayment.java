/*
 * Records one payment on an order: amount, paid and change amounts, method type and name, cashier,
 * card last four, gift card, gratuity fields, a transaction request id and the payment time. Each
 * value is stored and returned as set. Nothing here computes change from paid and amount, or
 * gratuity from its percentage, so callers must keep related fields in step. All fields are
 * primitives or strings, so Java serialization of an instance works as declared.
 */
package com.dormevo.pos.bean;

public class OrderPayment implements java.io.Serializable {
    /**
     * Kept as a string, so leading zeros in the digits survive.
     */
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

    /**
     * Stored as given; no format is enforced here.
     */
    private String transactionRequestId;

    public String getTransactionRequestId() { return transactionRequestId; }
    public void setTransactionRequestId(String transactionRequestId) { this.transactionRequestId = transactionRequestId; }

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * The type number and paymentMethodName are set separately and are not checked against each
     * other here.
     */
    private int paymentMethodType;

    public int getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(int paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    /**
     * Stays 0 when no gift card was set.
     */
    private long giftCardId;

    public long getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(long giftCardId) {
        this.giftCardId = giftCardId;
    }

    /**
     * Held as an int, so a fractional percentage cannot be stored; setting it leaves
     * gratuityAmount unchanged.
     */
    private int gratuityPercentage;

    public int getGratuityPercentage() {
        return gratuityPercentage;
    }

    public void setGratuityPercentage(int gratuityPercentage) {
        this.gratuityPercentage = gratuityPercentage;
    }

    /**
     * A string, stored without parsing or format checks.
     */
    private String paymentTime;

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getCashierName() {
        return cashierName;
    }
}
