package b2;

import android.app.Activity;
import android.content.Context;

import app.db.seed.FeatureUtil;
import app.db.seed.OrderActions;

/** Screen hand-offs of the older screens: e-mailing a file, the feature gate. */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void sendEmail(Activity activity, String path, String[] emails, String subject) {
        OrderActions.sendEmail(activity, path, emails, subject);
    }

    public static boolean checkFeature(String feature, Context context, String source) {
        return FeatureUtil.hasFeature(feature, context, source);
    }

    public static void showUpgrade(Context context, String feature) {
        FeatureUtil.showFeaturePurchase(context, feature);
    }
}
