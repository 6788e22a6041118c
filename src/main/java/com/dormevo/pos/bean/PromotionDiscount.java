/*
 * Carries one promotion: its date range and daily time window, the weekdays it runs on, the items
 * that trigger it, the items it discounts, and its rate and required quantity. The setters for
 * both id lists turn null into an empty list, and the field initializers already start both lists
 * empty. clone gives the copy its own id lists. equals compares every field, while hashCode uses
 * only id, name and the two dates. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A price or quantity promotion: dates, daily times, weekdays, items and the discount. Item ids are kept as lists. */
public class PromotionDiscount implements Parcelable, Cloneable {

    private int id;
    private String name;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private boolean enable;
    /**
     * Stored as given. This class attaches no unit to the value and does no range check.
     */
    private double amtRate;
    private double requireQuantity;
    private boolean sun;
    private boolean mon;
    private boolean tue;
    private boolean wed;
    private boolean thu;
    private boolean fri;
    private boolean sat;
    /**
     * Starts as an empty list rather than null, so the Parcel constructor can read straight into
     * it with readList and callers can add ids without a null check.
     */
    private List<Long> itemIds = new ArrayList<>();
    private String itemNames;
    private List<Long> itemDiscountIds = new ArrayList<>();
    private String itemDiscountNames;
    private int discountType;
    private int promotionType;
    private int discountItemType;
    private boolean customerApp;

    public PromotionDiscount() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public double getAmtRate() {
        return amtRate;
    }

    public void setAmtRate(double amtRate) {
        this.amtRate = amtRate;
    }

    public double getRequireQuantity() {
        return requireQuantity;
    }

    public void setRequireQuantity(double requireQuantity) {
        this.requireQuantity = requireQuantity;
    }

    public boolean isSun() {
        return sun;
    }

    public void setSun(boolean sun) {
        this.sun = sun;
    }

    public boolean isMon() {
        return mon;
    }

    public void setMon(boolean mon) {
        this.mon = mon;
    }

    public boolean isTue() {
        return tue;
    }

    public void setTue(boolean tue) {
        this.tue = tue;
    }

    public boolean isWed() {
        return wed;
    }

    public void setWed(boolean wed) {
        this.wed = wed;
    }

    public boolean isThu() {
        return thu;
    }

    public void setThu(boolean thu) {
        this.thu = thu;
    }

    public boolean isFri() {
        return fri;
    }

    public void setFri(boolean fri) {
        this.fri = fri;
    }

    public boolean isSat() {
        return sat;
    }

    public void setSat(boolean sat) {
        this.sat = sat;
    }

    /** The weekdays it runs, Sunday first. */
    public boolean[] getWeekDays() {
        // Builds a new array on each call, from index 0 for Sunday to 6 for Saturday, so writing
        // into it changes no flag. For example, a Monday-to-Friday promotion gives {false, true,
        // true, true, true, true, false}.
        return new boolean[]{sun, mon, tue, wed, thu, fri, sat};
    }

    public List<Long> getItemIds() {
        // Returns the live list, not a copy, so changes made through it change this promotion and
        // what equals compares.
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        // A null argument becomes a new empty list, which keeps the list non-null for clone,
        // equals and writeToParcel. A non-null list is stored as is, so the caller and this object
        // share it.
        this.itemIds = itemIds == null ? new ArrayList<>() : itemIds;
    }

    public String getItemNames() {
        return itemNames;
    }

    public void setItemNames(String itemNames) {
        this.itemNames = itemNames;
    }

    public List<Long> getItemDiscountIds() {
        return itemDiscountIds;
    }

    public void setItemDiscountIds(List<Long> itemDiscountIds) {
        // Follows the same rule as setItemIds: null becomes an empty list, and any other list is
        // shared with the caller.
        this.itemDiscountIds = itemDiscountIds == null ? new ArrayList<>() : itemDiscountIds;
    }

    public String getItemDiscountNames() {
        return itemDiscountNames;
    }

    public void setItemDiscountNames(String itemDiscountNames) {
        this.itemDiscountNames = itemDiscountNames;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getDiscountItemType() {
        return discountItemType;
    }

    public void setDiscountItemType(int discountItemType) {
        this.discountItemType = discountItemType;
    }

    public boolean isCustomerApp() {
        return customerApp;
    }

    public void setCustomerApp(boolean customerApp) {
        this.customerApp = customerApp;
    }

    @Override
    public PromotionDiscount clone() {
        try {
            // Object.clone copies every field shallowly, so at this point the copy still points at
            // the same two id lists as the original.
            PromotionDiscount p = (PromotionDiscount) super.clone();
            // Gives the copy its own id lists, so adding or removing ids on one object does not
            // show in the other. The Long elements cannot change, so they may be shared.
            p.itemIds = new ArrayList<>(itemIds);
            p.itemDiscountIds = new ArrayList<>(itemDiscountIds);
            return p;
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable, so reaching it is treated as a
            // broken invariant rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PromotionDiscount)) {
            return false;
        }
        PromotionDiscount p = (PromotionDiscount) o;
        // Compares every field. The doubles go through Double.compare, so NaN equals NaN and 0.0
        // differs from -0.0. The id lists compare by order as well as contents, so [1, 2] and [2,
        // 1] differ.
        return id == p.id && Objects.equals(name, p.name) && Objects.equals(startDate, p.startDate) && Objects.equals(endDate, p.endDate) && Objects.equals(startTime, p.startTime) && Objects.equals(endTime, p.endTime) && enable == p.enable && Double.compare(amtRate, p.amtRate) == 0 && Double.compare(requireQuantity, p.requireQuantity) == 0 && sun == p.sun && mon == p.mon && tue == p.tue && wed == p.wed && thu == p.thu && fri == p.fri && sat == p.sat && Objects.equals(itemIds, p.itemIds) && Objects.equals(itemNames, p.itemNames) && Objects.equals(itemDiscountIds, p.itemDiscountIds) && Objects.equals(itemDiscountNames, p.itemDiscountNames) && discountType == p.discountType && promotionType == p.promotionType && discountItemType == p.discountItemType && customerApp == p.customerApp;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal objects still get the same
        // hash. Promotions that differ only in times, days, items or types collide.
        return Objects.hash(id, name, startDate, endDate);
    }

    /**
     * Must read the same types, in the same order, as writeToParcel writes them; changing one side
     * without the other shifts every later value. Booleans arrive as ints, where any non-zero
     * value means true.
     */
    protected PromotionDiscount(Parcel in) {
        id = in.readInt();
        name = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        enable = in.readInt() != 0;
        amtRate = in.readDouble();
        requireQuantity = in.readDouble();
        sun = in.readInt() != 0;
        mon = in.readInt() != 0;
        tue = in.readInt() != 0;
        wed = in.readInt() != 0;
        thu = in.readInt() != 0;
        fri = in.readInt() != 0;
        sat = in.readInt() != 0;
        // Appends into the empty list made by the field initializer rather than replacing it.
        in.readList(itemIds, Long.class.getClassLoader());
        itemNames = in.readString();
        in.readList(itemDiscountIds, Long.class.getClassLoader());
        itemDiscountNames = in.readString();
        discountType = in.readInt();
        promotionType = in.readInt();
        discountItemType = in.readInt();
        customerApp = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        // Booleans are written as 1 or 0 to match the readInt() != 0 checks in the Parcel
        // constructor.
        dest.writeInt(enable ? 1 : 0);
        dest.writeDouble(amtRate);
        dest.writeDouble(requireQuantity);
        dest.writeInt(sun ? 1 : 0);
        dest.writeInt(mon ? 1 : 0);
        dest.writeInt(tue ? 1 : 0);
        dest.writeInt(wed ? 1 : 0);
        dest.writeInt(thu ? 1 : 0);
        dest.writeInt(fri ? 1 : 0);
        dest.writeInt(sat ? 1 : 0);
        // writeList tags each element with its type, and the constructor reads the list back using
        // Long's class loader.
        dest.writeList(itemIds);
        dest.writeString(itemNames);
        dest.writeList(itemDiscountIds);
        dest.writeString(itemDiscountNames);
        dest.writeInt(discountType);
        dest.writeInt(promotionType);
        dest.writeInt(discountItemType);
        dest.writeInt(customerApp ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a promotion from
     * a Parcel.
     */
    public static final Creator<PromotionDiscount> CREATOR = new Creator<PromotionDiscount>() {
        @Override
        public PromotionDiscount createFromParcel(Parcel in) {
            return new PromotionDiscount(in);
        }

        @Override
        public PromotionDiscount[] newArray(int size) {
            return new PromotionDiscount[size];
        }
    };
}
