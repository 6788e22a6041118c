/*
 * Records one settlement of a payment gateway: the gateway, the reference, when it was settled,
 * the total and the tip, the number of payments, a message, the register and the staff member.
 * Several setters under a second name write the same field as a main setter: setBatchNum with
 * setReferenceNumber, setNumTrans with setPaymentCount, setSettlementTime with setSettleTime,
 * setTotalAmt with setAmount, and setPaymentGatewayId with setGatewayId. In each pair, whichever
 * setter runs last decides the stored value.
 */
package com.dormevo.pos.bean;

/** A terminal settlement (batch close) of a payment gateway: when, its reference, the card total. */
public class PaymentSettlement implements java.io.Serializable {
    private long id;
    private int gatewayId;
    private String gatewayName;
    private String referenceNumber;
    private String settleTime;
    /**
     * Written by both setAmount and setTotalAmt. tipAmt is kept in its own field and is never
     * added into this one.
     */
    private double amount;
    private int paymentCount;
    private String message;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getSettleTime() {
        return settleTime;
    }

    public void setSettleTime(String settleTime) {
        this.settleTime = settleTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getPaymentCount() {
        return paymentCount;
    }

    public void setPaymentCount(int paymentCount) {
        this.paymentCount = paymentCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // Under the names the table screen sets them.

    public void setSettlementTime(String time) {
        // Writes the same field as setSettleTime. There is no getSettlementTime, so read the value
        // back with getSettleTime.
        this.settleTime = time;
    }

    public void setBatchNum(String batchNum) {
        this.referenceNumber = batchNum;
    }

    /**
     * Writes the same field as setPaymentCount, so getPaymentCount returns the value given here.
     */
    public void setNumTrans(int numTrans) {
        this.paymentCount = numTrans;
    }

    private double tipAmt;

    public double getTipAmt() {
        return tipAmt;
    }

    public void setTipAmt(double tipAmt) {
        this.tipAmt = tipAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.amount = totalAmt;
    }

    public void setPaymentGatewayId(int id) {
        this.gatewayId = id;
    }

    private String registerId;
    private String staffName;

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
