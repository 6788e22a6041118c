package app.db.seed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.LoginActivity;
import com.dormevo.restpos.OpOrderTakeRetailActivity;
import com.dormevo.retail.pos.st.R;
import com.dormevo.restpos.POSApp;

public final class OrderActions {

    private OrderActions() {
    }

    /** Inactivity timeout: back to the login screen, closing the screens above it; signed out, no countdown. */
    public static void onTimeout(Context context) {
        POSApp.getInstance().stopAutoLogout();
        Intent intent = new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Opens the main screen after login or when an order screen closes. */
    public static void startMainActivity(Activity activity) {
        Order order = new Order();
        order.setOrderType(RETAIL_ORDER_TYPE);
        activity.startActivity(new Intent(activity, OpOrderTakeRetailActivity.class).putExtra("bundleOrder", order));
    }

    /** Orders of the retail sale screen (its role permissions are function 1001 + type, 1003). */
    public static final int RETAIL_ORDER_TYPE = 2;

    /** Opens a gated screen when its feature is bought, else the purchase prompt. */
    public static void openFeature(String feature, Class<?> target, Activity activity) {
        if (FeatureUtil.hasFeature(feature, activity, null)) {
            activity.startActivity(new Intent(activity, target));
        } else {
            FeatureUtil.showFeaturePurchase(activity, feature);
        }
    }

    public static void startFeatureActivity(String feature, Class<?> target, Activity activity) {
        openFeature(feature, target, activity);
    }

    public static boolean hasFeature(String feature, Context context, String source) {
        return FeatureUtil.hasFeature(feature, context, source);
    }

    public static boolean isFeatureAvailable(String feature, Context context, String source) {
        return FeatureUtil.hasFeature(feature, context, source);
    }

    public static void showFeatureLocked(Context context, String feature) {
        FeatureUtil.showFeaturePurchase(context, feature);
    }

    public static void requestFeature(Context context, String feature) {
        FeatureUtil.showFeaturePurchase(context, feature);
    }

    public static void promptFeature(Context context, String feature) {
        FeatureUtil.showFeaturePurchase(context, feature);
    }

    /** The kitchen orders go to the saved display from now on: the app's display list is renewed. */
    public static void syncKitchenDisplay(Context context, com.dormevo.pos.bean.KitchenDisplay display) {
        com.dormevo.restpos.POSApp.getInstance().reloadKitchenDisplays();
    }

    /**
     * Opens a screen of the app by its class name (screens that other parts of the app bring);
     * one not in the app yet says so instead.
     */
    public static void startByName(Activity activity, Intent intent, String simpleName, int requestCode) {
        intent.setClassName(activity, "com.dormevo.restpos." + simpleName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.msgScreenNotAvailable, Toast.LENGTH_LONG).show();
        } else if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** A gated screen given by class name. */
    public static void openFeature(String feature, String simpleName, Activity activity) {
        if (FeatureUtil.hasFeature(feature, activity, null)) {
            startByName(activity, new Intent(), simpleName, -1);
        } else {
            FeatureUtil.showFeaturePurchase(activity, feature);
        }
    }

    public static void openSettingsForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, com.dormevo.restpos.SettingActivity.class), requestCode);
    }

    public static void openRefund(Activity activity, String title) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.ReceiptListActivity.class).putExtra("bundleTitle", title));
    }

    public static void openManageCustomers(Activity activity) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.CustomerListActivity.class));
    }

    public static void openTaxReport(Activity activity) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.ReportTaxActivity.class));
    }

    public static void openDatabase(Activity activity) {
        startByName(activity, new Intent(), "DatabaseActivity", -1);
    }

    /** The order screen again with the saved order (ordered: its lines are sent). */
    public static void startOrderActivity(Activity activity, Order order, boolean ordered) {
        activity.startActivity(new Intent(activity, OpOrderTakeRetailActivity.class)
                .putExtra("bundleOrder", order).putExtra("bundleOrdered", ordered));
    }

    public static void startOrderListActivity(Activity activity, int takeOrderMode) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpOrderTableActivity.class)
                .putExtra("bundleTakeOrderMode", takeOrderMode));
    }

    public static void startOtherOrderActivity(Activity activity) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpOrderUnpaidActivity.class));
    }

    // The payment screens and where a paid order goes next.

    /** The payment screen for the order (result: the order as it left the screen). */
    public static void openPayment(Activity activity, Order order) {
        activity.startActivityForResult(new Intent(activity, com.dormevo.restpos.OpOrderPaymentActivity.class)
                .putExtra("bundleOrder", order), 8);
    }

    /** Split the bill; the split screen answers request 7 with the order left to pay. */
    public static void openSplit(Activity activity, Order order) {
        activity.startActivityForResult(new Intent(activity, com.dormevo.restpos.OpOrderSplitActivity.class)
                .putExtra("bundleOrder", order), 7);
    }

    public static void openSettlementHistory(Activity activity) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpSettlementHistoryActivity.class));
    }

    /** The main screen (the one below is closed) with a new order. */
    public static void openHome(Activity activity) {
        Order order = new Order();
        order.setOrderType(RETAIL_ORDER_TYPE);
        activity.startActivity(new Intent(activity, OpOrderTakeRetailActivity.class).putExtra("bundleOrder", order)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static void openNewOrder(Activity activity) {
        startMainActivity(activity);
    }

    public static void openTables(Activity activity) {
        startOrderListActivity(activity, 0);
    }

    public static void openOrderList(Activity activity) {
        startOrderListActivity(activity, 0);
    }

    /** The unpaid orders and their detail. */
    public static void openOrderDetail(Activity activity) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpOrderUnpaidActivity.class));
    }

    public static void openTakeaway(Activity activity) {
        startByName(activity, new Intent(), "OpOrderTakeoutActivity", -1);
    }

    public static void openReceipt(Activity activity) {
        startByName(activity, new Intent(), "ReceiptListActivity", -1);
    }

    /** The order screen of a table (the delivery orders' table). */
    public static void openOrderEdit(Activity activity, int tableId) {
        startByName(activity, new Intent().putExtra("bundleTableId", (long) tableId), "OpOrderTakeActivity", -1);
    }

    /** An unpaid order opened again on the order screen. */
    public static void openOrder(Activity activity, Order order) {
        startOrderActivity(activity, order, true);
    }

    /** An unpaid order to the payment screen. */
    public static void payOrder(Activity activity, Order order) {
        openPayment(activity, order);
    }

    /** After a licence upgrade: reloads the settings it can change and redraws the screen. */
    public static void refreshAfterUpgrade(Activity activity) {
        POSApp.getInstance().loadAllSettings();
        activity.recreate();
    }

    /** A written file (a report's CSV export) sent by e-mail to the given addresses. */
    public static void shareFile(Activity activity, String path, String[] emails, String subject) {
        sendEmail(activity, path, emails, subject);
    }

    /** An e-mail with the file at path attached (util.ActivityNavigator.sendEmail). */
    public static void sendEmail(Context context, String path, String[] to, String subject) {
        util.ActivityNavigator.sendEmail(context, path, to, subject);
    }

    // Order taking for tables, quick service, takeout and delivery

    /** The delivery order screen with the order of the delivery form (ordered: its lines are sent); result 7. */
    public static void openOrder(Activity activity, Order order, boolean ordered) {
        activity.startActivityForResult(new Intent(activity, com.dormevo.restpos.OpOrderTakeDeliveryActivity.class)
                .putExtra("bundleOrder", order).putExtra("bundleOrdered", ordered), 7);
    }

    /** The delivery order screen again with the order. */
    public static void openOrderScreen(Activity activity, Order order, boolean ordered) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpOrderTakeDeliveryActivity.class)
                .putExtra("bundleOrder", order).putExtra("bundleOrdered", ordered));
    }

    /**
     * Prints the lines on the kitchen (item) printers as kitchen tickets and, when every enabled
     * printer printed, marks them sent (status 1) in rest_order_item. Code 4 is a first send;
     * resend prints them again.
     */
    public static void sendOrderItems(Activity activity, Order order, java.util.List<com.dormevo.pos.bean.OrderItem> items,
            int code, boolean resend) {
        boolean printed = true;
        for (com.dormevo.pos.bean.POSPrinterSetting printer : com.dormevo.restpos.POSApp.getInstance().getItemPrinters()) {
            if (!printer.isEnable()) {
                continue;
            }
            try {
                printer.PrinterConnector connector = new printer.PrinterConnector(activity, printer);
                for (android.graphics.Bitmap ticket : app.print.receipt.KitchenTicket.print(activity, printer, order, items)) {
                    connector.print(ticket);
                }
            } catch (Exception e) {
                printed = false;
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        if (!printed) {
            return;
        }
        android.database.sqlite.SQLiteDatabase db = app.db.PosDatabase.get(activity).getWritableDatabase();
        for (com.dormevo.pos.bean.OrderItem item : items) {
            item.setStatus(1);
            db.execSQL("UPDATE rest_order_item SET status = 1 WHERE id = ?", new Object[]{item.getId()});
        }
    }

    /** The kitchen displays take the order's lines: their list is renewed. */
    public static void notifyKitchen(Context context, java.util.List<com.dormevo.pos.bean.OrderItem> items) {
        com.dormevo.restpos.POSApp.getInstance().reloadKitchenDisplays();
    }

    /** The order lines changed (transfer): the kitchen displays take them again. */
    public static void updateOrderItems(Context context, java.util.List<com.dormevo.pos.bean.OrderItem> items) {
        notifyKitchen(context, items);
    }

    /** The order is sent: the order screen closes. */
    public static void closeOrderFlow(Activity activity) {
        activity.finish();
    }

    /** The session is no longer valid: back to the login screen. */
    public static void forceLogin(Activity activity) {
        onTimeout(activity);
        activity.finish();
    }

    /** Another order of the table: the table screen picks it (the order screen is closed). */
    public static void startSwitchOrder(Activity activity, Order order, app.core.AppPreferences prefs) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpOrderTableActivity.class)
                .putExtra("bundleOrder", order).putExtra("bundleTakeOrderMode", prefs.getTakeOrderMode()));
    }

    /** The dine-in order screen with the order (ordered: its lines are sent). */
    public static void startOrderTake(Activity activity, Order order, boolean ordered) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpOrderTakeActivity.class)
                .putExtra("bundleOrder", order).putExtra("bundleOrdered", ordered));
    }

    public static void printOrderItems(Activity activity, Order order, java.util.List<com.dormevo.pos.bean.OrderItem> items,
            int code, boolean resend) {
        sendOrderItems(activity, order, items, code, resend);
    }

    public static void syncOrderItems(Context context, java.util.List<com.dormevo.pos.bean.OrderItem> items) {
        notifyKitchen(context, items);
    }

    /** The order is sent: back to the table screen. */
    public static void returnToMain(Activity activity) {
        activity.finish();
        startOrderListActivity(activity, new app.core.AppPreferences(activity).getTakeOrderMode());
    }

    /** The session is no longer valid: back to the login screen. */
    public static void relogin(Activity activity) {
        onTimeout(activity);
    }

    /** After a send with order mode "0": back to the start screen with a new order. */
    public static void afterOrderSubmitted(Activity activity) {
        activity.finish();
    }

    /** Back to the start (the main screen), closing the order screen. */
    public static void returnToStart(Activity activity) {
        openHome(activity);
        activity.finish();
    }

    public static void startPayment(Activity activity, Order order) {
        openPayment(activity, order);
    }

    /** Prints the lines on the kitchen (item) printers (code 5 a change such as a void, 6 a resend). */
    public static void printOrder(Activity activity, Order order, java.util.List<com.dormevo.pos.bean.OrderItem> items,
            int code, boolean resend) throws com.dormevo.printer.PrinterException {
        for (com.dormevo.pos.bean.POSPrinterSetting printer : com.dormevo.restpos.POSApp.getInstance().getItemPrinters()) {
            if (printer.isEnable()) {
                printer.PrinterConnector connector = new printer.PrinterConnector(activity, printer);
                for (android.graphics.Bitmap ticket : app.print.receipt.KitchenTicket.print(activity, printer, order, items)) {
                    connector.print(ticket);
                }
            }
        }
    }

    /** The order's lines changed: the kitchen displays take them again. */
    public static void notifyItemsChanged(Activity activity, java.util.List<com.dormevo.pos.bean.OrderItem> items) {
        notifyKitchen(activity, items);
    }

    /** Nothing is left on the order: back to the table screen. */
    public static void handleEmptyOrder(Activity activity) {
        returnToMain(activity);
    }

    // The table screen's buttons and menu.

    /** A new takeout order named by the text. */
    public static void openTakeout(Activity activity, String name) {
        openNamedOrder(activity, name, 1);
    }

    /** A new tab order (type 8) named by the text. */
    public static void openTab(Activity activity, String name) {
        openNamedOrder(activity, name, 8);
    }

    private static void openNamedOrder(Activity activity, String name, int orderType) {
        Order order = new Order();
        order.setOrderType(orderType);
        order.setTableName(name);
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpOrderTakeoutActivity.class)
                .putExtra("bundleOrder", order));
    }

    /** The delivery customer form. */
    public static void openDelivery(Activity activity) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.OpOrderDeliveryCustomerActivity.class));
    }

    /** The open orders. */
    public static void openOrder(Activity activity) {
        startOtherOrderActivity(activity);
    }

    public static void openSettings(Activity activity, int requestCode) {
        openSettingsForResult(activity, requestCode);
    }

    public static void showRefund(Activity activity, String title) {
        openRefund(activity, title);
    }

    public static void openCustomerList(Activity activity) {
        openManageCustomers(activity);
    }

    public static void openVoidReport(Activity activity) {
        activity.startActivity(new Intent(activity, com.dormevo.restpos.ReportVoidActivity.class));
    }

    /** Leaves the table screen: back to the login screen. */
    public static void goToHome(Activity activity) {
        onTimeout(activity);
    }

    /** The day is closed: sign in again for the next one. */
    public static void afterEndOfDay(Activity activity) {
        activity.finish();
        onTimeout(activity);
    }

    // Under the names the quick service screen calls.

    public static void startRefund(Activity activity, String title) {
        openRefund(activity, title);
    }

    public static void startCustomerManager(Activity activity) {
        openManageCustomers(activity);
    }

    public static void startTaxReport(Activity activity) {
        openTaxReport(activity);
    }

    public static void startSettingActivity(Activity activity, int requestCode) {
        openSettingsForResult(activity, requestCode);
    }

    public static void startDatabase(Activity activity) {
        openDatabase(activity);
    }
}
