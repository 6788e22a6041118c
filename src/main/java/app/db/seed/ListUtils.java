package app.db.seed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.core.PromotionProcessor;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import mail.EmailSender;

/** List and choice helpers of the edit and export screens. */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * Which of the ids are in the stored comma list, in the ids' order: "3,5" against [3, 4, 5]
     * gives {true, false, true}.
     */
    public static boolean[] getCheckedFlags(String storedIds, List<Integer> ids) {
        boolean[] checked = new boolean[ids.size()];
        if (TextUtils.isEmpty(storedIds)) {
            return checked;
        }
        String[] parts = storedIds.split(",");
        for (int i = 0; i < ids.size(); i++) {
            for (String part : parts) {
                if (part.trim().equals(String.valueOf(ids.get(i)))) {
                    checked[i] = true;
                    break;
                }
            }
        }
        return checked;
    }

    public static boolean[] getCheckedStates(String storedIds, List<Integer> ids) {
        return getCheckedFlags(storedIds, ids);
    }

    public static void showPermissionDenied(Context context) {
        Toast.makeText(context, R.string.helperNoPermission, Toast.LENGTH_LONG).show();
    }

    /** Asks the user for the export folder (result 202). */
    public static void requestFolder(Activity activity) {
        EmailSender.shareFile(activity, null);
    }

    public static void requestStoragePermission(Activity activity) {
        requestFolder(activity);
    }

    /**
     * Works the running promotions out again over the cart lines. Member prices are applied after
     * this (OrderItemDiscounts.applyMemberPrice), so memberPriceEnabled does not change it.
     */
    public static void applyPromotions(List<PromotionDiscount> promotions, boolean memberPriceEnabled,
                                       List<OrderItem> items) {
        new PromotionProcessor().applyPromotions(false, promotions, items);
    }
}
