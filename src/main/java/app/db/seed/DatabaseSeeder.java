/*
 * Fills a new SQLite database with default rows: currencies, the company record, menu categories,
 * items, item stock, member gifts, promotions, two printers with their layout flags, and user
 * types, and copies the exported preference values into a table. Most row data comes from
 * string-array resources split into fields, or from DefaultData factory objects. Each row is built
 * as one SQL string and run with execSQL. The insert methods write to the database passed as their
 * argument; savePreferenceDefaults writes to the one given to the constructor. insertPrinters
 * calls seedExtras after both printers and their layouts are written.
 */
package app.db.seed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.UserType;
import com.dormevo.retail.pos.st.R;
import dbutil.TableChecker;
import common.BoolFormatter;
import util.DateUtil;

import java.util.List;
import java.util.Map;

public class DatabaseSeeder {

    /**
     * Used only to build default objects through DefaultData and to read the printer footer
     * string.
     */
    private final Context context;
    /**
     * Only savePreferenceDefaults writes here; every other method uses its own db argument.
     */
    private final SQLiteDatabase db;
    /**
     * Source of the settings map that savePreferenceDefaults copies into rest_preference.
     */
    private final PosPreferences pref;
    /**
     * Resolves the string arrays that hold the seed rows for currencies, menu, gifts and
     * promotions.
     */
    private final Resources res;

    public DatabaseSeeder(SQLiteDatabase db, Context context) {
        this.context = context;
        this.pref = new PosPreferences(context);
        this.res = context.getResources();
        this.db = db;
    }

    /**
     * Adds one rest_printer_layout row per map entry, keyed by printerId, with the boolean stored
     * as the integer from BoolFormatter.toInt. An empty map adds no rows, and row order follows
     * the map's iteration order.
     */
    private void insertPrinterLayout(SQLiteDatabase db, int printerId, Map<String, Boolean> values) {
        for (Map.Entry<String, Boolean> entry : values.entrySet()) {
            String sql = "INSERT INTO rest_printer_layout (printerId, displayKey, displayValue) values ("
                    + printerId + ", '" + entry.getKey() + "', " + BoolFormatter.toInt(entry.getValue()) + ")";
            db.execSQL(sql);
        }
    }

    /**
     * Each resource entry must have at least four comma fields: code, symbol and description are
     * quoted as text, and the fourth goes in unquoted as isDefault. For example "c1,s,d,0" gives
     * ('c1','s','d',0). A plain split drops trailing empty fields, so an entry with fewer than
     * four non-empty leading fields throws ArrayIndexOutOfBoundsException.
     */
    public void insertCurrencies(SQLiteDatabase db) {
        String[] currencyData = res.getStringArray(R.array.currencyData);
        for (String c : currencyData) {
            String[] currency = c.split(",");
            String sql = "INSERT INTO rest_currency(currencyCode, currencySymbol, currencyDesc, isDefault)"
                    + " values ('"
                    + currency[0]
                    + "','"
                    + currency[1]
                    + "','"
                    + currency[2]
                    + "'," + currency[3] + ")";
            db.execSQL(sql);
        }
    }

    /**
     * Writes the DefaultData company as row id 1, with includeServiceFeeDineIn fixed at 1 and
     * booleans turned into integers.
     */
    public void insertCompany(SQLiteDatabase db) {
        Company company = DefaultData.createDefaultCompany(context);
        String sql = "INSERT INTO rest_company(id, name, address1, address2, tel, email, tax1, "
                + "tax1Name, tax2, tax2Name,tax3, tax3Name, itemPriceIncludeTax, serviceFeeIdDineIn, includeServiceFeeDineIn, "
                + "currency, decimalPlace, timeIn, timeOut, taxEnable, currencyPosition, gratuityPercentage1, "
                + "gratuityPercentage2, gratuityPercentage3, taxNumber) values (1,'"
                + company.getName() + "', '"
                + company.getAddress1() + "', '"
                + company.getAddress2() + "', '"
                + company.getTel() + "', '"
                + company.getEmail() + "', "
                + company.getTax1() + ", '"
                + company.getTax1Name() + "', "
                + company.getTax2() + ", '"
                + company.getTax2Name() + "', "
                + company.getTax3() + ", '"
                + company.getTax3Name() + "', '"
                + BoolFormatter.toInt(company.isItemPriceIncludeTax()) + "','"
                + company.getServiceFeeIdDineIn() + "' ,1, '"
                + company.getCurrency() + "', "
                + company.getDecimalPlace() + ", '"
                + company.getTimeIn() + "', '"
                + company.getTimeOut() + "', "
                + BoolFormatter.toInt(company.isTaxEnable()) + ", "
                + company.getCurrencyPosition() + ", "
                + company.getGratuityPercentage1() + ", "
                + company.getGratuityPercentage2() + ", "
                + company.getGratuityPercentage3() + ", '"
                + company.getTaxNumber() + "')";
        db.execSQL(sql);
        // gratuityEnable is set by a second statement with a bound argument; it targets id 1, so
        // it only takes effect once the INSERT above has created that row.
        db.execSQL("UPDATE rest_company SET gratuityEnable = ? WHERE id = 1",
                new Object[]{BoolFormatter.toInt(company.isGratuityEnable())});
    }

    /**
     * Entries are split on commas without quoting rules, so no field in these arrays may hold a
     * comma.
     */
    public void insertMenu(SQLiteDatabase db) {
        String[] categoryArray = res.getStringArray(R.array.menuCategoryRetail);
        for (String s : categoryArray) {
            String[] category = s.split(",");
            // A category entry is "id,name,sequence", and the name is wrapped in double quotes as
            // a SQL literal.
            String sql = "INSERT INTO rest_category(id, name,sequence) values ("
                    + category[0] + ",\"" + category[1] + "\"," + category[2] + ")";
            db.execSQL(sql);
        }
        String[] itemArray = res.getStringArray(R.array.menuItemRetail);
        for (String anItemArray : itemArray) {
            // note that the limit is -1 so trailing empty fields are kept
            String[] item = anItemArray.split(",", -1);
            // Fields 0 to 3 and 5 to 7 are used, field 4 is skipped, and tax1Id is always 1. For
            // example "2,101,Soda,1.5,x,11,3," gives categoryid 2, id 101, name "Soda", price 1.5,
            // printerId 11, sequence 3, and modifierGroupId '' from the empty last field.
            String sql = "INSERT INTO rest_item(categoryid, id, name, price, printerId, sequence, modifierGroupId, tax1Id)"
                    + " values ("
                    + item[0] + "," + item[1] + ","
                    + "\"" + item[2] + "\"," + item[3] + ","
                    + item[5] + "," + item[6]
                    + ",'" + item[7] + "',1"
                    + ")";
            db.execSQL(sql);
        }
        // The same item array is read again so each item id gets a stock row starting at quantity
        // 0.
        itemArray = res.getStringArray(R.array.menuItemRetail);
        for (String anItemArray : itemArray) {
            // note that the limit is -1 so trailing empty fields are kept
            String[] item = anItemArray.split(",", -1);
            String sql = "INSERT INTO rest_item_qty(id, qty)"
                    + " values ("
                    + item[1]
                    + ",0)";
            db.execSQL(sql);
        }

        String[] giftArray = res.getStringArray(R.array.menuRetailMemberGiftArray);
        for (String aGiftArray : giftArray) {
            // A gift entry is "id,name,rewardPoint,enable,itemId"; every field except the name
            // goes in unquoted.
            String[] gift = aGiftArray.split(",");
            String sql = "INSERT INTO rest_member_gift(id, name, rewardPoint, enable, itemId)"
                    + " values ("
                    + gift[0] + ",\"" + gift[1] + "\"," + gift[2] + ","
                    + gift[3] + "," + gift[4]
                    + ")";
            db.execSQL(sql);
        }

        // Supplies the daily time window that every seeded promotion uses.
        Company company = DefaultData.createDefaultCompany(context);

        String[] promotionPriceArray = res.getStringArray(R.array.menuRetailPromotionPriceDiscount);
        for (String aPromotionPriceArray : promotionPriceArray) {
            // Promotions split on ':' rather than ',', so their fields may contain commas. Each
            // entry needs 19 fields, indices 0 to 18; indices 12 to 15 are quoted as text and the
            // rest are inserted as raw literals.
            String[] promotion = aPromotionPriceArray.split(":");
            // Start and end date both take DateUtil.getCurrentDate(). The time window runs from the company's
            // timeIn to its timeOut.
            String sql = "INSERT INTO rest_promotion_discount(id, name, startDate, endDate, startTime, endTime,"
                    + " enable, amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, "
                    + "itemIds, itemNames, itemDiscountIds, itemDiscountNames, discountType, promotionType, discountItemType)"
                    + " values ("
                    + promotion[0] + ",'" + promotion[1] + "','" + DateUtil.getCurrentDate() + "','"
                    + DateUtil.getCurrentDate() + "','"
                    + company.getTimeIn() + "','" + company.getTimeOut() + "',"
                    + promotion[2] + "," + promotion[3] + "," + promotion[4] + ","
                    + promotion[5] + ","
                    + promotion[6] + "," + promotion[7] + "," + promotion[8] + ","
                    + promotion[9] + ","
                    + promotion[10] + "," + promotion[11] + ",'"
                    + promotion[12] + "','"
                    + promotion[13] + "','"
                    + promotion[14] + "','" + promotion[15] + "',"
                    + promotion[16] + "," + promotion[17] + "," + promotion[18]
                    + ")";
            db.execSQL(sql);
        }

    }

    /**
     * Seeds two printers, ids 11 and 30. Id 11 matches the default that
     * PosPreferences.getReceiptPrinterId returns.
     */
    public void insertPrinters(SQLiteDatabase db) {

        // Receipt Printer
        POSPrinterSetting printerSetting = DefaultData.createPrinterSetting(context, 1);
        // The logo file name is derived from this id, so id 11 gives "11logo.jpg".
        int id = 11;
        String sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, "
                + "commInitial, commCut, commDrawer, commBeep, "
                + "enable, logoName, header, footer, fontSize, "
                + "connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, "
                + "displayBarCode, lang, enableDrawer) values ("
                + id + ",'"
                + printerSetting.getPrinterName() + "','"
                + printerSetting.getIp() + "',"
                + printerSetting.getPort() + ","
                + printerSetting.getPrintType() + ","
                + printerSetting.getPaperWidth() + ",'"
                + printerSetting.getCommInitial() + "','"
                + printerSetting.getCommCut() + "','"
                + printerSetting.getCommDrawer() + "','"
                + printerSetting.getCommBeep() + "',"
                + BoolFormatter.toInt(printerSetting.isEnable()) + ",'"
                + id + "logo.jpg','"
                + printerSetting.getHeader() + "','"
                + context.getString(R.string.lbFooter) + "',"
                + printerSetting.getFontSize() + ","
                + printerSetting.getConnType() + ","
                + printerSetting.getPrintNum() + ","
                + printerSetting.getMarginTop() + ","
                + printerSetting.getMarginBottom() + ","
                + printerSetting.getMarginLeft() + ","
                + printerSetting.getMarginRight() + "," + printerSetting.getPrinterType() + ","
                + BoolFormatter.toInt(printerSetting.isDisplayBarCode()) + ","
                + printerSetting.getLang() + ", "
                + BoolFormatter.toInt(printerSetting.isEnableDrawer())
                + ")";
        db.execSQL(sql);

        // add default layout values
        Map<String, Boolean> values = DefaultData.createReceiptPrintOptions();
        // The receipt printer gets the layout flags from createReceiptPrintOptions, stored under
        // printer id 11.
        insertPrinterLayout(db, id, values);

        // The second printer is built from setting type 3. Its logo, header and footer are empty
        // strings, and enableDrawer is not in the column list, so that column gets the table
        // default.
        printerSetting = DefaultData.createPrinterSetting(context, 3);
        id = 30;
        sql = "INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, "
                + "commInitial, commCut, commDrawer, commBeep, "
                + "enable, logoName, header, footer, fontSize, "
                + "connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, "
                + "displayBarCode, lang) values ("
                + id + ",'"
                + printerSetting.getPrinterName() + "','"
                + printerSetting.getIp() + "',"
                + printerSetting.getPort() + ","
                + printerSetting.getPrintType() + ","
                + printerSetting.getPaperWidth() + ",'"
                + printerSetting.getCommInitial() + "','"
                + printerSetting.getCommCut() + "','"
                + printerSetting.getCommDrawer() + "','"
                + printerSetting.getCommBeep() + "',"
                + BoolFormatter.toInt(printerSetting.isEnable()) + ",'','','',"
                + printerSetting.getFontSize() + ","
                + printerSetting.getConnType() + ","
                + printerSetting.getPrintNum() + ","
                + printerSetting.getMarginTop() + ","
                + printerSetting.getMarginBottom() + ","
                + printerSetting.getMarginLeft() + ","
                + printerSetting.getMarginRight() + "," + printerSetting.getPrinterType() + ", "
                + BoolFormatter.toInt(printerSetting.isDisplayBarCode()) + ","
                + printerSetting.getLang() + ")";
        db.execSQL(sql);
        values = DefaultData.createHiddenPrintOptions();
        // Layout flags for printer 30 come from createHiddenPrintOptions.
        insertPrinterLayout(db, id, values);
        seedExtras(db);
    }

    /**
     * Insert default user type.
     *
     * @param db database
     */
    public void insertUserTypes(SQLiteDatabase db) {
        // Add User Type
        boolean hasTable = TableChecker.exists(db, "rest_user_type");
        // When rest_user_type does not exist, the method returns without inserting anything.
        if (hasTable) {
            List<UserType> userTypes = DefaultData.createDefaultUserTypes(context);
            for (UserType ut : userTypes) {
                String userTypeSql = "INSERT INTO rest_user_type"
                        + "(id,name,firstPage)"
                        + " values(" + ut.getId() + ",'" + ut.getName()
                        + "'," + ut.getFirstPage() + ")";
                db.execSQL(userTypeSql);
            }
        }
    }

    /**
     * Does nothing here; because insertPrinters calls it last, an override in a subclass runs
     * after both printers and their layouts exist.
     */
    public void seedExtras(SQLiteDatabase db) {
        // no extra default data
    }

    public void savePreferenceDefaults() {
        // Every exported setting becomes one keyName/keyValue row.
        Map<String, String> map = pref.getExportableSettings();
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Cleared on each pass so one ContentValues object is reused without carrying the
            // previous pair.
            values.clear();
            values.put("keyName", entry.getKey());
            // Concatenating with "" turns a null value into the text "null" instead of leaving the
            // column null.
            values.put("keyValue", "" + entry.getValue());
            // replace runs INSERT OR REPLACE, so a row that hits a conflict is replaced instead of
            // rejected.
            db.replace("rest_preference", null, values);
        }
    }
}
