/*
 * A reward gift that links a point cost to an item and category and can be passed as either
 * Serializable or Parcelable. The parcel carries only id, name, rewardPoint, enable and itemId.
 * The item and category objects are left out, so a gift rebuilt from a parcel has both null, and
 * the gift item is then known only by itemId.
 */
package com.dormevo.pos.bean;

import java.io.Serializable;

/** A gift a member can take for reward points: an item of a category. */
public class MemberGift implements Serializable, android.os.Parcelable {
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

    /**
     * Separate from the item field: setItem does not change it, and it is the only link to the
     * item that survives parcelling, so callers must keep the two in step.
     */
    private long itemId;

    /** The item given as the gift. */
    public long getItemId() { return itemId; }
    public void setItemId(long itemId) { this.itemId = itemId; }

    public MemberGift() {
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them; adding a field means
     * changing both methods the same way.
     */
    protected MemberGift(android.os.Parcel in) {
        id = in.readLong();
        name = in.readString();
        rewardPoint = in.readDouble();
        // The flag travels as 1 or 0; any other int reads back as false.
        enable = in.readInt() == 1;
        itemId = in.readLong();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(rewardPoint);
        dest.writeInt(enable ? 1 : 0);
        dest.writeLong(itemId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberGift> CREATOR = new Creator<MemberGift>() {
        @Override
        public MemberGift createFromParcel(android.os.Parcel in) {
            return new MemberGift(in);
        }

        @Override
        public MemberGift[] newArray(int size) {
            return new MemberGift[size];
        }
    };
}
