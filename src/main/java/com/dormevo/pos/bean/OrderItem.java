/*
 * Carries one order line as plain fields: the item, its quantity and unit price, its discount or
 * promotion, member price, chosen modifiers, and kitchen, printer and void data. Three methods do
 * more than get or set. getAmount derives the line total from price, quantity and discount.
 * getDiscountableName picks which discount label to show, and clone copies the line with its own
 * modifier list. Moving an instance through a Parcel uses Java serialization of the whole object,
 * so the received copy is a separate object and every field it holds must be serializable.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A line of an order; parcelled as its serialized form. */
public class OrderItem implements Parcelable, Serializable, Cloneable {
    private String remark;


    private long itemId;
    private String itemName;
    /**
     * Quantity is a double, so fractional quantities are kept as given; getAmount multiplies it by
     * price directly.
     */
    private double qty;
    private double price;
    private String orderTime;
    private String endTime;

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public double getQty() {
        return qty;
    }

    public double getPrice() {
        return price;
    }

    private long id;
    private long orderId;
    private long categoryId;
    private String categoryName;
    private int status;
    private boolean gift;
    private double giftRewardPoint;
    /** The line's discount (all units), from a promotion or by hand. */
    private double discountAmt;
    /** Name of a discount given by hand; a named line takes no promotion. */
    private String discountName;
    /** Discount given by hand: 0 none, 1 percent, 2 amount, 3 price changed by hand. */
    private int discountType;
    private long promotionId;
    private String promotionName;
    /** Units still free to count toward a promotion. */
    private double basePromotionQty;
    private int position;
    private double memberPrice;
    private String memberPriceName;
    /**
     * Starts as an empty list so getOrderModifiers returns a list before any modifier is added.
     * setOrderModifiers replaces the reference, so passing null makes later getOrderModifiers
     * calls return null and makes clone throw a NullPointerException.
     */
    private List<OrderModifier> orderModifiers = new ArrayList<>();

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getOrderId() { return orderId; }
    public void setOrderId(long orderId) { this.orderId = orderId; }
    public long getCategoryId() { return categoryId; }
    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isGift() { return gift; }
    public void setGift(boolean gift) { this.gift = gift; }
    public double getGiftRewardPoint() { return giftRewardPoint; }
    public void setGiftRewardPoint(double giftRewardPoint) { this.giftRewardPoint = giftRewardPoint; }
    public double getDiscountAmt() { return discountAmt; }
    public void setDiscountAmt(double discountAmt) { this.discountAmt = discountAmt; }
    public String getDiscountName() { return discountName; }
    public void setDiscountName(String discountName) { this.discountName = discountName; }
    public int getDiscountType() { return discountType; }
    public void setDiscountType(int discountType) { this.discountType = discountType; }
    public long getPromotionId() { return promotionId; }
    public void setPromotionId(long promotionId) { this.promotionId = promotionId; }
    public String getPromotionName() { return promotionName; }
    public void setPromotionName(String promotionName) { this.promotionName = promotionName; }
    public double getBasePromotionQty() { return basePromotionQty; }
    public void setBasePromotionQty(double basePromotionQty) { this.basePromotionQty = basePromotionQty; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public double getMemberPrice() { return memberPrice; }
    public void setMemberPrice(double memberPrice) { this.memberPrice = memberPrice; }
    public String getMemberPriceName() { return memberPriceName; }
    public void setMemberPriceName(String memberPriceName) { this.memberPriceName = memberPriceName; }
    public List<OrderModifier> getOrderModifiers() { return orderModifiers; }
    public void setOrderModifiers(List<OrderModifier> orderModifiers) { this.orderModifiers = orderModifiers; }
    public String getOrderTime() { return orderTime; }
    public String getEndTime() { return endTime; }

    /** Price times quantity less the discount. */
    public double getAmount() {
        // Only price, qty and discountAmt enter the sum; modifier prices and the gift flag do not.
        // Example: price 4.50, qty 2 and discountAmt 1.00 give 9.00 − 1.00 = 8.00 before
        // MoneyMath.round is applied. A discount above price times qty yields a negative amount.
        return app.core.MoneyMath.round(price * qty - discountAmt);
    }

    @Override
    public OrderItem clone() {
        try {
            // super.clone copies every field as is, so the strings and the OrderModifier objects
            // are shared with the original; only the list is rebuilt on the next line.
            OrderItem copy = (OrderItem) super.clone();
            // Because the list is new, adding or removing modifiers on the copy leaves the
            // original's list alone, but editing an OrderModifier inside it changes both lines.
            copy.orderModifiers = new ArrayList<>(orderModifiers);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object is written as one Serializable, including orderModifiers and each
        // OrderModifier in it, so any field that cannot be serialized makes this write fail; flags
        // are not used.
        dest.writeSerializable(this);
    }

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            // Reads back what writeToParcel wrote: a new instance with the same field values, not
            // the sender's object.
            return (OrderItem) in.readSerializable();
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    private String cancelReason;

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    /** The name of the discount, promotion or member price the line carries, if any. */
    public String getDiscountableName() {
        // Order of choice: a non-empty discountName, then a non-empty promotionName, then
        // memberPriceName as it is, which may be null or empty. Example: discountName "" and
        // promotionName "Combo" give "Combo"; both null with memberPriceName null give null.
        if (discountName != null && !discountName.isEmpty()) {
            return discountName;
        }
        return promotionName != null && !promotionName.isEmpty() ? promotionName : memberPriceName;
    }

    private int courseId;

    /** The course the line belongs to (0: none). */
    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }

    // Restaurant order screens
    private String kitchenBarcode;

    public String getKitchenBarcode() { return kitchenBarcode; }
    public void setKitchenBarcode(String kitchenBarcode) { this.kitchenBarcode = kitchenBarcode; }
    private String modifierGroupIds;

    public String getModifierGroupIds() { return modifierGroupIds; }
    public void setModifierGroupIds(String modifierGroupIds) { this.modifierGroupIds = modifierGroupIds; }
    private double discountPercentage;
    private String currentOrderTime;

    public double getDiscountPercentage() { return discountPercentage; }
    public void setDiscountPercentage(double discountPercentage) { this.discountPercentage = discountPercentage; }
    public String getCurrentOrderTime() { return currentOrderTime; }
    public void setCurrentOrderTime(String currentOrderTime) { this.currentOrderTime = currentOrderTime; }
    /**
     * Lines start discountable unless set otherwise.
     */
    private boolean discountable = true;
    private String printerIds;
    private double remainingQty;

    public boolean isDiscountable() { return discountable; }
    public void setDiscountable(boolean discountable) { this.discountable = discountable; }
    public String getPrinterIds() { return printerIds; }
    public void setPrinterIds(String printerIds) { this.printerIds = printerIds; }
    /** After a void of part of a line: what is left of it. */
    public double getRemainingQty() { return remainingQty; }
    public void setRemainingQty(double remainingQty) { this.remainingQty = remainingQty; }
}
