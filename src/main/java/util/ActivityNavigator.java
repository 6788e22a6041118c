package util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

import app.db.seed.FeatureUtil;


/** Opening screens and other apps. */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    /** An e-mail with the file at path attached (none when null) to the given addresses. */
    public static void sendEmail(Context context, String path, String[] to, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /** The feature gate: whether the feature is bought (source names the caller). */
    public static boolean isPurchased(String feature, Context context, String source) {
        return FeatureUtil.hasFeature(feature, context, source);
    }

    /** The purchase prompt of a feature. */
    public static void showPurchaseDialog(Context context, String feature) {
        FeatureUtil.showFeaturePurchase(context, feature);
    }

    public static boolean checkFeature(String feature, Context context, String source) {
        return isPurchased(feature, context, source);
    }

    public static void showUpgrade(Context context, String feature) {
        showPurchaseDialog(context, feature);
    }

    // Where the older payment screen goes once an order is paid (app.db.seed.OrderActions).

    public static void goTable(android.app.Activity activity) {
        app.db.seed.OrderActions.openHome(activity);
    }

    public static void goRoomTable(android.app.Activity activity) {
        app.db.seed.OrderActions.openTables(activity);
    }

    public static void goOrder(android.app.Activity activity) {
        app.db.seed.OrderActions.openHome(activity);
    }

    public static void goOrderList(android.app.Activity activity) {
        app.db.seed.OrderActions.openOrderList(activity);
    }

    public static void goHistory(android.app.Activity activity) {
        app.db.seed.OrderActions.openReceipt(activity);
    }

    public static void goDirectPay(android.app.Activity activity) {
        app.db.seed.OrderActions.openHome(activity);
    }

    public static void goReceipt(android.app.Activity activity) {
        app.db.seed.OrderActions.openReceipt(activity);
    }

    public static void goQuickOrder(android.app.Activity activity, int paymentTypeId) {
        app.db.seed.OrderActions.openHome(activity);
    }

    /** Split the bill; the answer comes back as request 7. */
    public static void goSplit(android.app.Activity activity, com.dormevo.pos.bean.Order order) {
        app.db.seed.OrderActions.openSplit(activity, order);
    }

    /** The delivery order screen with the order of the older delivery form (ordered: its lines are sent); result 7. */
    public static void startTakeOrder(android.app.Activity activity, com.dormevo.pos.bean.Order order, boolean ordered) {
        activity.startActivityForResult(new android.content.Intent(activity, com.dormevo.restpos.TakeOrderDeliveryActivity.class)
                .putExtra("bundleOrder", order).putExtra("bundleOrdered", ordered), 7);
    }
}
