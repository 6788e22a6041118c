/*
 * Customer record holding contact details, member type and its id, reward points, email, delivery
 * fee and prepaid amount, written to and read from a parcel. The parcel constructor reads all
 * thirteen fields in the exact order writeToParcel writes them. The order in which the fields are
 * declared plays no part in this, unlike beans handled by BeanParcels.
 */
package com.dormevo.pos.bean;

/** A customer; Parcelable, as the screens pass it under "bundleCustomer". */
public class Customer implements android.os.Parcelable {
    private long id;
    /**
     * memberType and memberTypeId are set separately; nothing here keeps the id in step with the
     * object.
     */
    private MemberType memberType;
    private String address3;
    private String zipCode;
    private int memberTypeId;
    /**
     * rewardPoint is a double, so fractional points are kept.
     */
    private double rewardPoint;


    private String name;
    private String address1;
    private String address2;
    private String tel;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getTel() {
        return tel;
    }

    public int getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(int memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public double getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(double rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    /** The customer's member type (its discount and rewards), or null. */
    public MemberType getMemberType() { return memberType; }
    public void setMemberType(MemberType memberType) { this.memberType = memberType; }

    private String email;
    /**
     * deliveryFee and prepaidAmount are stored as given, with no check for negative values.
     */
    private double deliveryFee;
    private double prepaidAmount;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public double getDeliveryFee() { return deliveryFee; }
    public void setDeliveryFee(double deliveryFee) { this.deliveryFee = deliveryFee; }
    /** Stored value the customer has paid in. */
    public double getPrepaidAmount() { return prepaidAmount; }
    public void setPrepaidAmount(double prepaidAmount) { this.prepaidAmount = prepaidAmount; }

    /**
     * Empty constructor, for building a customer with the setters.
     */
    public Customer() {
    }

    protected Customer(android.os.Parcel in) {
        id = in.readLong();
        // The cast needs the stored object to be a MemberType; a null member type that was written
        // comes back as null.
        memberType = (MemberType) in.readSerializable();
        name = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        address3 = in.readString();
        zipCode = in.readString();
        tel = in.readString();
        memberTypeId = in.readInt();
        rewardPoint = in.readDouble();
        email = in.readString();
        deliveryFee = in.readDouble();
        prepaidAmount = in.readDouble();
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(id);
        // The MemberType travels by Java serialization inside the parcel, so everything it refers
        // to is serialized with it.
        dest.writeSerializable(memberType);
        dest.writeString(name);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(address3);
        dest.writeString(zipCode);
        dest.writeString(tel);
        dest.writeInt(memberTypeId);
        dest.writeDouble(rewardPoint);
        dest.writeString(email);
        dest.writeDouble(deliveryFee);
        dest.writeDouble(prepaidAmount);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild a Customer from a parcel, for example from an
     * Intent extra.
     */
    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(android.os.Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            // Returns an array of nulls of the given size for the platform to fill.
            return new Customer[size];
        }
    };
}
