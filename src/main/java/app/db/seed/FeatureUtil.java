package app.db.seed;

import android.content.Context;
import android.content.Intent;

import com.dormevo.restpos.PurchaseActivity;

import app.billing.FeatureStore;

/** The feature gate: a feature key opens only when it has been bought. */
public final class FeatureUtil {

    private FeatureUtil() {
    }

    /** The third argument names where the caller stands; the answer depends on the purchase alone. */
    public static boolean hasFeature(String feature, Context context, String source) {
        return FeatureStore.isPurchased(feature);
    }

    /** Shows the purchase prompt for a feature. */
    public static void showFeaturePurchase(Context context, String feature) {
        Intent intent = new Intent(context, PurchaseActivity.class);
        intent.putExtra(PurchaseActivity.EXTRA_FEATURE, feature);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
