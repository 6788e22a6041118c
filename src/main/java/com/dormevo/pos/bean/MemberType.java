/*
 * A member category that holds a discount and two flags, reward and prepaid, and can be passed as
 * Serializable or Parcelable. The parcel carries all five fields in a fixed order: id, name,
 * discount, isReward and isPrepaid. The parcel constructor reads them back in that same order.
 */
package com.dormevo.pos.bean;

public class MemberType implements java.io.Serializable, android.os.Parcelable {

    private int id;
    private String name;
    /**
     * A plain double; no range is enforced here, so the class itself does not fix whether it is a
     * rate or an amount.
     */
    private double discount;
    private boolean isReward;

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

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public boolean getIsReward() {
        return isReward;
    }

    public void setIsReward(boolean isReward) {
        this.isReward = isReward;
    }

    private boolean isPrepaid;

    /** Members of this type may keep a stored (prepaid) value. */
    public boolean getIsPrepaid() { return isPrepaid; }
    public void setIsPrepaid(boolean isPrepaid) { this.isPrepaid = isPrepaid; }

    public MemberType() {
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel values carry no names.
     */
    protected MemberType(android.os.Parcel in) {
        id = in.readInt();
        name = in.readString();
        discount = in.readDouble();
        // Both flags travel as 1 or 0; any other value reads back as false.
        isReward = in.readInt() == 1;
        isPrepaid = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(discount);
        dest.writeInt(isReward ? 1 : 0);
        dest.writeInt(isPrepaid ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberType> CREATOR = new Creator<MemberType>() {
        @Override
        public MemberType createFromParcel(android.os.Parcel in) {
            return new MemberType(in);
        }

        @Override
        public MemberType[] newArray(int size) {
            return new MemberType[size];
        }
    };
}
