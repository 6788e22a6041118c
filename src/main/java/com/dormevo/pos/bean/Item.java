package com.dormevo.pos.bean;


import android.os.Parcel;
import android.os.Parcelable;

/** An item for sale, with its barcodes, member prices and taxes. */
public class Item implements Parcelable, Cloneable {
    private long id;
    private long categoryId;
    private String name;
    private double price;
    private String barCode1;
    private String barCode2;
    private String barCode3;
    private double memberPrice1;
    private double memberPrice2;
    private double memberPrice3;
    private int tax1Id;
    private int tax2Id;
    private int tax3Id;
    /** Stock on hand. */
    private double qty;
    /** Units of it in the order being entered. */
    private Double orderQty = 0d;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCategoryId() { return categoryId; }
    public void setCategoryId(long categoryId) { this.categoryId = categoryId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public String getBarCode1() { return barCode1; }
    public void setBarCode1(String barCode1) { this.barCode1 = barCode1; }
    public String getBarCode2() { return barCode2; }
    public void setBarCode2(String barCode2) { this.barCode2 = barCode2; }
    public String getBarCode3() { return barCode3; }
    public void setBarCode3(String barCode3) { this.barCode3 = barCode3; }
    public double getMemberPrice1() { return memberPrice1; }
    public void setMemberPrice1(double memberPrice1) { this.memberPrice1 = memberPrice1; }
    public double getMemberPrice2() { return memberPrice2; }
    public void setMemberPrice2(double memberPrice2) { this.memberPrice2 = memberPrice2; }
    public double getMemberPrice3() { return memberPrice3; }
    public void setMemberPrice3(double memberPrice3) { this.memberPrice3 = memberPrice3; }
    public int getTax1Id() { return tax1Id; }
    public void setTax1Id(int tax1Id) { this.tax1Id = tax1Id; }
    public int getTax2Id() { return tax2Id; }
    public void setTax2Id(int tax2Id) { this.tax2Id = tax2Id; }
    public int getTax3Id() { return tax3Id; }
    public void setTax3Id(int tax3Id) { this.tax3Id = tax3Id; }
    public double getQty() { return qty; }
    public void setQty(double qty) { this.qty = qty; }
    public Double getOrderQty() { return orderQty; }
    public void setOrderQty(Double orderQty) { this.orderQty = orderQty; }

    @Override
    public Item clone() {
        try {
            return (Item) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
    private int sequence;

    public Item() {
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


    protected Item(Parcel in) {
        id = in.readLong();
        categoryId = in.readLong();
        name = in.readString();
        price = in.readDouble();
        barCode1 = in.readString();
        barCode2 = in.readString();
        barCode3 = in.readString();
        memberPrice1 = in.readDouble();
        memberPrice2 = in.readDouble();
        memberPrice3 = in.readDouble();
        tax1Id = in.readInt();
        tax2Id = in.readInt();
        tax3Id = in.readInt();
        qty = in.readDouble();
        orderQty = in.readDouble();
        sequence = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(categoryId);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeString(barCode1);
        dest.writeString(barCode2);
        dest.writeString(barCode3);
        dest.writeDouble(memberPrice1);
        dest.writeDouble(memberPrice2);
        dest.writeDouble(memberPrice3);
        dest.writeInt(tax1Id);
        dest.writeInt(tax2Id);
        dest.writeInt(tax3Id);
        dest.writeDouble(qty);
        dest.writeDouble(orderQty == null ? 0 : orderQty);
        dest.writeInt(sequence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /** Recipe lines of this item (stock screens; not parcelled). */
    private transient java.util.List<InventoryDishRecipe> recipes = new java.util.ArrayList<>();

    public java.util.List<InventoryDishRecipe> getRecipes() { return recipes; }
    public void setRecipes(java.util.List<InventoryDishRecipe> recipes) { this.recipes = recipes; }
}
