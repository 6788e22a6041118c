/*
 * Builds the seed records and defaults that the point-of-sale data starts from: users and user
 * types, role permissions, payment methods, discounts, the company, a sample order, printer
 * settings and print-option maps. Most text comes from Android string and array resources through
 * the passed Context, so it follows the device language. The role-permission builder depends on
 * createDefaultUserTypes and a function-id array resource, and applies per-role tables of bits to
 * strip from each function's default value. Every method builds new objects on each call, and the
 * class keeps no static state.
 */
package app.db.seed;

import android.content.Context;
import android.content.res.Resources;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.retail.pos.st.R;

import common.BoolFormatter;
import common.LanguageSource;
import app.core.AppPreferences;
import app.core.ItemIdsConverter;
import util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultData {
    /**
     * Builds the built-in top account. Id -1 keeps it apart from ids 1 to 3, which
     * createDefaultUsers assigns, and role 0 is the administrator user type's id. Each call builds
     * a new User, so the password reflects the preference as it stands at call time.
     */
    public static User createSuperAdminUser(Context context) {
        User admin = new User();
        admin.setId(-1);
        admin.setAccount(context.getString(R.string.lbSuperAdmin));
        // No password is built in: each install may set its own, and with none it cannot sign in.
        admin.setPassword(android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString("prefSuperAdminPassword", null));
        admin.setRole(0);
        admin.setEnable(true);
        return admin;
    }

    /**
     * create PaymentMethod.
     *
     * @param context context
     * @return default PaymentMethod list
     */
    public static List<PaymentMethod> createDefaultPaymentMethods(Context context) {
        // Read from Locale.getDefault(), so the choice follows the process default locale rather
        // than anything in the Context.
        String countryCode = Locale.getDefault().getCountry();
        List<PaymentMethod> paymentMethods = new ArrayList<>();
        // Ids 1 to 7 are fixed in code rather than assigned by list position, so a method keeps
        // the same id whichever subset a country receives.
        PaymentMethod pm1 = new PaymentMethod(1, context.getString(R.string.lbCash),
                0, true, true,
                true);
        PaymentMethod pm2 = new PaymentMethod(2, context.getString(R.string.lbMaster),
                1, false,
                true,
                false);
        PaymentMethod pm3 = new PaymentMethod(3, context.getString(R.string.lbVisa), 1,
                false, true,
                false);
        PaymentMethod pm4 = new PaymentMethod(4, context.getString(R.string.lbDebitCard),
                2, false,
                true, false);
        PaymentMethod pm5 = new PaymentMethod(5, context.getString(R.string.lbCheque), 3,
                true, true,
                false);
        PaymentMethod pm6 = new PaymentMethod(6, context.getString(R.string.lbAlipay), 2,
                false, true,
                false);
        PaymentMethod pm7 = new PaymentMethod(7, context.getString(R.string.lbOnline), 6,
                false, true,
                false);

        // Cash is added before the switch, so it is first in the result for every country.
        paymentMethods.add(pm1);

        // US, DE and any other country get the same three extra methods (ids 2, 3 and 7), giving
        // four entries, while CN gets ids 6 and 7, giving three. Example: a device set to CN
        // yields ids 1, 6, 7 in that order.
        switch (countryCode) {
            case "US":
                paymentMethods.add(pm2);
                paymentMethods.add(pm3);
                paymentMethods.add(pm7);
                break;
            case "CN":
                paymentMethods.add(pm6);
                paymentMethods.add(pm7);
                break;
            case "DE":
                paymentMethods.add(pm2);
                paymentMethods.add(pm3);
                paymentMethods.add(pm7);
                break;
            default:
                paymentMethods.add(pm2);
                paymentMethods.add(pm3);
                paymentMethods.add(pm7);
        }

        return paymentMethods;
    }


    /**
     * Each array entry is a comma-separated record: a name, then two flags parsed by
     * BoolFormatter. The result keeps the order of the resource array.
     */
    public static List<Discount> createDefaultDiscounts(Context context) {
        List<Discount> discounts = new ArrayList<>();
        String[] discountStr = context.getResources().getStringArray(
                R.array.menuDiscountReasonArrayRetail);
        for (String d : discountStr) {
            // A plain split on commas, so a name containing a comma shifts the flag fields. An
            // entry with fewer than three fields throws ArrayIndexOutOfBoundsException at data[1]
            // or data[2], and fields past the third are ignored.
            String[] data = d.split(",");
            Discount discount = new Discount(data[0], BoolFormatter.parseBoolean(data[1]),
                    BoolFormatter.parseBoolean(data[2]));
            discounts.add(discount);
        }
        return discounts;
    }

    /**
     * create default company.
     *
     * @param context : application context
     * @return default company
     */
    public static Company createDefaultCompany(Context context) {
        Company company = new Company();
        Resources res = context.getResources();

        // Id 1 is the only company row built here. Address, contact and the second and third tax
        // names start blank.
        company.setId(1);
        company.setName(res.getString(R.string.companyName));
        company.setAddress1("");
        company.setAddress2("");
        company.setEmail("");
        company.setTel("");
        // The open period covers the whole day, from 00:00 to 23:59.
        company.setTimeIn("00:00");
        company.setTimeOut("23:59");
        // Only the first tax gets a rate and a resource name. The other two taxes get no rate
        // here.
        company.setTax1(10.0);
        company.setTax1Name(res.getString(R.string.lbTax));
        company.setTax2Name("");
        company.setTax3Name("");
        company.setDecimalPlace(2);
        company.setGratuityEnable(true);
        company.setGratuityPercentage1(10.0);
        company.setGratuityPercentage2(15.0);
        company.setGratuityPercentage3(20.0);
        return company;
    }

    /**
     * Builds an order in memory with fixed figures that agree with each other, plus one payment
     * and a customer. Items: 1 × 50 + 2 × 38 + 1 × 0 = 126, the subtotal. Then 126 − 10 discount +
     * 10 service + 7 tax = 133, which is both the amount and the tax-1 total. Cash paid 200 leaves
     * change 67. Nothing here recomputes these figures, so changing a price, quantity or charge
     * means updating them together.
     */
    public static Order createSampleOrder(Context context) {
        Resources res = context.getResources();

        Order order = new Order();
        order.setId(1L);
        order.setWaiterName(res.getString(R.string.lbCashier));
        order.setInvoiceNum("A-00001");
        order.setTableId(1L);
        order.setOrderType(8);
        order.setAmount(133.0);
        order.setPersonNum(3);
        // Only the end time is the real current time; item order and end times are fixed strings.
        order.setEndTime(DateUtil.getCurrentDateTime());
        order.setSubTotal(126.0);
        order.setDiscountAmt(10.0);
        order.setDiscountReason(res.getString(R.string.lbDiscount));
        order.setTax1Amt(7.0);
        order.setTax1TotalAmt(133.0);
        order.setTax1Name(context.getString(R.string.lbTax));
        order.setTaxStatus(1);
        order.setServiceAmt(10.0);
        order.setServiceFeeName(res.getString(R.string.lbSurcharge));

        //add OrderItem
        List<OrderItem> orderItemList = new ArrayList<>();
        OrderItem orderItem = new OrderItem();
        orderItem.setItemName(res.getString(R.string.retailOrderItemName1));
        orderItem.setItemId(1L);
        orderItem.setQty(1);
        orderItem.setPrice(50.0);
        orderItem.setOrderTime("2013-09-11 09:01");
        orderItem.setEndTime("2013-09-11 10:01");
        orderItemList.add(orderItem);

        orderItem = new OrderItem();
        orderItem.setItemName(res.getString(R.string.retailOrderItemName2));
        orderItem.setItemId(2L);
        orderItem.setQty(2);
        orderItem.setPrice(38.0);
        orderItem.setOrderTime("2013-09-11 09:02");
        orderItem.setEndTime("2013-09-11 10:02");
        orderItemList.add(orderItem);

        orderItem = new OrderItem();
        orderItem.setItemName(res.getString(R.string.retailOrderItemName3));
        orderItem.setItemId(3L);
        orderItem.setQty(1);
        // A zero-price line adds nothing to the subtotal of 126.
        orderItem.setPrice(0.0);
        orderItem.setOrderTime("2013-09-11 09:02");
        orderItem.setEndTime("2013-09-11 10:02");
        orderItemList.add(orderItem);
        order.setOrderItems(orderItemList);

        // add OrderPayment
        OrderPayment orderPayment = new OrderPayment();
        orderPayment.setAmount(133.0);
        orderPayment.setPaidAmt(200.0);
        orderPayment.setChangeAmt(67.0);
        orderPayment.setCashierName(context.getString(R.string.lbManager));
        orderPayment.setPaymentMethodName(context.getString(R.string.lbCash));

        List<OrderPayment> orderPayments = new ArrayList<>();
        orderPayments.add(orderPayment);
        order.setOrderPayments(orderPayments);

        // add customer
        Customer customer = new Customer();
        customer.setAddress1(res.getString(R.string.lbAddress1));
        customer.setAddress2(res.getString(R.string.lbAddress2));
        customer.setName(res.getString(R.string.lbCustomer));
        customer.setTel("12345678");
        order.setCustomer(customer);
        return order;
    }

    /**
     * Builds one printer setting for the given print type. The type picks the printer name and,
     * for type 8, the header. Port, command strings, margins and paper size are shared defaults,
     * and types 2 and 9 partly override them. Receipt print options are applied to every type.
     */
    public static POSPrinterSetting createPrinterSetting(Context context, int printerType) {
        LanguageSource source = new AppPreferences(context);
        POSPrinterSetting setting = new POSPrinterSetting();
        setting.setHeader(context.getString(R.string.lbStoreHeader));
        setting.setPrintType(printerType);
        setting.setFooter(context.getString(R.string.lbFooter));

        // Command strings are kept as comma-separated text exactly as written and passed to the
        // setting unchanged. The port is held as text and parsed to an int further down.
        String defaultPort = "9100";
        String strDrawerOpenCommand = "1b,70,00,19,fa";
        String strBeepCommand = "1b,42,05,05";
        String strCutCommend = "1d,56,00";
        String strInitialCommand = "1b,40";

        // Types missing from this chain get no printer name set and keep the store header.
        if (setting.getPrintType() == 1) {
            setting.setPrinterName(context.getString(R.string.lbReceipt));
            // Only type 1 changes the drawer flag here; other types keep whatever
            // POSPrinterSetting starts with.
            setting.setEnableDrawer(false);
        } else if (setting.getPrintType() == 7) {
            setting.setPrinterName(context.getString(R.string.lbOrderPrinter));
        } else if (setting.getPrintType() == 8) {
            // Replaces the store header set earlier, so the header assignments must stay in this
            // order.
            setting.setHeader(context.getString(R.string.lbTakeOutPrinter));
            setting.setPrinterName(context.getString(R.string.lbTakeOutPrinter));
        } else if (setting.getPrintType() == 3) {
            setting.setPrinterName(context.getString(R.string.lbReport));
        } else if (setting.getPrintType() == 2) {
            setting.setPrinterName(context.getString(R.string.lbKitchen));
        } else if (setting.getPrintType() == 9) {
            setting.setPrinterName(context.getString(R.string.lbWristband));
        }

        setting.setPort(Integer.parseInt(defaultPort));
        setting.setCommInitial(strInitialCommand);
        setting.setCommCut(strCutCommend);
        setting.setCommDrawer(strDrawerOpenCommand);
        setting.setCommBeep(strBeepCommand);

        // Type 2 ends with size 25 and the others with 23. Type 9 is then overwritten to 38 in the
        // wristband block below.
        if (setting.getPrintType() == 2) {
            setting.setFontSize(25);
        } else {
            setting.setFontSize(23);
        }

        setting.setConnType(0);
        setting.setPrintNum(1);
        // These margins (4, 10, 2, 2) are the shared defaults. The wristband block replaces all
        // four for type 9, so it has to run after these calls.
        setting.setMarginTop(4);
        setting.setMarginBottom(10);
        setting.setMarginLeft(2);
        setting.setMarginRight(2);
        // wristband printers use their own paper size and margins
        if (setting.getPrintType() == 9) {
            setting.setPaperWidth(280);
            setting.setPaperHeight(30);
            setting.setFontSize(38);
            setting.setMarginTop(2);
            setting.setMarginBottom(2);
            setting.setMarginLeft(80);
            setting.setMarginRight(2);
        } else {
            // Every type other than 9 gets paper width 48 and has no paper height set here.
            setting.setPaperWidth(48);
        }
        // Printer type is a separate field from the print type passed in: 30 for type 9 and 31 for
        // every other type.
        if (setting.getPrintType() == 9) {
            setting.setPrinterType(30);
        } else {
            setting.setPrinterType(31);
        }
        setting.setIp("");
        setting.setModel("");
        // The language value from AppPreferences is stored as text by concatenating it with an
        // empty string.
        setting.setLang(source.getLanguage() +"");
        // The receipt option set is used for every print type, kitchen and wristband included, and
        // is handed with the setting to ItemIdsConverter.applyPrintOptions.
        Map<String, Boolean> printOptions = createReceiptPrintOptions();
        ItemIdsConverter.applyPrintOptions(printOptions, setting);
        return setting;
    }

    /**
     * Returns a new map with all 23 display flags false. createReceiptPrintOptions starts from it
     * and turns chosen flags on. Each call allocates a fresh HashMap, so callers can change the
     * result without affecting other calls.
     */
    private static Map defaultDisplayFlags() {
        Map<String, Boolean> map = new HashMap<>();
        map.put("displayCustomer", false);
        map.put("displayTableName", false);
        map.put("displayGuestNumber", false);
        map.put("displayInvoiceNumber", false);
        map.put("displayOrderNumber", false);
        map.put("displayStaffName", false);
        map.put("displayOrderTime", false);
        map.put("displayTaxNumber", false);
        map.put("displayBarcode", false);
        map.put("displayTipGuide", false);
        map.put("displayOrderPrice", false);
        map.put("displayItemZeroPrice", false);
        map.put("displaySequenceOrder", false);
        map.put("displayQtyBeforeItem", false);
        map.put("displayCustomerName", false);
        map.put("displayCustomerDetail", false);
        map.put("displayKitchenAmount", false);
        map.put("displayPrintSeparate", false);
        map.put("displayBothName", false);
        map.put("displayCategoryName", false);
        map.put("displaySinglePrice", false);
        map.put("displayItemQty", false);
        map.put("displayTotalQty", false);
        return map;
    }

    /**
     * Create print options for printer settings.
     *
     * @return map String -> Boolean
     */
    public static Map createHiddenPrintOptions() {
        // Holds the same 23 keys as defaultDisplayFlags, all false, but builds them inline rather
        // than calling it. A flag added to one list is not picked up by the other.
        Map<String, Boolean> map = new HashMap<>();
        map.put("displayCustomer", false);
        map.put("displayTableName", false);
        map.put("displayGuestNumber", false);
        map.put("displayInvoiceNumber", false);
        map.put("displayOrderNumber", false);
        map.put("displayStaffName", false);
        map.put("displayOrderTime", false);
        map.put("displayTaxNumber", false);
        map.put("displayBarcode", false);
        map.put("displayTipGuide", false);
        map.put("displayItemZeroPrice", false);
        map.put("displaySequenceOrder", false);
        map.put("displayOrderPrice", false);
        map.put("displayQtyBeforeItem", false);
        map.put("displayCustomerName", false);
        map.put("displayCustomerDetail", false);
        map.put("displayKitchenAmount", false);
        map.put("displayPrintSeparate", false);
        map.put("displayBothName", false);
        map.put("displayCategoryName", false);
        map.put("displaySinglePrice", false);
        map.put("displayItemQty", false);
        map.put("displayTotalQty", false);
        return map;
    }

    /**
     * Create print options for printer settings.
     *
     * @return map String -> Boolean
     */
    public static Map createReceiptPrintOptions() {
        // Starts from the all-false base and turns ten flags on: customer, invoice number, staff
        // name, order time, tax number, barcode, zero-price items, single price, item quantity and
        // total quantity. displayOrderPrice is not set here, so it stays false from the base.
        Map<String, Boolean> map = defaultDisplayFlags();
        map.put("displayCustomer", true);
        map.put("displayTableName", false);
        map.put("displayGuestNumber", false);
        map.put("displayInvoiceNumber", true);
        map.put("displayOrderNumber", false);
        map.put("displayStaffName", true);
        map.put("displayOrderTime", true);
        map.put("displayTaxNumber", true);
        map.put("displayBarcode", true);
        map.put("displayTipGuide", false);
        map.put("displayItemZeroPrice", true);
        map.put("displaySequenceOrder", false);
        // displayKitchenNote is not in the base map, so this put adds a 24th key rather than
        // overwriting one.
        map.put("displayKitchenNote", false);
        map.put("displayQtyBeforeItem", false);
        map.put("displayCustomerName", false);
        map.put("displayCustomerDetail", false);
        map.put("displayKitchenAmount", false);
        map.put("displayPrintSeparate", false);
        map.put("displayBothName", false);
        map.put("displayCategoryName", false);
        map.put("displaySinglePrice", true);
        map.put("displayItemQty", true);
        map.put("displayTotalQty", true);
        return map;
    }

    /**
     * Create user type data.
     *
     * @param context : application context.
     * @return list of user type.
     */
    public static List<UserType> createDefaultUserTypes(Context context) {
        // Ids 0, 1 and 2 match the role numbers that createDefaultUsers and createSuperAdminUser
        // assign. buildRolePermissions switches on these ids to pick each role's table. Every type
        // opens on first page 1.
        List<UserType> userTypes = new ArrayList<UserType>();
        UserType userType = new UserType();
        userType.setId(0);
        userType.setName(context.getString(R.string.lbAdministrator));
        userType.setFirstPage(1);
        userTypes.add(userType);

        userType = new UserType();
        userType.setId(1);
        userType.setName(context.getString(R.string.lbManager));
        userType.setFirstPage(1);
        userTypes.add(userType);

        userType = new UserType();
        userType.setId(2);
        userType.setName(context.getString(R.string.lbCashier));
        userType.setFirstPage(1);
        userTypes.add(userType);
        return userTypes;
    }

    /**
     * Create user data.
     *
     * @param context : application context.
     * @return list of user.
     */
    public static List<User> createDefaultUsers(Context context) {
        // The super admin comes first. It is followed by one enabled user per user type, with id n
        // and role n − 1 (admin, manager, cashier), each with a fixed six-digit password written
        // in code.
        List<User> users = new ArrayList<>();
        users.add(createSuperAdminUser(context));
        User user = new User();
        user.setId(1);
        user.setAccount(context.getString(R.string.lbAdmin));
        user.setPassword("000000");
        user.setRole(0);
        user.setEnable(true);
        users.add(user);

        user = new User();
        user.setId(2);
        user.setAccount(context.getString(R.string.lbManager));
        user.setPassword("111111");
        user.setRole(1);
        user.setEnable(true);
        users.add(user);

        user = new User();
        user.setId(3);
        user.setAccount(context.getString(R.string.lbCashier));
        user.setPassword("222222");
        user.setRole(2);
        user.setEnable(true);
        users.add(user);
        return users;
    }

    /**
     * Each table row is a function id followed by bits to clear from that function's default
     * value, where 0 means clear everything. The order-function row is appended as the last row of
     * the second table. The three tables are then passed as the settings for user type ids 1, 2
     * and 3.
     */
    public static List<RolePermission> createDefaultRolePermissions(Context context) {
        // Manager
        Integer[][] mSettingFunctions = {{1006, 4}, {1016, 0}, {1015, 1}};
        // Rows for 1017 and 1018 appear twice. buildRolePermissions applies every matching row,
        // and a repeated {id, 0} row just sets the value to 0 again.
        Integer[][] sSettingFunctions = {{1001, 0}, {1002, 0}, {1003, 0}, {1006, 0}, {1004, 0}, {1007, 0},
                {1014, 1, 2, 4}, {1013, 0}, {1016, 0}, {1018, 0}, {1018, 0}, {1028, 2},
                {1019, 1, 2, 256, 4, 8, 128, 16, 32, 64}, {1022, 0}, {1023, 0}, {1011, 0},
                {1017, 0}, {1017, 0}, {1015, 0}};
        // Example: this row clears bits 2, 64, 4 and 8 of function 1012. A starting value of 255
        // would become 255 − 78 = 177.
        Integer[] orderFunction = new Integer[]{1012, 2, 64, 4, 8};
        Integer[][] newOrderParams = appendRow(orderFunction, sSettingFunctions);

        Integer[][] cSettingFunctions = {{1006, 0}, {1008, 0}, {1009, 0}, {1010, 0}, {1016, 0}, {1013, 0},
                {1014, 1, 2, 4}, {1018, 0}, {1022, 0}, {1023, 0}, {1028, 1, 2, 8},
                {1012, 4, 2, 64, 8, 128}, {1020, 0}, {1011, 0},
                {1019, 1, 2, 256, 4, 8, 128, 16},
                {1005, 1}, {1017, 0}, {1017, 0}, {1015, 0}};
        return buildRolePermissions(context, mSettingFunctions, newOrderParams, cSettingFunctions);
    }

    /**
     * Returns a new outer array one longer than list, with obj as its last row. The rows are
     * shared by reference, not cloned. A null list throws NullPointerException, and a null obj
     * returns list itself rather than a copy.
     */
    private static Integer[][] appendRow(Integer[] obj, Integer[][] list) {
        if (list == null) {
            throw new NullPointerException("can not null");
        } else if (obj == null) {
            return list;
        } else {
            Integer[][] newList = new Integer[list.length + 1][];
            System.arraycopy(list, 0, newList, 0, list.length);
            newList[list.length] = obj;
            return newList;
        }
    }


    /**
     * Produces one RolePermission per user type per function id in the
     * permissionFunctionIdRetailValue array. The result is ordered by type, then by array
     * position, so its size is types × ids. Each row's sequence is its index in that array, so
     * every role lists functions in the same order.
     */
    private static List<RolePermission> buildRolePermissions(Context context,
                                                             Integer[][] mSettingFunctions,
                                                             Integer[][] sSettingFunctions,
                                                             Integer[][] cSettingFunctions) {
        List<RolePermission> results = new ArrayList<>();
        int[] funcIds = context.getResources()
                .getIntArray(R.array.permissionFunctionIdRetailValue);
        List<UserType> userTypes = DefaultData.createDefaultUserTypes(context);

        for (UserType userType : userTypes) {
            for (int i = 0; i < funcIds.length; i++) {
                int funcId = funcIds[i];

                // Every function starts from the shared default before the role's table trims it.
                int value = PermissionConstants.DEFAULT_FUNCTION_VALUE;
                Integer[][] setting = null;
                // Type ids 1, 2 and 3 take the first, second and third table in turn. Id 4 gets
                // fixed values: 4 for function 1006 and 0 for everything else. Id 0 also holds bit
                // 512 of 1022; any other id keeps DEFAULT_FUNCTION_VALUE.
                switch (userType.getId()) {
                    // Administrator rows get no table, so setting stays null, and every function
                    // except 1022 keeps the default value.
                    case 0:
                        // The administrator holds every entry of the stock menu (bit 512: cost adjustment).
                        if (funcId == 1022) {
                            value = 1023;
                        }
                        break;
                    case 1:
                        setting = mSettingFunctions;
                        break;
                    case 2:
                        setting = sSettingFunctions;
                        break;
                    case 3:
                        setting = cSettingFunctions;
                        break;
                    case 4:
                        if (funcId == 1006) {
                            value = 4;
                        } else {
                            value = 0;
                        }
                        break;
                    default:
                        break;
                }

                // each row is a function id followed by the bits to remove; 0 removes all
                if (setting != null) {
                    // Every row whose id matches is applied, in order. Within a row, bits are
                    // cleared one at a time with AND-NOT, and a 0 entry sets the value to 0 and
                    // ends that row. Example: a default of 15 with row {1014, 1, 2, 4} goes 15 →
                    // 14 → 12 → 8. Rows whose id is not in the resource array never match and have
                    // no effect.
                    for (Integer[] cf : setting) {
                        if (cf[0] == funcId) {
                            for (int j = 1; j < cf.length; j++) {
                                if (cf[j] == 0) {
                                    value = 0;
                                    break;
                                } else {
                                    value = value & (~cf[j]);
                                }
                            }
                        }
                    }
                }

                RolePermission rp = new RolePermission();
                rp.setRole(userType.getId());
                rp.setFunctionId(funcId);
                rp.setFunctionValue(value);
                rp.setSequence(i);
                results.add(rp);
            }
        }

        return results;
    }
}
