package app.db.seed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevo.restpos.LoginActivity;
import com.dormevo.restpos.POSApp;

public final class OrderActions {

    /** The main screen, the retail sale screen. */
    public static final String MAIN_ACTIVITY = "com.dormevo.restpos.OpOrderTakeRetailActivity";

    private OrderActions() {
    }

    /** Inactivity timeout: back to the login screen, closing the screens above it. */
    public static void onTimeout(Context context) {
        Intent intent = new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Opens the main screen after login or when an order screen closes. */
    public static void startMainActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, MAIN_ACTIVITY));
    }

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

    /** After a licence upgrade: reloads the settings it can change and redraws the screen. */
    public static void refreshAfterUpgrade(Activity activity) {
        POSApp.getInstance().loadAllSettings();
        activity.recreate();
    }
}
