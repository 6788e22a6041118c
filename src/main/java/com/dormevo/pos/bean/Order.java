package com.dormevo.pos.bean;

import java.util.List;

public class Order {

    private long id;
    private String waiterName;
    private String invoiceNum;
    private long tableId;
    private int orderType;
    private double amount;
    private int personNum;
    private String endTime;
    private double subTotal;
    private double discountAmt;
    private String discountReason;
    private double tax1Amt;
    private double tax1TotalAmt;
    private String tax1Name;
    private int taxStatus;
    private double serviceAmt;
    private String serviceFeeName;
    private List<OrderItem> orderItems;
    private List<OrderPayment> orderPayments;
    private Customer customer;

    public void setId(long id) {
        this.id = id;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public void setTax1Amt(double tax1Amt) {
        this.tax1Amt = tax1Amt;
    }

    public void setTax1TotalAmt(double tax1TotalAmt) {
        this.tax1TotalAmt = tax1TotalAmt;
    }

    public void setTax1Name(String tax1Name) {
        this.tax1Name = tax1Name;
    }

    public void setTaxStatus(int taxStatus) {
        this.taxStatus = taxStatus;
    }

    public void setServiceAmt(double serviceAmt) {
        this.serviceAmt = serviceAmt;
    }

    public void setServiceFeeName(String serviceFeeName) {
        this.serviceFeeName = serviceFeeName;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOrderPayments(List<OrderPayment> orderPayments) {
        this.orderPayments = orderPayments;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
