package com.dormevo.pos.bean;

import java.io.Serializable;

/** A gift a member can take for reward points: an item of a category. */
public class MemberGift implements Serializable {
    private long id;
    private String name;
    private double rewardPoint;
    private boolean enable;
    private Item item;
    private Category category;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getRewardPoint() { return rewardPoint; }
    public void setRewardPoint(double rewardPoint) { this.rewardPoint = rewardPoint; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public Item getItem() { return item; }
    public void setItem(Item item) { this.item = item; }
    public Category getCategory() { return category; }
    public void setCategory(Category category) { this.category = category; }
}
