/*
 * Defines the schema of the app's SQLite database and hands out one shared SQLiteOpenHelper for
 * it. Every table is a "name(columns)" string in TABLES, and onCreate puts CREATE TABLE IF NOT
 * EXISTS in front of each one. That lets the same list build a fresh database and, through
 * onUpgrade, add tables that an older database lacks. A new column for a table that already exists
 * on installed devices goes in two places: its TABLES entry, for fresh installs, and an ALTER
 * TABLE step in onUpgrade behind a raised VERSION. get gives every caller the same helper, built
 * on the application context.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database, restpos.db, with every rest_* table the code reads and writes. */
public class PosDatabase extends SQLiteOpenHelper {

    /**
     * The file name inside the app's database folder; DatabaseMigrator treats a first install as
     * the case where no file of this name exists yet.
     */
    public static final String NAME = "restpos.db";
    /**
     * SQLiteOpenHelper stores this number in the database file and calls onUpgrade with the stored
     * value when this one is higher. onDowngrade is not overridden, so opening a database stored
     * at a higher version than this fails with the helper's default downgrade exception.
     */
    public static final int VERSION = 2;

    /**
     * Each entry is a table name followed by its column list, without the CREATE TABLE words that
     * onCreate adds. Tables declared with AUTOINCREMENT never reuse the id of a deleted row;
     * tables with a plain INTEGER PRIMARY KEY still get a rowid when a row is inserted without
     * one, but may reuse the highest id once it is deleted. rest_preference keeps one row per
     * keyName, and rest_inventory_category_location, rest_inventory_item_cost and
     * rest_inventory_item_unit keep one row per category or item id. Amounts are REAL, flags such
     * as enable are INTEGER, and times are TEXT.
     */
    private static final String[] TABLES = {
            "rest_currency(id INTEGER PRIMARY KEY AUTOINCREMENT, currencyCode TEXT, currencySymbol TEXT,"
                    + " currencyDesc TEXT, isDefault INTEGER DEFAULT 0)",
            "rest_company(id INTEGER PRIMARY KEY, name TEXT, address1 TEXT, address2 TEXT, tel TEXT,"
                    + " email TEXT, tax1 REAL, tax1Name TEXT, tax2 REAL, tax2Name TEXT, tax3 REAL, tax3Name TEXT,"
                    + " itemPriceIncludeTax INTEGER, serviceFeeIdDineIn INTEGER, includeServiceFeeDineIn INTEGER,"
                    + " currency TEXT, decimalPlace INTEGER, timeIn TEXT, timeOut TEXT, taxEnable INTEGER,"
                    + " currencyPosition INTEGER, gratuityPercentage1 REAL, gratuityPercentage2 REAL,"
                    + " gratuityPercentage3 REAL, taxNumber TEXT, includeServiceFeeTakeOut INTEGER, serviceFeeIdTakeOut INTEGER,"
                    + " includeServiceFeeDelivery INTEGER, serviceFeeIdDelivery INTEGER, includeServiceFeeBarTab INTEGER,"
                    + " serviceFeeIdBarTab INTEGER, gratuityEnable INTEGER)",
            "rest_category(id INTEGER PRIMARY KEY, name TEXT, sequence INTEGER, backgroundColor TEXT,"
                    + " fontColor TEXT)",
            "rest_item(id INTEGER PRIMARY KEY, categoryId INTEGER, name TEXT, price REAL, printerId INTEGER,"
                    + " sequence INTEGER, modifierGroupId TEXT, tax1Id INTEGER, tax2Id INTEGER DEFAULT 0,"
                    + " tax3Id INTEGER DEFAULT 0, barCode1 TEXT, barCode2 TEXT, barCode3 TEXT,"
                    + " memberPrice1 REAL DEFAULT 0, memberPrice2 REAL DEFAULT 0, memberPrice3 REAL DEFAULT 0,"
                    + " background TEXT, fontColor TEXT, image BLOB, askPrice INTEGER DEFAULT 0,"
                    + " askQuantity INTEGER DEFAULT 0, hideInfo INTEGER DEFAULT 0, displayPicture INTEGER DEFAULT 0,"
                    + " scale INTEGER DEFAULT 0, priceEmbed INTEGER DEFAULT 0, unit TEXT, stopSale INTEGER DEFAULT 0,"
                    + " discountable INTEGER DEFAULT 1, warnQty REAL DEFAULT 0, enable INTEGER DEFAULT 1,"
                    + " locationId INTEGER DEFAULT 0, courseId INTEGER DEFAULT 0, departmentId INTEGER DEFAULT 0,"
                    + " description TEXT, kitchenItemName TEXT, kitchenDisplayIds TEXT, kitchenNoteGroupIds TEXT,"
                    + " takeOutPrice REAL DEFAULT 0, deliveryPrice REAL DEFAULT 0, takeoutTax1Id INTEGER DEFAULT 0,"
                    + " takeoutTax2Id INTEGER DEFAULT 0, takeoutTax3Id INTEGER DEFAULT 0, customerApp INTEGER DEFAULT 0,"
                    + " displayItemNumber INTEGER DEFAULT 0, kitchenNoteMust INTEGER DEFAULT 0,"
                    + " localPrinter INTEGER DEFAULT 0, modifierPopup INTEGER DEFAULT 0)",
            "rest_item_qty(id INTEGER PRIMARY KEY, qty REAL)",
            "rest_member_gift(id INTEGER PRIMARY KEY, name TEXT, rewardPoint REAL, enable INTEGER, itemId INTEGER)",
            "rest_promotion_discount(id INTEGER PRIMARY KEY, name TEXT, startDate TEXT, endDate TEXT,"
                    + " startTime TEXT, endTime TEXT, enable INTEGER, amtRate REAL, requireQuantity REAL,"
                    + " sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, fri INTEGER, sat INTEGER,"
                    + " itemIds TEXT, itemNames TEXT, itemDiscountIds TEXT, itemDiscountNames TEXT,"
                    + " discountType INTEGER, promotionType INTEGER, discountItemType INTEGER, isCustomerApp INTEGER)",
            "rest_printer(id INTEGER PRIMARY KEY, printerName TEXT, ip TEXT, port INTEGER, printType INTEGER,"
                    + " paperWidth INTEGER, paperHeight INTEGER, commInitial TEXT, commCut TEXT, commDrawer TEXT,"
                    + " commBeep TEXT, enable INTEGER, logoName TEXT, header TEXT, footer TEXT, fontSize INTEGER,"
                    + " connType INTEGER, printNum INTEGER, marginTop INTEGER, marginBottom INTEGER,"
                    + " marginLeft INTEGER, marginRight INTEGER, printerType INTEGER, displayBarCode INTEGER,"
                    + " lang TEXT, enableDrawer INTEGER DEFAULT 1, model TEXT, usbName TEXT)",
            "rest_printer_layout(id INTEGER PRIMARY KEY AUTOINCREMENT, printerId INTEGER, displayKey TEXT,"
                    + " displayValue INTEGER)",
            "rest_user_type(id INTEGER PRIMARY KEY, name TEXT, firstPage INTEGER)",
            "rest_user(id INTEGER PRIMARY KEY, account TEXT, password TEXT, role INTEGER, enable INTEGER)",
            "rest_role_permission(id INTEGER PRIMARY KEY AUTOINCREMENT, role INTEGER, functionId INTEGER,"
                    + " functionValue INTEGER, sequence INTEGER)",
            "rest_payment_method(id INTEGER PRIMARY KEY, name TEXT, type INTEGER, openDrawer INTEGER,"
                    + " enable INTEGER, beDefault INTEGER)",
            "rest_discount(id INTEGER PRIMARY KEY AUTOINCREMENT, reason TEXT, percentage INTEGER, enable INTEGER,"
                    + " amount REAL)",
            "rest_payment_gateway(id INTEGER PRIMARY KEY, name TEXT, url TEXT, authenticationKey TEXT,"
                    + " registerId TEXT, enable INTEGER DEFAULT 1)",
            "rest_service_fee(id INTEGER PRIMARY KEY, name TEXT, amount REAL, isPercentage INTEGER)",
            "rest_member_type(id INTEGER PRIMARY KEY, name TEXT, discount REAL, isReward INTEGER DEFAULT 0,"
                    + " isPrepaid INTEGER DEFAULT 0)",
            "rest_table_group(id INTEGER PRIMARY KEY, name TEXT, sequence INTEGER)",
            "rest_kitchen_display(id INTEGER PRIMARY KEY, name TEXT, ip TEXT)",
            "rest_preference(keyName TEXT PRIMARY KEY, keyValue TEXT)",
            "rest_modifier_group(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sequence INTEGER,"
                    + " minQty INTEGER, maxQty INTEGER)",
            "rest_modifier(id INTEGER PRIMARY KEY AUTOINCREMENT, groupId INTEGER, name TEXT, price REAL,"
                    + " sequence INTEGER, type INTEGER)",
            "rest_kitchen_note_group(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sequence INTEGER)",
            "rest_kitchen_note(id INTEGER PRIMARY KEY AUTOINCREMENT, groupId INTEGER, name TEXT, sequence INTEGER)",
            // stock: locations, vendors, where each category is kept, item costs, and the
            // operations (1 purchase, 2 return, 3 quantity adjustment, 4 count, 5 cost adjustment)
            "rest_inventory_location(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
            "rest_inventory_vendor(id INTEGER PRIMARY KEY AUTOINCREMENT, companyName TEXT, contactPerson TEXT,"
                    + " phone TEXT, email TEXT, address TEXT)",
            "rest_inventory_category_location(categoryId INTEGER PRIMARY KEY, locationId INTEGER)",
            "rest_inventory_item_cost(itemId INTEGER PRIMARY KEY, cost REAL)",
            "rest_inventory_operation(id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, vendorId INTEGER,"
                    + " locationId INTEGER, opDate TEXT, remark TEXT, amount REAL, userName TEXT)",
            "rest_inventory_operation_item(id INTEGER PRIMARY KEY AUTOINCREMENT, operationId INTEGER,"
                    + " itemId INTEGER, itemName TEXT, qty REAL, cost REAL, amount REAL, onHand REAL)",
            // Orders of the sale screen: the order, its lines, held carts, customers.
            "rest_order(id INTEGER PRIMARY KEY AUTOINCREMENT, orderType INTEGER, status INTEGER,"
                    + " personNum INTEGER, customerId INTEGER, customerName TEXT, cashierName TEXT,"
                    + " subTotal REAL, discountAmt REAL, tax1Amt REAL, amount REAL, cancelReason TEXT,"
                    + " cancelPerson TEXT, orderTime TEXT, endTime TEXT, tax1TotalAmt REAL DEFAULT 0,"
                    + " tax2Amt REAL DEFAULT 0, tax2TotalAmt REAL DEFAULT 0, tax3Amt REAL DEFAULT 0,"
                    + " tax3TotalAmt REAL DEFAULT 0, tableId INTEGER, tableName TEXT,"
                    + " invoiceNum TEXT, waiterName TEXT, serviceAmt REAL, serviceFeeName TEXT, deliveryFee REAL,"
                    + " gratuityAmount REAL, minimumCharge REAL, rounding REAL, taxStatus INTEGER,"
                    + " receiptNote TEXT, discountReason TEXT, customerPhone TEXT, deliveryStatus INTEGER,"
                    + " deliveryMan TEXT, deliveryArriveDate TEXT, deliveryArriveTime TEXT, refundReason TEXT, refundTime TEXT)",
            "rest_order_item(id INTEGER PRIMARY KEY AUTOINCREMENT, orderId INTEGER, itemId INTEGER,"
                    + " itemName TEXT, categoryId INTEGER, qty REAL, price REAL, discountAmt REAL,"
                    + " discountName TEXT, remark TEXT, isGift INTEGER, status INTEGER, orderTime TEXT, cancelReason TEXT)",
            "rest_order_hold(id INTEGER PRIMARY KEY AUTOINCREMENT, note TEXT, cashierName TEXT,"
                    + " holdTime TEXT, amount REAL, customerId INTEGER)",
            "rest_order_hold_item(id INTEGER PRIMARY KEY AUTOINCREMENT, holdId INTEGER, itemId INTEGER,"
                    + " itemName TEXT, categoryId INTEGER, qty REAL, price REAL, discountType INTEGER,"
                    + " discountName TEXT, discountAmt REAL, remark TEXT, isGift INTEGER)",
            "rest_customer(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, tel TEXT, memberTypeId INTEGER,"
                    + " rewardPoint REAL, address1 TEXT, address2 TEXT, address3 TEXT, zipCode TEXT, email TEXT,"
                    + " deliveryFee REAL DEFAULT 0, prepaidAmount REAL DEFAULT 0)",
            "rest_note(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
            // Delivery zip codes, members' reward log, gift cards and their log.
            "rest_customer_zipcode(id INTEGER PRIMARY KEY AUTOINCREMENT, zipCode TEXT, cityName TEXT,"
                    + " streetName TEXT, deliveryFee REAL)",
            "rest_member_reward_log(id INTEGER PRIMARY KEY AUTOINCREMENT, customerId INTEGER, customerName TEXT,"
                    + " customerPhone TEXT, memberTypeName TEXT, operation TEXT, operator TEXT, notes TEXT,"
                    + " rewardPoint REAL, remainingRewardPoint REAL, operationTime TEXT)",
            "rest_gift_card(id INTEGER PRIMARY KEY AUTOINCREMENT, cardNumber TEXT, balance REAL, note TEXT,"
                    + " createTime TEXT)",
            "rest_gift_card_log(id INTEGER PRIMARY KEY AUTOINCREMENT, giftCardId INTEGER, transactionType INTEGER,"
                    + " amount REAL, balance REAL, note TEXT, operator TEXT, transactionTime TEXT, orderId INTEGER)",
            // Recipes: selling one unit of a shop item (typeId 0) or modifier (typeId 1),
            // dishId, uses qty of the stock item itemId.
            "rest_inventory_recipe(id INTEGER PRIMARY KEY AUTOINCREMENT, typeId INTEGER, dishId INTEGER,"
                    + " itemId INTEGER, itemName TEXT, qty REAL, unit TEXT)",
            // Payments of the orders (method type 0 is cash), cash drawer periods and their
            // pay in/out, expenses with their categories and items, staff punch records.
            "rest_order_payment(id INTEGER PRIMARY KEY AUTOINCREMENT, orderId INTEGER,"
                    + " paymentMethodId INTEGER, paymentMethodName TEXT, paymentMethodType INTEGER,"
                    + " amount REAL, paidAmt REAL, changeAmt REAL, cashierName TEXT, paymentTime TEXT,"
                    + " gratuityAmount REAL, giftCardId INTEGER, transactionRequestId TEXT)",
            "rest_cash_close_out(id INTEGER PRIMARY KEY AUTOINCREMENT, drawerId INTEGER, drawerName TEXT,"
                    + " waiterName TEXT, startDate TEXT, startTime TEXT, endDate TEXT, endTime TEXT,"
                    + " startAmount REAL, endAmount REAL, inAmount REAL, outAmount REAL, cashSaleAmount REAL,"
                    + " overShortAmount REAL, cashExpected REAL, endCashTotal REAL, note TEXT, orderIds TEXT)",
            "rest_cash_in_out(id INTEGER PRIMARY KEY AUTOINCREMENT, closeOutId INTEGER, type INTEGER,"
                    + " amount REAL, note TEXT, time TEXT, staff TEXT)",
            "rest_expense_category(id INTEGER PRIMARY KEY AUTOINCREMENT, categoryName TEXT)",
            "rest_expense_item(id INTEGER PRIMARY KEY AUTOINCREMENT, categoryId INTEGER, itemName TEXT,"
                    + " payInOut INTEGER)",
            "rest_expense(id INTEGER PRIMARY KEY AUTOINCREMENT, closeOutId INTEGER, categoryId INTEGER,"
                    + " categoryName TEXT, itemId INTEGER, itemName TEXT, amount REAL, payInOut INTEGER,"
                    + " time TEXT)",
            "rest_work_time(id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, userName TEXT,"
                    + " punchIn TEXT, punchOut TEXT)",
            // Payments of the orders, gift cards and their transactions.
            "rest_payment_settlement(id INTEGER PRIMARY KEY AUTOINCREMENT, gatewayId INTEGER, gatewayName TEXT,"
                    + " referenceNumber TEXT, settleTime TEXT, amount REAL, paymentCount INTEGER, message TEXT)",
            "rest_reservation(id INTEGER PRIMARY KEY AUTOINCREMENT, customerName TEXT, tel TEXT, reserveDate TEXT,"
                    + " reserveTime TEXT, personNum INTEGER, note TEXT)",
            "rest_course(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, minute INTEGER)",
            // Delivery zip codes (the fee of each), dining tables.
            "rest_table(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, groupId INTEGER, seatNum INTEGER,"
                    + " sequence INTEGER)",
            // Stock items: the unit an item is bought in, and stock units per purchase unit
            // (its stock unit and warning quantity are rest_item.unit and warnQty).
            "rest_inventory_item_unit(itemId INTEGER PRIMARY KEY, purchaseUnit TEXT, purchaseStockRate REAL)",
    };

    /**
     * The shared helper; it is read and replaced only inside the synchronized get, so two threads
     * calling get at once cannot each build their own.
     */
    private static PosDatabase instance;
    /**
     * The application context the helper was built with; get compares it by identity to decide
     * whether the stored helper can be reused.
     */
    private final Context context;

    /**
     * Private, so helpers come only from get, which always passes an application context.
     */
    private PosDatabase(Context context) {
        // A null cursor factory gives the default cursors. The file is not opened here but on the
        // first getReadableDatabase or getWritableDatabase call, and that is when onCreate or
        // onUpgrade runs.
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    /** One helper per application. */
    public static synchronized PosDatabase get(Context context) {
        // Holding the application context rather than the caller's keeps the static helper from
        // referencing an Activity that was passed in after that Activity ends.
        Context app = context.getApplicationContext();
        // A new helper is built on the first call and whenever the application context differs
        // from the stored one. Within one process that context is normally the same object, so
        // later calls return the existing helper and its open connection.
        if (instance == null || instance.context != app) {
            instance = new PosDatabase(app);
        }
        return instance;
    }

    /**
     * Runs once, when the database file is first created, inside a transaction the helper opens;
     * if any statement throws, none of the tables are kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No entry has a foreign key clause, so the order of the list does not affect whether
        // creation succeeds.
        for (String table : TABLES) {
            // IF NOT EXISTS lets onUpgrade call this on a database that already has most of the
            // tables. Only the missing tables are made, and existing tables keep their columns and
            // rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
    }

    /**
     * Tables added since the installed version are created; existing ones keep their rows.
     * Version 2 adds rest_company.gratuityEnable, on as DefaultData sets it, and rest_order.refundReason, refundTime.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a database created at version 1 takes these steps. A database created fresh at
        // version 2 already has the columns from TABLES, and ALTER TABLE ADD COLUMN throws when
        // the column already exists.
        if (oldVersion < 2) {
            // SQLite fills every existing company row with the default, so an install upgraded
            // from version 1 reads gratuityEnable as 1.
            db.execSQL("ALTER TABLE rest_company ADD COLUMN gratuityEnable INTEGER DEFAULT 1");
            // These columns have no default, so orders saved before the upgrade read NULL for
            // refundReason and refundTime.
            db.execSQL("ALTER TABLE rest_order ADD COLUMN refundReason TEXT");
            db.execSQL("ALTER TABLE rest_order ADD COLUMN refundTime TEXT");
        }
        // Runs after the column steps so that any table in TABLES that the old database lacks is
        // created too. A later schema change adds its own oldVersion check above this call and
        // raises VERSION.
        onCreate(db);
    }
}
