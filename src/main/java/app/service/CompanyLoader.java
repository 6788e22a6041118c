/*
 * Reads the one company row with id 1 from rest_company through DbLoader's database. Each column
 * is copied into a Company by name. The cursor is opened with try-with-resources.
 * BaseReceiptPrinter calls this when building a receipt and takes the amount decimals from the
 * result.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import com.dormevo.pos.bean.Company;

public class CompanyLoader extends DbLoader {

    public CompanyLoader(Context context) {
        super(context);
    }

    /** The company row (id 1); null before the database is seeded. */
    public Company getCompany() {
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_company WHERE id = ?", new String[]{"1"})) {
            // No row gives null, which BaseReceiptPrinter turns into 2 decimals.
            if (!c.moveToFirst()) {
                return null;
            }
            Company co = new Company();
            // Column names must match the table exactly, because each value is read by name.
            co.setId(num(c, "id"));
            co.setName(str(c, "name"));
            co.setAddress1(str(c, "address1"));
            co.setAddress2(str(c, "address2"));
            co.setTel(str(c, "tel"));
            co.setEmail(str(c, "email"));
            co.setTax1(dbl(c, "tax1"));
            co.setTax1Name(str(c, "tax1Name"));
            co.setTax2(dbl(c, "tax2"));
            co.setTax2Name(str(c, "tax2Name"));
            co.setTax3(dbl(c, "tax3"));
            co.setTax3Name(str(c, "tax3Name"));
            co.setItemPriceIncludeTax(bool(c, "itemPriceIncludeTax"));
            co.setServiceFeeIdDineIn(num(c, "serviceFeeIdDineIn"));
            co.setCurrency(str(c, "currency"));
            // Sets the receipt amount format's fraction digits, which must be 10 or fewer for the
            // pattern to build.
            co.setDecimalPlace(num(c, "decimalPlace"));
            co.setTimeIn(str(c, "timeIn"));
            co.setTimeOut(str(c, "timeOut"));
            co.setTaxEnable(bool(c, "taxEnable"));
            co.setGratuityEnable(bool(c, "gratuityEnable"));
            co.setCurrencyPosition(num(c, "currencyPosition"));
            co.setGratuityPercentage1(dbl(c, "gratuityPercentage1"));
            co.setGratuityPercentage2(dbl(c, "gratuityPercentage2"));
            co.setGratuityPercentage3(dbl(c, "gratuityPercentage3"));
            co.setTaxNumber(str(c, "taxNumber"));
            co.setIncludeServiceFeeDineIn(bool(c, "includeServiceFeeDineIn"));
            co.setIncludeServiceFeeTakeOut(bool(c, "includeServiceFeeTakeOut"));
            co.setServiceFeeIdTakeOut(num(c, "serviceFeeIdTakeOut"));
            co.setIncludeServiceFeeDelivery(bool(c, "includeServiceFeeDelivery"));
            co.setServiceFeeIdDelivery(num(c, "serviceFeeIdDelivery"));
            co.setIncludeServiceFeeBarTab(bool(c, "includeServiceFeeBarTab"));
            co.setServiceFeeIdBarTab(num(c, "serviceFeeIdBarTab"));
            return co;
        }
    }
}
