package app.db.seed;

import app.core.AppPreferences;
import android.net.Uri;
import android.content.Intent;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.core.PromotionProcessor;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.OrderModifier;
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

    /** Keeps the export folder the user picked (result 202) as the export path. */
    public static void setExportLocation(Activity activity, Intent data, AppPreferences prefs) {
        Uri folder = data.getData();
        try {
            activity.getContentResolver().takePersistableUriPermission(folder,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            // a plain folder path needs no grant
        }
        prefs.setExportPath(folder.toString());
    }

    /**
     * Works the running promotions out again over the cart lines. Member prices are applied after
     * this (OrderItemDiscounts.applyMemberPrice), so memberPriceEnabled does not change it.
     */
    public static void applyPromotions(List<PromotionDiscount> promotions, boolean memberPriceEnabled,
                                       List<OrderItem> items) {
        new PromotionProcessor().applyPromotions(false, promotions, items);
    }

    /** A new order line of qty units of the item, at its list price, stamped now. */
    public static OrderItem toOrderItem(Category category, Item item, double qty) {
        OrderItem orderItem = new OrderItem();
        orderItem.setCategoryId(category.getId());
        orderItem.setCategoryName(category.getName());
        orderItem.setPrice(item.getPrice());
        orderItem.setQty(qty);
        setupOrderItem(orderItem, item);
        return orderItem;
    }

    public static OrderItem createOrderItem(Category category, Item item, double qty) {
        return toOrderItem(category, item, qty);
    }

    /** Copies the item's id and name to the line and stamps its order time if it has none. */
    public static void setupOrderItem(OrderItem orderItem, Item item) {
        orderItem.setItemId(item.getId());
        orderItem.setItemName(item.getName());
        orderItem.setModifierGroupIds(item.getModifierGroupIds());
        orderItem.setDiscountable(item.isDiscountable());
        orderItem.setPrinterIds(item.getPrinterIds());
        if (orderItem.getCategoryId() == 0) {
            orderItem.setCategoryId(item.getCategoryId());
        }
        if (orderItem.getOrderTime() == null) {
            orderItem.setOrderTime(date.DateUtil.getCurrentTime());
        }
        orderItem.setBasePromotionQty(orderItem.getQty());
    }

    /**
     * The item's price for the customer: member price 1, 2 or 3 for a customer of member type
     * 1, 2 or 3 when that price is set, else the list price.
     */
    public static double getItemPrice(Customer customer, Item item) {
        if (customer != null) {
            double[] memberPrices = {item.getMemberPrice1(), item.getMemberPrice2(), item.getMemberPrice3()};
            int type = customer.getMemberTypeId();
            if (type >= 1 && type <= 3 && memberPrices[type - 1] != 0) {
                return memberPrices[type - 1];
            }
        }
        return item.getPrice();
    }

    /** Whether the promotion runs on the weekday (1 Sunday ... 7 Saturday). */
    public static boolean isPromotionOnDay(int weekday, PromotionDiscount promotion) {
        return weekday >= 1 && weekday <= 7 && promotion.getWeekDays()[weekday - 1];
    }

    /** How many chosen modifiers belong to the group. */
    public static int countByGroup(List<OrderModifier> modifiers, long groupId) {
        int count = 0;
        for (OrderModifier modifier : modifiers) {
            if (modifier.getGroupId() == groupId) {
                count++;
            }
        }
        return count;
    }

    /** One unit of the modifier on the line; type 2 takes its price off. */
    public static OrderModifier createOrderModifier(OrderItem orderItem, Modifier modifier) {
        OrderModifier orderModifier = new OrderModifier();
        orderModifier.setModifierId(modifier.getId());
        orderModifier.setGroupId(modifier.getGroupId());
        orderModifier.setModifierName(modifier.getName());
        orderModifier.setPrice(modifier.getType() == 2 ? -modifier.getPrice() : modifier.getPrice());
        orderModifier.setQty(1);
        return orderModifier;
    }

    /** Keeps a picked folder (request 202) as the export folder, with lasting access to it. */
    public static void handlePathResult(Activity activity, android.content.Intent data,
                                        app.core.AppPreferences settings) {
        android.net.Uri uri = data.getData();
        try {
            activity.getContentResolver().takePersistableUriPermission(uri,
                    android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            util.ErrorLogger.log(e);
        }
        settings.put("prefExportFolder", uri.toString());
    }

    public static void saveFolderUri(Activity activity, Intent data, AppPreferences prefs) {
        setExportLocation(activity, data, prefs);
    }

    /** Copies of every modifier group, each picked when the item's modifierGroupIds holds it. */
    public static List<com.dormevo.pos.bean.ModifierGroup> buildModifierGroups(Item item,
            List<com.dormevo.pos.bean.ModifierGroup> all) {
        List<Long> ids = helper.ItemIdUtil.parse(item.getModifierGroupIds());
        List<com.dormevo.pos.bean.ModifierGroup> list = new java.util.ArrayList<>();
        for (com.dormevo.pos.bean.ModifierGroup g : all) {
            com.dormevo.pos.bean.ModifierGroup copy = new com.dormevo.pos.bean.ModifierGroup();
            copy.setId(g.getId());
            copy.setName(g.getName());
            copy.setPicked(ids.contains(g.getId()));
            list.add(copy);
        }
        return list;
    }

    /** The item takes the ids of the picked groups ("2,5"). */
    public static void setModifierGroups(Item item, List<com.dormevo.pos.bean.ModifierGroup> groups) {
        List<Long> ids = new java.util.ArrayList<>();
        for (com.dormevo.pos.bean.ModifierGroup g : groups) {
            if (g.isPicked()) {
                ids.add(g.getId());
            }
        }
        item.setModifierGroupIds(helper.ItemIdUtil.toIdString(ids));
    }

    /** The names of the groups an id list names, joined by ", ". */
    public static String getModifierGroupNames(String ids, List<com.dormevo.pos.bean.ModifierGroup> groups) {
        java.util.Map<Long, String> names = new java.util.HashMap<>();
        for (com.dormevo.pos.bean.ModifierGroup g : groups) {
            names.put(g.getId(), g.getName());
        }
        return helper.ItemIdUtil.getItemNames(helper.ItemIdUtil.parse(ids), names);
    }

    /** The names of the fields, in order. */
    public static java.util.List<String> toNames(java.util.List<com.dormevo.pos.bean.Field> fields) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.dormevo.pos.bean.Field f : fields) {
            names.add(f.getName());
        }
        return names;
    }

    /** The names of the fields, as a new list the caller may change. */
    public static java.util.List<String> copy(java.util.List<com.dormevo.pos.bean.Field> fields) {
        return toNames(fields);
    }

    /**
     * Before the member price is worked out again (the order's customer changed): the lines drop
     * the member price they carry.
     */
    public static void updateItemPrices(Context context, boolean useMemberPrice, List<OrderItem> items) {
        app.core.OrderItemListUtils.clearMemberPrice(items);
    }

    /** A payment of the whole order by the first payment method (the order screen's Pay exactly). */
    public static com.dormevo.pos.bean.OrderPayment createPayment(com.dormevo.pos.bean.Order order,
            List<com.dormevo.pos.bean.PaymentMethod> methods) {
        com.dormevo.pos.bean.OrderPayment payment = new com.dormevo.pos.bean.OrderPayment();
        payment.setOrderId(order.getId());
        payment.setAmount(order.getAmount());
        payment.setPaidAmt(order.getAmount());
        if (methods != null && !methods.isEmpty()) {
            payment.setPaymentMethodName(methods.get(0).getName());
            payment.setPaymentMethodType(methods.get(0).getType());
        }
        return payment;
    }
}
