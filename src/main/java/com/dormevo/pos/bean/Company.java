/*
 * Plain settings holder for a store: contact details, up to three named tax rates, currency and
 * number format, opening times, three gratuity percentages, and for each order type (dine-in,
 * take-out, delivery, bar tab) an include flag and a service fee id. It only stores values: no
 * method computes tax, fees or gratuity, and no setter checks its argument. It is neither
 * Serializable nor Parcelable, so it cannot go into an Intent extra as it is.
 */
package com.dormevo.pos.bean;

public class Company {

    /**
     * id is an int here, where Account and CashCloseOut use long ids.
     */
    private int id;
    private String name;
    /**
     * The address lines, phone and email are free strings with no format check.
     */
    private String address1;
    private String address2;
    private String tel;
    private String email;
    /**
     * Each tax rate is a bare double stored beside its display name. Nothing here says whether it
     * is a percentage or a fraction, or ties it to taxEnable.
     */
    private double tax1;
    private String tax1Name;
    private double tax2;
    private String tax2Name;
    private double tax3;
    private String tax3Name;
    private boolean itemPriceIncludeTax;
    /**
     * The dine-in fee id sits apart from its include flag, which is declared further down with the
     * other order types.
     */
    private int serviceFeeIdDineIn;
    /**
     * currency and taxNumber start as "" rather than null, so text built from them before a setter
     * runs shows nothing instead of "null". Passing null to their setters brings the null back.
     */
    private String currency = "";
    /**
     * decimalPlace and currencyPosition are unchecked ints; a negative or very large decimalPlace
     * is kept as given.
     */
    private int decimalPlace;
    /**
     * timeIn and timeOut are strings in whatever form the caller sets; nothing parses them.
     */
    private String timeIn;
    private String timeOut;
    private boolean taxEnable;
    private int currencyPosition;
    /**
     * The three gratuity percentages are separate doubles, not a list. gratuityEnable is its own
     * flag, and turning it off doesn't clear them.
     */
    private double gratuityPercentage1;
    private double gratuityPercentage2;
    private double gratuityPercentage3;
    private String taxNumber = "";
    private boolean gratuityEnable;
    /**
     * Each order type has a pair of fields: an include flag and an int fee id. Turning a flag off
     * leaves its fee id in place.
     */
    private boolean includeServiceFeeDineIn;
    private boolean includeServiceFeeTakeOut;
    private int serviceFeeIdTakeOut;
    private boolean includeServiceFeeDelivery;
    private int serviceFeeIdDelivery;
    private boolean includeServiceFeeBarTab;
    private int serviceFeeIdBarTab;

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

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the stored rate even when taxEnable is false.
     */
    public double getTax1() {
        return tax1;
    }

    public void setTax1(double tax1) {
        this.tax1 = tax1;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public void setTax1Name(String tax1Name) {
        this.tax1Name = tax1Name;
    }

    public double getTax2() {
        return tax2;
    }

    public void setTax2(double tax2) {
        this.tax2 = tax2;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        this.tax2Name = tax2Name;
    }

    public double getTax3() {
        return tax3;
    }

    public void setTax3(double tax3) {
        this.tax3 = tax3;
    }

    public String getTax3Name() {
        return tax3Name;
    }

    public void setTax3Name(String tax3Name) {
        this.tax3Name = tax3Name;
    }

    public boolean isItemPriceIncludeTax() {
        return itemPriceIncludeTax;
    }

    public void setItemPriceIncludeTax(boolean itemPriceIncludeTax) {
        this.itemPriceIncludeTax = itemPriceIncludeTax;
    }

    /**
     * Returns 0 until set, since int fields default to 0; the same holds for the other fee ids.
     */
    public int getServiceFeeIdDineIn() {
        return serviceFeeIdDineIn;
    }

    public void setServiceFeeIdDineIn(int serviceFeeIdDineIn) {
        this.serviceFeeIdDineIn = serviceFeeIdDineIn;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    public String getTimeIn() {
        return timeIn;
    }

    public void setTimeIn(String timeIn) {
        this.timeIn = timeIn;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isTaxEnable() {
        return taxEnable;
    }

    public void setTaxEnable(boolean taxEnable) {
        this.taxEnable = taxEnable;
    }

    public int getCurrencyPosition() {
        return currencyPosition;
    }

    public void setCurrencyPosition(int currencyPosition) {
        this.currencyPosition = currencyPosition;
    }

    public double getGratuityPercentage1() {
        return gratuityPercentage1;
    }

    public void setGratuityPercentage1(double gratuityPercentage1) {
        this.gratuityPercentage1 = gratuityPercentage1;
    }

    public double getGratuityPercentage2() {
        return gratuityPercentage2;
    }

    public void setGratuityPercentage2(double gratuityPercentage2) {
        this.gratuityPercentage2 = gratuityPercentage2;
    }

    public double getGratuityPercentage3() {
        return gratuityPercentage3;
    }

    public void setGratuityPercentage3(double gratuityPercentage3) {
        this.gratuityPercentage3 = gratuityPercentage3;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public void setGratuityEnable(boolean gratuityEnable) {
        this.gratuityEnable = gratuityEnable;
    }

    public boolean isGratuityEnable() {
        return gratuityEnable;
    }

    public boolean isIncludeServiceFeeDineIn() {
        return includeServiceFeeDineIn;
    }

    public void setIncludeServiceFeeDineIn(boolean includeServiceFeeDineIn) {
        this.includeServiceFeeDineIn = includeServiceFeeDineIn;
    }

    public boolean isIncludeServiceFeeTakeOut() {
        return includeServiceFeeTakeOut;
    }

    public void setIncludeServiceFeeTakeOut(boolean includeServiceFeeTakeOut) {
        this.includeServiceFeeTakeOut = includeServiceFeeTakeOut;
    }

    public int getServiceFeeIdTakeOut() {
        return serviceFeeIdTakeOut;
    }

    public void setServiceFeeIdTakeOut(int serviceFeeIdTakeOut) {
        this.serviceFeeIdTakeOut = serviceFeeIdTakeOut;
    }

    public boolean isIncludeServiceFeeDelivery() {
        return includeServiceFeeDelivery;
    }

    public void setIncludeServiceFeeDelivery(boolean includeServiceFeeDelivery) {
        this.includeServiceFeeDelivery = includeServiceFeeDelivery;
    }

    public int getServiceFeeIdDelivery() {
        return serviceFeeIdDelivery;
    }

    public void setServiceFeeIdDelivery(int serviceFeeIdDelivery) {
        this.serviceFeeIdDelivery = serviceFeeIdDelivery;
    }

    public boolean isIncludeServiceFeeBarTab() {
        return includeServiceFeeBarTab;
    }

    public void setIncludeServiceFeeBarTab(boolean includeServiceFeeBarTab) {
        this.includeServiceFeeBarTab = includeServiceFeeBarTab;
    }

    public int getServiceFeeIdBarTab() {
        return serviceFeeIdBarTab;
    }

    public void setServiceFeeIdBarTab(int serviceFeeIdBarTab) {
        this.serviceFeeIdBarTab = serviceFeeIdBarTab;
    }

    /** The store's role in a group of stores; 0 is a store on its own. */
    private int role;

    /**
     * role is 0 for a new Company, and setRole accepts any int.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
