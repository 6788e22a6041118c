package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class PromotionDiscount {

    private int id;
    private String name;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private boolean enable;
    private double amtRate;
    private List<Long> itemIds = new ArrayList<>();
    private List<Long> itemDiscountIds = new ArrayList<>();
    private double requireQuantity;
    /** 0 amount off each unit, 1 percent off, 2 fixed unit price. */
    private int discountType;
    /** 1 price discount, 2 quantity discount, 3 buy items, discount other items. */
    private int promotionType;
    /** Quantity discount: 0 all units once the quantity is reached, 1 units over it, 2 each full group. */
    private int discountItemType;
    /** Days it runs, Sunday first. */
    private boolean[] weekDays = new boolean[7];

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

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public List<Long> getItemDiscountIds() { return itemDiscountIds; }
    public void setItemDiscountIds(List<Long> itemDiscountIds) { this.itemDiscountIds = itemDiscountIds; }
    public double getRequireQuantity() { return requireQuantity; }
    public void setRequireQuantity(double requireQuantity) { this.requireQuantity = requireQuantity; }
    public int getDiscountType() { return discountType; }
    public void setDiscountType(int discountType) { this.discountType = discountType; }
    public int getPromotionType() { return promotionType; }
    public void setPromotionType(int promotionType) { this.promotionType = promotionType; }
    public int getDiscountItemType() { return discountItemType; }
    public void setDiscountItemType(int discountItemType) { this.discountItemType = discountItemType; }
    public boolean[] getWeekDays() { return weekDays; }
    public void setWeekDays(boolean[] weekDays) { this.weekDays = weekDays; }
}
