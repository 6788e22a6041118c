/*
 * Represents one sale item with its prices, barcodes, tax ids, stock and order counts, display and
 * kitchen settings, and recipe lines, and lets screens pass, copy and compare it. A parcel carries
 * only the core sale fields plus orderQty and sequence; the editor and kitchen fields and the
 * recipes stay behind. clone gives a field-by-field copy, and equals compares every editor-set
 * field, so a clone taken before editing stays equal to the item until one of those fields
 * changes. hashCode depends only on the id.
 */
package com.dormevo.pos.bean;


import android.os.Parcel;
import android.os.Parcelable;

/** An item for sale, with its barcodes, member prices and taxes. */
public class Item implements Parcelable, Cloneable {
    /**
     * The only field hashCode reads, so items with the same id share a hash even when every other
     * field differs.
     */
    private long id;
    private long categoryId;
    private String name;
    private double price;
    /**
     * Three separate barcode slots that need not be distinct or non-null; equals treats null and
     * empty as the same.
     */
    private String barCode1;
    private String barCode2;
    private String barCode3;
    /**
     * Three member price tiers, each 0.0 until set; the class never chooses among them.
     */
    private double memberPrice1;
    private double memberPrice2;
    private double memberPrice3;
    /**
     * Plain numbers, 0 until set, with no lookup or check here.
     */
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
    /**
     * Returns null if setOrderQty(null) was called; the field starts at 0, so unboxing the result
     * into a double throws only after such a call.
     */
    public Double getOrderQty() { return orderQty; }
    public void setOrderQty(Double orderQty) { this.orderQty = orderQty; }

    /**
     * Object.clone copies every field as it stands, so the copy shares the same image array and
     * recipes list with the original. Changing their contents shows in both, while calling
     * setImage or setRecipes on one leaves the other alone. Because Item implements Cloneable, the
     * catch can't be reached, and it is turned into an AssertionError.
     */
    @Override
    public Item clone() {
        try {
            return (Item) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
    /**
     * Carried through parcels but left out of equals, so two items that differ only here are
     * equal.
     */
    private int sequence;

    /**
     * Leaves orderQty at 0, recipes as an empty list and every other field at its default.
     */
    public Item() {
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


    /**
     * Reads the sixteen values in exactly the order writeToParcel writes them; the two must change
     * together, or every later value lands in the wrong field. Fields not read here keep their
     * defaults, and recipes starts as a new empty list.
     */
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
        // readDouble returns a primitive that is boxed here, so a rebuilt item never has a null
        // orderQty.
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
        // A null orderQty is written as 0, so after a round trip it reads back as 0.0 rather than
        // null.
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

    // The item editors' fields: colours, image, flags, cost, warning quantity, printers, location.
    private String background;
    /**
     * Colours are text in whatever form the editor stores; nothing parses them here.
     */
    private String fontColor;
    private boolean askPrice;
    private boolean askQuantity;
    private boolean hideInfo;
    private boolean displayPicture;
    private boolean scale;
    private boolean priceEmbed;
    private String unit;
    private boolean stopSale;
    private boolean discountable;
    /**
     * cost and warnQty are stored but not parcelled, so they read 0 after an item crosses a
     * parcel.
     */
    private double cost;
    private double warnQty;
    /**
     * Printer ids held as one text value that equals compares as is, so the same ids in a
     * different order count as a change.
     */
    private String printerIds;
    private boolean enable;
    /**
     * setImage and getImage hand the same array in and out, and clone shares it, so writing into
     * it changes every holder.
     */
    private byte[] image;
    private int locationId;

    public String getBackground() { return background; }
    public void setBackground(String background) { this.background = background; }
    public String getFontColor() { return fontColor; }
    public void setFontColor(String fontColor) { this.fontColor = fontColor; }
    public boolean isAskPrice() { return askPrice; }
    public void setAskPrice(boolean askPrice) { this.askPrice = askPrice; }
    public boolean isAskQuantity() { return askQuantity; }
    public void setAskQuantity(boolean askQuantity) { this.askQuantity = askQuantity; }
    public boolean isHideInfo() { return hideInfo; }
    public void setHideInfo(boolean hideInfo) { this.hideInfo = hideInfo; }
    public boolean isDisplayPicture() { return displayPicture; }
    public void setDisplayPicture(boolean displayPicture) { this.displayPicture = displayPicture; }
    public boolean isScale() { return scale; }
    public void setScale(boolean scale) { this.scale = scale; }
    public boolean isPriceEmbed() { return priceEmbed; }
    public void setPriceEmbed(boolean priceEmbed) { this.priceEmbed = priceEmbed; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public boolean getStopSale() { return stopSale; }
    public void setStopSale(boolean stopSale) { this.stopSale = stopSale; }
    public boolean isDiscountable() { return discountable; }
    public void setDiscountable(boolean discountable) { this.discountable = discountable; }
    public double getCost() { return cost; }
    public void setCost(double cost) { this.cost = cost; }
    public double getWarnQty() { return warnQty; }
    public void setWarnQty(double warnQty) { this.warnQty = warnQty; }
    public String getPrinterIds() { return printerIds; }
    public void setPrinterIds(String printerIds) { this.printerIds = printerIds; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public byte[] getImage() { return image; }
    public void setImage(byte[] image) { this.image = image; }
    public int getLocationId() { return locationId; }
    public void setLocationId(int locationId) { this.locationId = locationId; }

    /** Same values in every field the editors set (the editors' unsaved-changes check). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof Item)) {
            return false;
        }
        Item b = (Item) o;
        // Doubles are compared with ==, so prices and quantities must match exactly: a price
        // stored as 1.1 + 2.2 does not equal one stored as 3.3. Text fields go through same, so
        // null and empty match. The image is compared byte by byte, and two null images are equal.
        // orderQty, sequence and recipes are left out, so items that differ only there are equal.
        return id == b.id && categoryId == b.categoryId && same(name, b.name)
                && price == b.price && cost == b.cost && qty == b.qty && warnQty == b.warnQty
                && memberPrice1 == b.memberPrice1 && memberPrice2 == b.memberPrice2 && memberPrice3 == b.memberPrice3
                && same(barCode1, b.barCode1) && same(barCode2, b.barCode2)
                && same(barCode3, b.barCode3) && tax1Id == b.tax1Id && tax2Id == b.tax2Id
                && tax3Id == b.tax3Id && same(background, b.background)
                && same(fontColor, b.fontColor) && askPrice == b.askPrice
                && askQuantity == b.askQuantity && hideInfo == b.hideInfo && displayPicture == b.displayPicture
                && scale == b.scale && priceEmbed == b.priceEmbed && same(unit, b.unit)
                && stopSale == b.stopSale && discountable == b.discountable && enable == b.enable
                && same(printerIds, b.printerIds) && locationId == b.locationId
                && java.util.Arrays.equals(image, b.image)
                && courseId == b.courseId && departmentId == b.departmentId && same(description, b.description)
                && same(kitchenItemName, b.kitchenItemName) && same(kitchenDisplayIds, b.kitchenDisplayIds) && same(kitchenNoteGroupIds, b.kitchenNoteGroupIds)
                && same(modifierGroupIds, b.modifierGroupIds) && takeOutPrice == b.takeOutPrice && deliveryPrice == b.deliveryPrice
                && takeoutTax1Id == b.takeoutTax1Id && takeoutTax2Id == b.takeoutTax2Id && takeoutTax3Id == b.takeoutTax3Id
                && customerApp == b.customerApp && displayItemNumber == b.displayItemNumber && kitchenNoteMust == b.kitchenNoteMust
                && localPrinter == b.localPrinter && modifierPopup == b.modifierPopup;
    }

    /** An empty text and none are the same (a form shows both as an empty field). */
    private static boolean same(String a, String b) {
        // Maps null to the empty string on both sides before comparing, so same(null, "") and
        // same(null, null) are true, while same(" ", "") is false because nothing is trimmed.
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    /**
     * Uses the id alone, which keeps the equals contract, since equal items always share an id and
     * so a hash. All items whose id is still 0 hash alike.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    /** Recipe lines of this item (stock screens; not parcelled). */
    private transient java.util.List<InventoryDishRecipe> recipes = new java.util.ArrayList<>();

    /**
     * Returns the stored list itself, so a caller adding lines changes this item and, after a
     * clone, its copy too.
     */
    public java.util.List<InventoryDishRecipe> getRecipes() { return recipes; }
    public void setRecipes(java.util.List<InventoryDishRecipe> recipes) { this.recipes = recipes; }

    // The restaurant item editor's fields: course, department, kitchen, modifiers, order-type prices and taxes.
    private int courseId;
    private int departmentId;
    private String description;
    private String kitchenItemName;
    /**
     * Like printerIds, these id lists are single text values that equals compares character by
     * character.
     */
    private String kitchenDisplayIds;
    private String kitchenNoteGroupIds;
    private String modifierGroupIds;
    /**
     * Separate prices for take-out and delivery, 0.0 until set; nothing here falls back to price
     * when they are 0.
     */
    private double takeOutPrice;
    private double deliveryPrice;
    /**
     * Take-out tax ids, kept apart from tax1Id to tax3Id; the class never chooses between the two
     * sets.
     */
    private int takeoutTax1Id;
    private int takeoutTax2Id;
    private int takeoutTax3Id;
    private boolean customerApp;
    private boolean displayItemNumber;
    private boolean kitchenNoteMust;
    private boolean localPrinter;
    private boolean modifierPopup;

    public int getCourseId() { return courseId; }
    public void setCourseId(int courseId) { this.courseId = courseId; }
    public int getDepartmentId() { return departmentId; }
    public void setDepartmentId(int departmentId) { this.departmentId = departmentId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getKitchenItemName() { return kitchenItemName; }
    public void setKitchenItemName(String kitchenItemName) { this.kitchenItemName = kitchenItemName; }
    public String getKitchenDisplayIds() { return kitchenDisplayIds; }
    public void setKitchenDisplayIds(String kitchenDisplayIds) { this.kitchenDisplayIds = kitchenDisplayIds; }
    public String getKitchenNoteGroupIds() { return kitchenNoteGroupIds; }
    public void setKitchenNoteGroupIds(String kitchenNoteGroupIds) { this.kitchenNoteGroupIds = kitchenNoteGroupIds; }
    public String getModifierGroupIds() { return modifierGroupIds; }
    public void setModifierGroupIds(String modifierGroupIds) { this.modifierGroupIds = modifierGroupIds; }
    public double getTakeOutPrice() { return takeOutPrice; }
    public void setTakeOutPrice(double takeOutPrice) { this.takeOutPrice = takeOutPrice; }
    public double getDeliveryPrice() { return deliveryPrice; }
    public void setDeliveryPrice(double deliveryPrice) { this.deliveryPrice = deliveryPrice; }
    public int getTakeoutTax1Id() { return takeoutTax1Id; }
    public void setTakeoutTax1Id(int takeoutTax1Id) { this.takeoutTax1Id = takeoutTax1Id; }
    public int getTakeoutTax2Id() { return takeoutTax2Id; }
    public void setTakeoutTax2Id(int takeoutTax2Id) { this.takeoutTax2Id = takeoutTax2Id; }
    public int getTakeoutTax3Id() { return takeoutTax3Id; }
    public void setTakeoutTax3Id(int takeoutTax3Id) { this.takeoutTax3Id = takeoutTax3Id; }
    public boolean isCustomerApp() { return customerApp; }
    public void setCustomerApp(boolean customerApp) { this.customerApp = customerApp; }
    public boolean isDisplayItemNumber() { return displayItemNumber; }
    public void setDisplayItemNumber(boolean displayItemNumber) { this.displayItemNumber = displayItemNumber; }
    public boolean isKitchenNoteMust() { return kitchenNoteMust; }
    public void setKitchenNoteMust(boolean kitchenNoteMust) { this.kitchenNoteMust = kitchenNoteMust; }
    public boolean isLocalPrinter() { return localPrinter; }
    public void setLocalPrinter(boolean localPrinter) { this.localPrinter = localPrinter; }
    public boolean isModifierPopup() { return modifierPopup; }
    public void setModifierPopup(boolean modifierPopup) { this.modifierPopup = modifierPopup; }
}
