/*
 * Carries one order through the point of sale: its lines, payments, gift-card logs and customer.
 * Each money figure is a separately stored field, from subtotal, discount, three taxes, service
 * charge and gratuity to delivery fee, rounding, minimum charge, process fee and cash discount.
 * Apart from clone and parcelling, only getDiscountPercentage, getServicePercentage and
 * isHasHoldItem work anything out, each from fields or lines already set. Both writeToParcel and
 * CREATOR hand the field work to BeanParcels, and the read side starts from a fresh Order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** An order; parcelled field by field. */
public class Order implements Parcelable, Cloneable {
    /** Lines being entered, not yet sent or held. */
    private List<OrderItem> orderingItems = new ArrayList<>();
    private String cashierName;
    private String cancelPerson;
    /**
     * Kept apart from the customer object; setting one never updates the other, nor customerName
     * or customerPhone.
     */
    private long customerId;
    private String customerPhone;
    private int orderMemberType;
    /** Text of a scan to add when the order screen opens. */
    private String scanValue;
    private String orderTime;
    private double deliveryFee;
    /**
     * tax2Amt and tax2TotalAmt sit side by side, as tax1 and tax3 do; no method here derives
     * either one from subTotal or from the other.
     */
    private double tax2Amt;
    private double tax2TotalAmt;
    private String tax2Name;
    private double tax3Amt;
    private double tax3TotalAmt;
    private String tax3Name;
    /**
     * A stored adjustment; no rounding is computed in this class.
     */
    private double rounding;
    /**
     * Stored apart from minimumChargeSet and minimumChargeType; nothing here links the three.
     */
    private double minimumCharge;
    private boolean printReceipt;
    private double gratuityAmount;
    private String gratuityName;
    private String gratuityNote;
    private int status;
    /**
     * Starts empty, not null, like the other lists, so clone can copy it straight away.
     */
    private List<GiftCardLog> giftCardLogs = new ArrayList<>();
    private String cancelReason;
    private String refundReason;
    private String remark;
    private String orderNum;
    private String deliveryArriveDate;
    private String deliveryArriveTime;
    private String customerName;
    private String receiptNote;


    /**
     * Defaults to 0 until setId is called, as the other primitive fields default to 0 or false.
     */
    private long id;
    private String waiterName;
    private String invoiceNum;
    private long tableId;
    private int orderType;
    /**
     * Stored as given; it is not summed from the lines or the tax and fee fields.
     */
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
    /**
     * These are the lines already sent or held, as opposed to orderingItems. isHasHoldItem scans
     * only this list.
     */
    private List<OrderItem> orderItems = new ArrayList<>();
    private List<OrderPayment> orderPayments = new ArrayList<>();
    /**
     * Shared, not copied, by clone, so a copy and its source point at the same Customer.
     */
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

    /**
     * Replaces the list reference itself; clone and isHasHoldItem both assume it is non-null.
     */
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOrderPayments(List<OrderPayment> orderPayments) {
        this.orderPayments = orderPayments;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public int getOrderType() {
        return orderType;
    }

    public double getAmount() {
        return amount;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public double getServiceAmt() {
        return serviceAmt;
    }

    public String getServiceFeeName() {
        return serviceFeeName;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public double getTax1Amt() {
        return tax1Amt;
    }

    public double getTax1TotalAmt() {
        return tax1TotalAmt;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public double getTax2Amt() {
        return tax2Amt;
    }

    public void setTax2Amt(double tax2Amt) {
        this.tax2Amt = tax2Amt;
    }

    public double getTax2TotalAmt() {
        return tax2TotalAmt;
    }

    public void setTax2TotalAmt(double tax2TotalAmt) {
        this.tax2TotalAmt = tax2TotalAmt;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        this.tax2Name = tax2Name;
    }

    public double getTax3Amt() {
        return tax3Amt;
    }

    public void setTax3Amt(double tax3Amt) {
        this.tax3Amt = tax3Amt;
    }

    public double getTax3TotalAmt() {
        return tax3TotalAmt;
    }

    public void setTax3TotalAmt(double tax3TotalAmt) {
        this.tax3TotalAmt = tax3TotalAmt;
    }

    public String getTax3Name() {
        return tax3Name;
    }

    public void setTax3Name(String tax3Name) {
        this.tax3Name = tax3Name;
    }

    public double getRounding() {
        return rounding;
    }

    public void setRounding(double rounding) {
        this.rounding = rounding;
    }

    public double getMinimumCharge() {
        return minimumCharge;
    }

    public void setMinimumCharge(double minimumCharge) {
        this.minimumCharge = minimumCharge;
    }

    public boolean isPrintReceipt() {
        return printReceipt;
    }

    public void setPrintReceipt(boolean printReceipt) {
        this.printReceipt = printReceipt;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<GiftCardLog> getGiftCardLogs() {
        return giftCardLogs;
    }

    public void setGiftCardLogs(List<GiftCardLog> giftCardLogs) {
        this.giftCardLogs = giftCardLogs;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getDeliveryArriveDate() {
        return deliveryArriveDate;
    }

    public void setDeliveryArriveDate(String deliveryArriveDate) {
        this.deliveryArriveDate = deliveryArriveDate;
    }

    public String getDeliveryArriveTime() {
        return deliveryArriveTime;
    }

    public void setDeliveryArriveTime(String deliveryArriveTime) {
        this.deliveryArriveTime = deliveryArriveTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getReceiptNote() {
        return receiptNote;
    }

    public void setReceiptNote(String receiptNote) {
        this.receiptNote = receiptNote;
    }

    public List<OrderPayment> getOrderPayments() {
        return orderPayments;
    }

    public Customer getCustomer() {
        return customer;
    }



    public long getId() { return id; }
    public long getTableId() { return tableId; }
    public int getPersonNum() { return personNum; }
    public int getTaxStatus() { return taxStatus; }
    /**
     * Returns the live list, so adding to it changes this order directly.
     */
    public List<OrderItem> getOrderItems() { return orderItems; }
    public List<OrderItem> getOrderingItems() { return orderingItems; }
    public void setOrderingItems(List<OrderItem> orderingItems) { this.orderingItems = orderingItems; }
    public String getCashierName() { return cashierName; }
    public void setCashierName(String cashierName) { this.cashierName = cashierName; }
    public String getCancelPerson() { return cancelPerson; }
    public void setCancelPerson(String cancelPerson) { this.cancelPerson = cancelPerson; }
    public long getCustomerId() { return customerId; }
    public void setCustomerId(long customerId) { this.customerId = customerId; }
    public String getCustomerPhone() { return customerPhone; }
    public void setCustomerPhone(String customerPhone) { this.customerPhone = customerPhone; }
    public int getOrderMemberType() { return orderMemberType; }
    public void setOrderMemberType(int orderMemberType) { this.orderMemberType = orderMemberType; }
    public String getScanValue() { return scanValue; }
    public void setScanValue(String scanValue) { this.scanValue = scanValue; }
    public String getOrderTime() { return orderTime; }
    public void setOrderTime(String orderTime) { this.orderTime = orderTime; }

    /** A copy with its own item and payment lists (the lines themselves are shared). */
    @Override
    public Order clone() {
        try {
            // super.clone copies every scalar field and shares object references such as customer
            // and inventoryDishRecipeMap; only the four lists are replaced after this.
            Order copy = (Order) super.clone();
            // A new list holding the same OrderItem objects: removing a line from the copy leaves
            // the source alone, but editing a line's fields shows in both.
            copy.orderItems = new ArrayList<>(orderItems);
            copy.orderingItems = new ArrayList<>(orderingItems);
            copy.orderPayments = new ArrayList<>(orderPayments);
            copy.giftCardLogs = new ArrayList<>(giftCardLogs);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole field layout lives in BeanParcels, and the same helper reads it back in
        // CREATOR, so the two sides stay in one place.
        BeanParcels.write(this, dest);
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            // Reading starts from a new Order, so fields the parcel does not set keep their
            // defaults, with empty lists.
            return BeanParcels.read(new Order(), in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    private String invoiceCustomerId;

    public String getInvoiceCustomerId() {
        return invoiceCustomerId;
    }

    public void setInvoiceCustomerId(String invoiceCustomerId) {
        this.invoiceCustomerId = invoiceCustomerId;
    }

    private String invoiceCustomerToolId;

    public String getInvoiceCustomerToolId() {
        return invoiceCustomerToolId;
    }

    public void setInvoiceCustomerToolId(String invoiceCustomerToolId) {
        this.invoiceCustomerToolId = invoiceCustomerToolId;
    }

    /**
     * A whole-number percentage kept beside gratuityAmount; neither is derived from the other
     * here.
     */
    private int gratuityPercentage;

    public int getGratuityPercentage() {
        return gratuityPercentage;
    }

    public void setGratuityPercentage(int gratuityPercentage) {
        this.gratuityPercentage = gratuityPercentage;
    }

    private String logEvent;

    public String getLogEvent() {
        return logEvent;
    }

    public void setLogEvent(String logEvent) {
        this.logEvent = logEvent;
    }

    /**
     * Stored beside minimumCharge and minimumChargeType, with no link computed between them in
     * this class.
     */
    private double minimumChargeSet;

    public double getMinimumChargeSet() {
        return minimumChargeSet;
    }

    public void setMinimumChargeSet(double minimumChargeSet) {
        this.minimumChargeSet = minimumChargeSet;
    }

    private int minimumChargeType;

    public int getMinimumChargeType() {
        return minimumChargeType;
    }

    public void setMinimumChargeType(int minimumChargeType) {
        this.minimumChargeType = minimumChargeType;
    }

    private boolean partialPayment;

    public boolean isPartialPayment() {
        return partialPayment;
    }

    public void setPartialPayment(boolean partialPayment) {
        this.partialPayment = partialPayment;
    }

    private boolean openDrawer;

    public boolean isOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    private int goActivityNumber;

    public int getGoActivityNumber() {
        return goActivityNumber;
    }

    public void setGoActivityNumber(int goActivityNumber) {
        this.goActivityNumber = goActivityNumber;
    }

    private double processFee;

    public double getProcessFee() {
        return processFee;
    }

    public void setProcessFee(double processFee) {
        this.processFee = processFee;
    }

    private double cashDiscount;

    public double getCashDiscount() {
        return cashDiscount;
    }

    public void setCashDiscount(double cashDiscount) {
        this.cashDiscount = cashDiscount;
    }

    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Only the value 1 is read here, by getDiscountPercentage, which treats it as a percentage
     * discount; other values have no meaning in this class.
     */
    private int discountType;

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    /**
     * What this number means depends on discountType; it is stored apart from discountAmt, which
     * is never derived from it.
     */
    private double discountValue;

    public double getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(double discountValue) {
        this.discountValue = discountValue;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Read by getServicePercentage only when serviceFeePercentage is true.
     */
    private double serviceFeeRate;

    public double getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(double serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    private boolean serviceFeePercentage;

    public boolean isServiceFeePercentage() {
        return serviceFeePercentage;
    }

    public void setServiceFeePercentage(boolean serviceFeePercentage) {
        this.serviceFeePercentage = serviceFeePercentage;
    }

    /** The order discount's percentage (0 for an amount or none). */
    public double getDiscountPercentage() {
        // For example, discountType 1 with discountValue 10 returns 10, while discountType 2 with
        // discountValue 5 returns 0.
        return discountType == 1 ? discountValue : 0;
    }

    /** The service charge's percentage (0 for a fixed charge or none). */
    public double getServicePercentage() {
        // For example, when the flag is true a rate of 8 returns 8; when it is false a rate of 5
        // returns 0.
        return serviceFeePercentage ? serviceFeeRate : 0;
    }

    private String deliveryMan;
    private int deliveryStatus;

    /** The staff delivering the order. */
    public String getDeliveryMan() { return deliveryMan; }
    public void setDeliveryMan(String deliveryMan) { this.deliveryMan = deliveryMan; }
    /** Delivery state: 0 waiting, 1 on the way, 2 delivered. */
    public int getDeliveryStatus() { return deliveryStatus; }
    public void setDeliveryStatus(int deliveryStatus) { this.deliveryStatus = deliveryStatus; }
    /**
     * A primitive, so it is 0 until set.
     */
    private int receiptPrinterId;
    public int getReceiptPrinterId() { return receiptPrinterId; }
    public void setReceiptPrinterId(int receiptPrinterId) { this.receiptPrinterId = receiptPrinterId; }

    /** Some sent line is held back from the kitchen (status 2). */
    public boolean isHasHoldItem() {
        // Scans orderItems only, so lines still in orderingItems never count. It returns at the
        // first match and gives false for an empty list.
        for (OrderItem item : getOrderItems()) {
            if (item.getStatus() == 2) {
                return true;
            }
        }
        return false;
    }

    private int customerOrderStatus;
    private String refundTime;
    /**
     * Unlike the lists, it starts as null until set, and clone shares the same map instead of
     * copying it.
     */
    private java.util.Map<String, InventoryDishRecipe> inventoryDishRecipeMap;

    /** A customer-app order's answer: 0 waiting, 1 accepted, 2 refused, 3 sent, 4 refunded. */
    public int getCustomerOrderStatus() { return customerOrderStatus; }
    public void setCustomerOrderStatus(int customerOrderStatus) { this.customerOrderStatus = customerOrderStatus; }
    public String getRefundTime() { return refundTime; }
    public void setRefundTime(String refundTime) { this.refundTime = refundTime; }
    /** Stock items short for this order (name, missing quantity), set when a pre-order is sent. */
    public java.util.Map<String, InventoryDishRecipe> getInventoryDishRecipeMap() { return inventoryDishRecipeMap; }
    public void setInventoryDishRecipeMap(java.util.Map<String, InventoryDishRecipe> map) { this.inventoryDishRecipeMap = map; }
}
