/*
 * Backs the order screens with direct SQLite work: it reads the catalogue (categories with items
 * and stock, modifier groups, kitchen notes, discounts), customers, held carts and open orders,
 * and writes orders and their lines as they are sent, split, combined, moved, voided or cancelled.
 * Results go back through BaseOrderActivity's callbacks, usually wrapped by result() under
 * "serviceData". holdOrder, cancelOrder, submitOrder and saveWithItems write the header row and
 * its lines inside one transaction. Holding and cancelling both end in startNewOrder, so the
 * screen carries on with an empty order of the same type.
 */
package presenter;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.OrderItemListUtils;
import app.db.PosDatabase;
import app.db.seed.OrderActions;
import app.db.seed.OrderCalculator;
import app.dialog.RetailItemSearchDialog;
import app.print.receipt.OrderReceiptRenderer;
import app.print.receipt.PosPrinterService;
import date.DateUtil;

/**
 * The order screen's database work: catalogue, customers, held carts, cancelled orders, gifts and
 * printing. Results go back through the screen's public methods, in a map under "serviceData".
 */
public class OrderEndDayPresenter {

    /**
     * Serves as the context for the database, toasts, printing and intents, and as the target of
     * each callback.
     */
    private final BaseOrderActivity activity;

    public OrderEndDayPresenter(BaseOrderActivity activity) {
        this.activity = activity;
    }

    /**
     * Opened against the application instance, not the screen. The transactional methods keep the
     * returned database in a local, so beginTransaction, the writes and endTransaction all go
     * through the same object.
     */
    private SQLiteDatabase db() {
        return PosDatabase.get(com.dormevo.restpos.POSApp.getInstance()).getWritableDatabase();
    }

    /**
     * Each callback that takes a map reads its payload under the one key "serviceData"; a fresh
     * map is built per call.
     */
    private static Map<String, Object> result(Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("serviceData", data);
        return result;
    }

    /**
     * Columns are looked up by name, so a query whose result lacks the column throws
     * IllegalArgumentException rather than reading another column.
     */
    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static double dbl(Cursor c, String column) {
        return c.getDouble(c.getColumnIndexOrThrow(column));
    }

    private static long num(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    // Catalogue

    /** The categories by sequence, each with its items (stock from rest_item_qty). */
    public List<Category> getCategoryList() {
        // Two passes: categories are read and indexed by id first, then each item from getItems is
        // attached to its category. An item whose categoryId matches no category is left out, and
        // items keep getItems' sequence order within each category.
        List<Category> categories = new ArrayList<>();
        Map<Long, Category> byId = new HashMap<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_category ORDER BY sequence, id", null)) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setId(num(c, "id"));
                category.setName(str(c, "name"));
                category.setBackgroundColor(str(c, "backgroundColor"));
                category.setFontColor(str(c, "fontColor"));
                categories.add(category);
                byId.put(category.getId(), category);
            }
        }
        for (Item item : getItems()) {
            Category category = byId.get(item.getCategoryId());
            if (category != null) {
                category.getItemList().add(item);
            }
        }
        return categories;
    }

    public List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        // The LEFT JOIN keeps items that have no rest_item_qty row; the joined qty is aliased as
        // stock, the name setQty reads below.
        try (Cursor c = db().rawQuery("SELECT i.*, q.qty AS stock FROM rest_item i"
                + " LEFT JOIN rest_item_qty q ON q.id = i.id ORDER BY i.sequence, i.id", null)) {
            while (c.moveToNext()) {
                Item item = new Item();
                item.setId(num(c, "id"));
                item.setCategoryId(num(c, "categoryId"));
                item.setName(str(c, "name"));
                item.setPrice(dbl(c, "price"));
                item.setBarCode1(str(c, "barCode1"));
                item.setBarCode2(str(c, "barCode2"));
                item.setBarCode3(str(c, "barCode3"));
                item.setMemberPrice1(dbl(c, "memberPrice1"));
                item.setMemberPrice2(dbl(c, "memberPrice2"));
                item.setMemberPrice3(dbl(c, "memberPrice3"));
                // The tax ids are read as long and narrowed to int.
                item.setTax1Id((int) num(c, "tax1Id"));
                item.setTax2Id((int) num(c, "tax2Id"));
                item.setTax3Id((int) num(c, "tax3Id"));
                item.setQty(dbl(c, "stock"));
                items.add(item);
            }
        }
        return items;
    }

    /** The stock search dialog shows the chosen item. */
    public void selectItem(Item item, RetailItemSearchDialog dialog) {
        dialog.showItem(item);
    }

    /** A code no item has: a customer with that phone number (a member card) becomes the order's. */
    public void lookupBarcode(String barcode) {
        // Each customer whose tel equals the scanned code is visited and the last one in name
        // order wins; with no match, setCustomer receives null.
        Customer found = null;
        for (Customer customer : queryCustomers("tel = ?", new String[]{barcode})) {
            found = customer;
        }
        activity.setCustomer(found);
    }

    public Map<Integer, Course> loadCourses() {
        // A new empty map on every call, so no courses are offered.
        return new HashMap<>();
    }

    public List<KitchenNote> getKitchenNotes() {
        List<KitchenNote> categories = new ArrayList<>();
        Map<Long, KitchenNote> byId = new HashMap<>();
        // Groups first, then notes attached to their group by groupId, both with the highest
        // sequence first; a note whose group is missing is dropped.
        try (Cursor c = db().rawQuery("SELECT id, name FROM rest_kitchen_note_group ORDER BY sequence DESC, id", null)) {
            while (c.moveToNext()) {
                KitchenNote group = new KitchenNote();
                group.setId(num(c, "id"));
                group.setName(str(c, "name"));
                categories.add(group);
                byId.put(group.getId(), group);
            }
        }
        try (Cursor c = db().rawQuery("SELECT id, name, groupId FROM rest_kitchen_note ORDER BY sequence DESC, id", null)) {
            while (c.moveToNext()) {
                KitchenNote note = new KitchenNote();
                note.setId(num(c, "id"));
                note.setName(str(c, "name"));
                KitchenNote group = byId.get((long) num(c, "groupId"));
                if (group != null) {
                    group.getListNote().add(note);
                }
            }
        }
        return categories;
    }

    /** The modifier groups named in the item's modifierGroupId list. */
    public List<ModifierGroup> getModifierGroups(long itemId) {
        List<ModifierGroup> groups = new ArrayList<>();
        // modifierGroupId holds a comma-separated list; wrapping it and each id in commas makes
        // LIKE match whole ids only. Example: "3,12" becomes ",3,12,", which matches group 12's
        // pattern "%,12,%" but not group 1's "%,1,%".
        try (Cursor c = db().rawQuery("SELECT g.* FROM rest_modifier_group g, rest_item i WHERE i.id = ?"
                + " AND (',' || i.modifierGroupId || ',') LIKE ('%,' || g.id || ',%') ORDER BY g.id",
                new String[]{String.valueOf(itemId)})) {
            while (c.moveToNext()) {
                ModifierGroup group = new ModifierGroup();
                group.setId(num(c, "id"));
                group.setName(str(c, "name"));
                group.setDefaultModifierMinQty((int) num(c, "minQty"));
                group.setDefaultModifierMaxQty((int) num(c, "maxQty"));
                groups.add(group);
            }
        }
        // One query per group; each modifier takes the group's id rather than a value read from
        // its row.
        for (ModifierGroup group : groups) {
            try (Cursor c = db().rawQuery("SELECT * FROM rest_modifier WHERE groupId = ? ORDER BY id",
                    new String[]{String.valueOf(group.getId())})) {
                while (c.moveToNext()) {
                    Modifier modifier = new Modifier();
                    modifier.setId(num(c, "id"));
                    modifier.setGroupId(group.getId());
                    modifier.setName(str(c, "name"));
                    modifier.setPrice(dbl(c, "price"));
                    modifier.setType((int) num(c, "type"));
                    group.getModifiers().add(modifier);
                }
            }
        }
        return groups;
    }

    /** The enabled discount reasons offered for a line. */
    public List<Discount> getDiscounts() {
        // Loaded by OrderStore, the same store OpOrderSplitPresenter saves splits through.
        return new app.db.OrderStore(activity).loadDiscounts();
    }

    // Customers

    private List<Customer> queryCustomers(String where, String[] args) {
        // where is pasted into the SQL as given and args fill its placeholders. Each customer's
        // member type comes from POSApp's cached list, which MemberTypePresenter reloads after
        // every change.
        List<Customer> customers = new ArrayList<>();
        List<MemberType> types = POSApp.getInstance().getMemberTypes();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_customer WHERE " + where + " ORDER BY name", args)) {
            while (c.moveToNext()) {
                Customer customer = new Customer();
                customer.setId(num(c, "id"));
                customer.setName(str(c, "name"));
                customer.setTel(str(c, "tel"));
                customer.setMemberTypeId((int) num(c, "memberTypeId"));
                customer.setRewardPoint(dbl(c, "rewardPoint"));
                customer.setMemberType(OrderItemListUtils.findMemberType(types, customer.getMemberTypeId()));
                customers.add(customer);
            }
        }
        return customers;
    }

    /** The customer picker over all customers. */
    public void loadCustomers() {
        // "1 = 1" keeps the WHERE clause valid with no filter and no arguments.
        List<Customer> customers = queryCustomers("1 = 1", null);
        activity.setCustomers(customers);
        activity.showCustomerPicker(customers, activity.getOrder().getCustomer());
    }

    public void updateOrderCustomer(Order order) {
        ContentValues v = new ContentValues();
        // Only the customer columns change; for an unsaved order (id 0) no row matches, yet
        // onOrderChanged still fires.
        v.put("customerId", order.getCustomerId());
        v.put("customerName", order.getCustomerName());
        db().update("rest_order", v, "id = ?", new String[]{String.valueOf(order.getId())});
        activity.onOrderChanged(result(order));
    }

    public void updatePersonNum(Order order) {
        ContentValues v = new ContentValues();
        v.put("personNum", order.getPersonNum());
        // amount is written as the order object holds it; nothing here recalculates it for the new
        // person count.
        v.put("amount", order.getAmount());
        db().update("rest_order", v, "id = ?", new String[]{String.valueOf(order.getId())});
        activity.onOrderChanged(result(order));
    }

    // Gifts

    public void loadMemberGifts() {
        List<MemberGift> gifts = new ArrayList<>();
        // Items are indexed by id so each gift can carry its item. A gift whose item no longer
        // exists is skipped, and the rest get a bare Category holding only the item's category id.
        Map<Long, Item> items = new HashMap<>();
        for (Item item : getItems()) {
            items.put(item.getId(), item);
        }
        try (Cursor c = db().rawQuery("SELECT * FROM rest_member_gift WHERE enable = ? ORDER BY id", new String[]{"1"})) {
            while (c.moveToNext()) {
                MemberGift gift = new MemberGift();
                gift.setId(num(c, "id"));
                gift.setName(str(c, "name"));
                gift.setRewardPoint(dbl(c, "rewardPoint"));
                gift.setEnable(true);
                gift.setItem(items.get(num(c, "itemId")));
                if (gift.getItem() != null) {
                    Category category = new Category();
                    category.setId(gift.getItem().getCategoryId());
                    gift.setCategory(category);
                    gifts.add(gift);
                }
            }
        }
        activity.onGiftsLoaded(gifts);
    }

    /** The customer's earlier orders (what the gift dialog counts rewards from). */
    public void loadRewardOrders(Customer customer) {
        List<Order> orders = new ArrayList<>();
        // Every order of the customer, whatever its status, with only id, amount and status
        // filled.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_order WHERE customerId = ? ORDER BY id",
                new String[]{String.valueOf(customer.getId())})) {
            while (c.moveToNext()) {
                Order order = new Order();
                order.setId(num(c, "id"));
                order.setAmount(dbl(c, "amount"));
                order.setStatus((int) num(c, "status"));
                orders.add(order);
            }
        }
        activity.onRedeemGifts(result(orders));
    }

    // Held carts

    /**
     * Keeps the order's lines as a held cart under the note, then empties the cart for the next
     * sale.
     */
    public void holdOrder(Order order, String note, String account) {
        // Totals are recomputed from the lines first, so the amount kept on the hold row matches
        // them.
        OrderCalculator.calculate(order, order.getOrderItems());
        SQLiteDatabase db = db();
        // The header and its lines commit together. If any insert throws, endTransaction without
        // setTransactionSuccessful rolls everything back, and the exception skips startNewOrder
        // and the toast.
        db.beginTransaction();
        long holdId;
        try {
            ContentValues v = new ContentValues();
            v.put("note", note);
            v.put("cashierName", account);
            v.put("holdTime", DateUtil.getCurrentTime());
            v.put("amount", order.getAmount());
            v.put("customerId", order.getCustomerId());
            // The new hold row's id ties each line to it.
            holdId = db.insert("rest_order_hold", null, v);
            for (OrderItem item : order.getOrderItems()) {
                ContentValues iv = new ContentValues();
                iv.put("holdId", holdId);
                iv.put("itemId", item.getItemId());
                iv.put("itemName", item.getItemName());
                iv.put("categoryId", item.getCategoryId());
                iv.put("qty", item.getQty());
                iv.put("price", item.getPrice());
                iv.put("discountType", item.getDiscountType());
                iv.put("discountName", item.getDiscountName());
                // A line with discountType 0 is stored with amount 0, so an undiscounted line
                // never brings an amount back when recalled.
                iv.put("discountAmt", item.getDiscountType() == 0 ? 0 : item.getDiscountAmt());
                iv.put("remark", item.getRemark());
                iv.put("isGift", item.isGift() ? 1 : 0);
                db.insert("rest_order_hold_item", null, iv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Only after the commit does the screen move to an empty order; the callback then gets the
        // new hold id.
        startNewOrder(order);
        activity.onHoldSaved(result(holdId));
        Toast.makeText(activity, R.string.msgHoldSaved, Toast.LENGTH_LONG).show();
    }

    /** The held carts, newest first. */
    public void retrieveOrder() {
        List<OrderHold> holds = new ArrayList<>();
        // Highest id first, so the most recently held cart is on top.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_order_hold ORDER BY id DESC", null)) {
            while (c.moveToNext()) {
                OrderHold hold = new OrderHold();
                hold.setId(num(c, "id"));
                hold.setNote(str(c, "note"));
                hold.setCashierName(str(c, "cashierName"));
                hold.setHoldTime(str(c, "holdTime"));
                hold.setAmount(dbl(c, "amount"));
                // customerId 0 means no customer. Otherwise there is one lookup per hold, and a
                // customer who has since been deleted leaves the hold without one.
                long customerId = num(c, "customerId");
                if (customerId != 0) {
                    for (Customer customer : queryCustomers("id = ?", new String[]{String.valueOf(customerId)})) {
                        hold.setCustomer(customer);
                    }
                }
                holds.add(hold);
            }
        }
        activity.showOrderHolds(result(holds));
    }

    /** Recalls a held cart into the screen; it is no longer held. */
    public void loadOrderHold(OrderHold hold) {
        List<OrderItem> items = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_order_hold_item WHERE holdId = ? ORDER BY id",
                new String[]{String.valueOf(hold.getId())})) {
            while (c.moveToNext()) {
                OrderItem item = new OrderItem();
                item.setItemId(num(c, "itemId"));
                item.setItemName(str(c, "itemName"));
                item.setCategoryId(num(c, "categoryId"));
                item.setQty(dbl(c, "qty"));
                item.setPrice(dbl(c, "price"));
                item.setDiscountType((int) num(c, "discountType"));
                item.setDiscountName(str(c, "discountName"));
                item.setDiscountAmt(dbl(c, "discountAmt"));
                item.setRemark(str(c, "remark"));
                item.setGift(num(c, "isGift") == 1);
                // The recalled quantity becomes the line's promotion base quantity.
                item.setBasePromotionQty(item.getQty());
                items.add(item);
            }
        }
        // The hold and its lines are deleted before the screen gets them, so the same cart cannot
        // be recalled twice; from here on it lives only in the screen's order.
        removeHold(hold.getId());
        activity.restoreOrderHold(result(items), hold);
    }

    public void deleteOrderHold(long id) {
        removeHold(id);
        // The list is queried again, so the caller sees it without the deleted hold.
        retrieveOrder();
    }

    private void removeHold(long id) {
        String[] args = {String.valueOf(id)};
        // Lines are deleted before their header row.
        db().delete("rest_order_hold_item", "holdId = ?", args);
        db().delete("rest_order_hold", "id = ?", args);
    }

    // Cancel

    /** The stored cancel reasons. */
    public List<Note> getNotes() {
        // Every stored note in id order.
        List<Note> notes = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT * FROM rest_note ORDER BY id", null)) {
            while (c.moveToNext()) {
                Note note = new Note();
                note.setId(num(c, "id"));
                note.setName(str(c, "name"));
                notes.add(note);
            }
        }
        return notes;
    }

    /**
     * Records the cancelled order (status, reason, who) with its cart lines, then the screen
     * starts a new order.
     */
    public void cancelOrder(Order order) {
        // Both the sent lines and those still being entered are recorded, and the totals are
        // computed over the combined list.
        List<OrderItem> items = new ArrayList<>(order.getOrderItems());
        items.addAll(order.getOrderingItems());
        OrderCalculator.calculate(order, items);
        order.setEndTime(DateUtil.getCurrentTime());
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("orderType", order.getOrderType());
            v.put("status", order.getStatus());
            v.put("personNum", order.getPersonNum());
            v.put("customerId", order.getCustomerId());
            v.put("customerName", order.getCustomerName());
            v.put("cashierName", order.getCashierName());
            v.put("subTotal", order.getSubTotal());
            v.put("discountAmt", order.getDiscountAmt());
            v.put("tax1Amt", order.getTax1Amt());
            v.put("amount", order.getAmount());
            v.put("cancelReason", order.getCancelReason());
            v.put("cancelPerson", order.getCancelPerson());
            // An order never sent has no orderTime, so its end time is stored as its order time.
            v.put("orderTime", order.getOrderTime() == null ? order.getEndTime() : order.getOrderTime());
            v.put("endTime", order.getEndTime());
            long id = order.getId();
            // A saved order is updated and its old line rows are replaced; a new one is inserted.
            // Each line is written with status 2, while the order keeps the status the caller set;
            // status 2 is the one the member reports skip as cancelled.
            if (id > 0) {
                db.update("rest_order", v, "id = ?", new String[]{String.valueOf(id)});
                db.delete("rest_order_item", "orderId = ?", new String[]{String.valueOf(id)});
            } else {
                id = db.insert("rest_order", null, v);
            }
            for (OrderItem item : items) {
                ContentValues iv = new ContentValues();
                iv.put("orderId", id);
                iv.put("itemId", item.getItemId());
                iv.put("itemName", item.getItemName());
                iv.put("categoryId", item.getCategoryId());
                iv.put("qty", item.getQty());
                iv.put("price", item.getPrice());
                iv.put("discountAmt", item.getDiscountAmt());
                iv.put("discountName", item.getDiscountName());
                iv.put("remark", item.getRemark());
                iv.put("isGift", item.isGift() ? 1 : 0);
                iv.put("status", 2);
                iv.put("orderTime", item.getOrderTime());
                db.insert("rest_order_item", null, iv);
            }
            db.setTransactionSuccessful();
            // The id is given to the order only after the transaction is marked successful.
            order.setId(id);
        } finally {
            db.endTransaction();
        }
        startNewOrder(order);
        activity.onOrderDeleted(result(order));
        Toast.makeText(activity, R.string.msgOrderCancelled, Toast.LENGTH_LONG).show();
    }

    /** The screen goes on with an empty order of the same type. */
    private void startNewOrder(Order done) {
        // The next order copies only the type and cashier, with the cashier also becoming the
        // waiter; then the screen's onItemDeleted is called with no line.
        Order next = new Order();
        next.setOrderType(done.getOrderType());
        next.setCashierName(done.getCashierName());
        next.setWaiterName(done.getCashierName());
        activity.setOrder(next);
        activity.onItemDeleted(null);
    }

    // Printing and reports

    /**
     * Prints the order: code 1 the receipt on the receipt printer; 5 (first print) and 6 (again)
     * the lines on the item printers.
     */
    public void print(Order order, List<OrderItem> items, int code, boolean itemPrinters) {
        // itemPrinters chooses every item printer or the single receipt printer. Disabled ones are
        // skipped, and each enabled printer gets its own bitmap rendered for its settings. code
        // only sets the reprint flag: 6 renders as a reprint, and 1, 3 and 5 do not.
        List<POSPrinterSetting> printers = new ArrayList<>();
        if (itemPrinters) {
            printers.addAll(activity.getItemPrinters());
        } else {
            printers.add(activity.getReceiptPrinter());
        }
        PosPrinterService service = new PosPrinterService(activity);
        for (POSPrinterSetting printer : printers) {
            if (printer.isEnable()) {
                Bitmap receipt = OrderReceiptRenderer.render(activity, order, items, printer, code == 6);
                service.print(receipt);
            }
        }
    }

    public void reprintItems(Order order, List<OrderItem> items) {
        // Code 6 to the item printers, so the lines render as a reprint.
        print(order, items, 6, true);
    }

    /** Report 1 is the shift report: the report screen of the reports part, by name. */
    public void openReport(int reportType) {
        // The report type travels to ReportListActivity as the extra "bundleReportType".
        activity.startActivity(new Intent(activity, com.dormevo.restpos.ReportListActivity.class)
                .putExtra("bundleReportType", reportType));
    }

    // Orders of the restaurant screens: tables, quick service, takeout, delivery

    private ContentValues orderValues(Order order) {
        // The column set every restaurant flow writes to rest_order. cancelReason and endTime are
        // not in it, so updates through it leave those columns as they were.
        ContentValues v = new ContentValues();
        v.put("orderType", order.getOrderType());
        v.put("status", order.getStatus());
        v.put("personNum", order.getPersonNum());
        v.put("customerId", order.getCustomerId());
        v.put("customerName", order.getCustomerName());
        v.put("cashierName", order.getCashierName());
        v.put("waiterName", order.getWaiterName());
        v.put("subTotal", order.getSubTotal());
        v.put("discountAmt", order.getDiscountAmt());
        v.put("tax1Amt", order.getTax1Amt());
        v.put("amount", order.getAmount());
        v.put("orderTime", order.getOrderTime());
        v.put("tableId", order.getTableId());
        v.put("tableName", order.getTableName());
        v.put("deliveryFee", order.getDeliveryFee());
        v.put("deliveryArriveDate", order.getDeliveryArriveDate());
        v.put("deliveryArriveTime", order.getDeliveryArriveTime());
        v.put("receiptNote", order.getReceiptNote());
        return v;
    }

    /**
     * Sends the order: it is saved (status 0, open) with the lines being entered, which join the
     * order's sent lines (status 0 until the kitchen has them, 1 after); the screen then sends them
     * to the kitchen (onCashierChanged).
     */
    public void submitOrder() {
        Order order = activity.getOrder();
        // The lines being entered are copied before anything else, because the order's entry list
        // is cleared at the end.
        List<OrderItem> ordering = new ArrayList<>(order.getOrderingItems());
        // The order time is stamped at the first send only.
        if (order.getOrderTime() == null) {
            order.setOrderTime(DateUtil.getCurrentTime());
        }
        List<OrderItem> all = new ArrayList<>(order.getOrderItems());
        all.addAll(ordering);
        // Totals cover sent and new lines together.
        OrderCalculator.calculate(order, all);
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // A new order is inserted and gets its id here, inside the transaction, so its lines
            // below can point at it.
            long id = order.getId();
            if (id > 0) {
                db.update("rest_order", orderValues(order), "id = ?", new String[]{String.valueOf(id)});
            } else {
                id = db.insert("rest_order", null, orderValues(order));
                order.setId(id);
            }
            for (OrderItem item : ordering) {
                ContentValues iv = new ContentValues();
                iv.put("orderId", id);
                iv.put("itemId", item.getItemId());
                iv.put("itemName", item.getItemName());
                iv.put("categoryId", item.getCategoryId());
                iv.put("qty", item.getQty());
                iv.put("price", item.getPrice());
                iv.put("discountAmt", item.getDiscountAmt());
                iv.put("discountName", item.getDiscountName());
                iv.put("remark", item.getRemark());
                iv.put("isGift", item.isGift() ? 1 : 0);
                // New lines are stored with status 0 and take the order's time when they have none
                // of their own; each object then gets its row id and order id.
                iv.put("status", 0);
                iv.put("orderTime", item.getOrderTime() == null ? order.getOrderTime() : item.getOrderTime());
                item.setOrderId(id);
                item.setId(db.insert("rest_order_item", null, iv));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // sendToKitchen runs after the commit, while the new lines are still in the entry list.
        // Only then are they moved to the sent lines and the entry list emptied.
        activity.sendToKitchen();
        order.getOrderItems().addAll(ordering);
        order.getOrderingItems().clear();
        activity.onCashierChanged();
    }

    /** Saves the order's own fields (arrive time...) and shows it changed. */
    public void saveOrder(Order order) {
        // Unsaved orders (id 0) are not written, but the screen is still told of the change.
        if (order.getId() > 0) {
            db().update("rest_order", orderValues(order), "id = ?", new String[]{String.valueOf(order.getId())});
        }
        activity.onOrderChanged(result(order));
    }

    /** The kitchen display time of the order starts again now. */
    public void updateKdsTime(Order order) {
        // Restamps the order time and saves the whole order through saveOrder.
        order.setOrderTime(DateUtil.getCurrentTime());
        saveOrder(order);
    }

    /** The tables, each taken (status 1) while an open order (status 0) sits on it. */
    public List<Table> getTables() {
        List<Table> tables = new ArrayList<>();
        // The subquery counts open (status 0) dine-in (orderType 0) orders on each table. Example:
        // a table with two open dine-in orders counts 2 and gets status 1; a table with only a
        // takeout order counts 0 and stays free.
        try (Cursor c = db().rawQuery("SELECT t.*, (SELECT COUNT(*) FROM rest_order o WHERE o.tableId = t.id"
                + " AND o.status = 0 AND o.orderType = 0) AS taken FROM rest_table t ORDER BY t.groupId, t.sequence", null)) {
            while (c.moveToNext()) {
                Table table = new Table();
                table.setId((int) num(c, "id"));
                table.setName(str(c, "name"));
                table.setGroupId((int) num(c, "groupId"));
                table.setSeatNum((int) num(c, "seatNum"));
                table.setSequence((int) num(c, "sequence"));
                table.setStatus(num(c, "taken") > 0 ? 1 : 0);
                tables.add(table);
            }
        }
        return tables;
    }

    /** The tables an order can move to. */
    public void loadTables() {
        // The table list goes back through onCustomerSaved.
        activity.onCustomerSaved(result(getTables()));
    }

    /** Moves the order (already given its new table and type) and its lines; the screen shows it moved. */
    public void transferOrder(Order order, List<OrderItem> items, boolean notify) {
        // Only the order row is rewritten; its line rows point at the order id and stay as they
        // are.
        if (order.getId() > 0) {
            db().update("rest_order", orderValues(order), "id = ?", new String[]{String.valueOf(order.getId())});
        }
        activity.onOrderTransferred(result(order));
    }

    /**
     * Unlike submitOrder (status 0) and cancelOrder (status 2), the line keeps its own status; the
     * object takes the new row id.
     */
    private void insertItem(SQLiteDatabase db, long orderId, OrderItem item) {
        ContentValues iv = new ContentValues();
        iv.put("orderId", orderId);
        iv.put("itemId", item.getItemId());
        iv.put("itemName", item.getItemName());
        iv.put("categoryId", item.getCategoryId());
        iv.put("qty", item.getQty());
        iv.put("price", item.getPrice());
        iv.put("discountAmt", item.getDiscountAmt());
        iv.put("discountName", item.getDiscountName());
        iv.put("remark", item.getRemark());
        iv.put("isGift", item.isGift() ? 1 : 0);
        iv.put("status", item.getStatus());
        iv.put("orderTime", item.getOrderTime());
        item.setOrderId(orderId);
        item.setId(db.insert("rest_order_item", null, iv));
    }

    /** Saves the order with exactly these lines (its sent lines). */
    private void saveWithItems(Order order, List<OrderItem> items) {
        // Replaces rather than merges: a saved order's line rows are all deleted and each line is
        // re-inserted with a new id, while a new order is inserted first so its lines get its id.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (order.getId() > 0) {
                db.update("rest_order", orderValues(order), "id = ?", new String[]{String.valueOf(order.getId())});
                db.delete("rest_order_item", "orderId = ?", new String[]{String.valueOf(order.getId())});
            } else {
                order.setId(db.insert("rest_order", null, orderValues(order)));
            }
            for (OrderItem item : items) {
                insertItem(db, order.getId(), item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The order then holds a new list with exactly these lines.
        order.setOrderItems(new ArrayList<>(items));
    }

    /** The open orders (status 0) matching the condition, each with its sent lines. */
    public List<Order> loadOrders(String where, String[] args) {
        List<Order> orders = new ArrayList<>();
        // where follows "status = 0 AND", so only open orders are read, and its placeholders take
        // args.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_order WHERE status = 0 AND " + where + " ORDER BY id", args)) {
            while (c.moveToNext()) {
                Order order = new Order();
                order.setId(num(c, "id"));
                order.setOrderType((int) num(c, "orderType"));
                order.setPersonNum((int) num(c, "personNum"));
                order.setCustomerId(num(c, "customerId"));
                order.setCustomerName(str(c, "customerName"));
                order.setCashierName(str(c, "cashierName"));
                order.setWaiterName(str(c, "waiterName"));
                order.setOrderTime(str(c, "orderTime"));
                order.setTableId((int) num(c, "tableId"));
                order.setTableName(str(c, "tableName"));
                order.setDeliveryFee(dbl(c, "deliveryFee"));
                order.setDeliveryArriveDate(str(c, "deliveryArriveDate"));
                order.setDeliveryArriveTime(str(c, "deliveryArriveTime"));
                order.setReceiptNote(str(c, "receiptNote"));
                // The invoice number shown is the order id.
                order.setInvoiceNum(String.valueOf(order.getId()));
                orders.add(order);
            }
        }
        // One query per order for its lines; totals are recomputed from those lines, not read from
        // the order row.
        for (Order order : orders) {
            List<OrderItem> items = new ArrayList<>();
            try (Cursor c = db().rawQuery("SELECT * FROM rest_order_item WHERE orderId = ? ORDER BY id",
                    new String[]{String.valueOf(order.getId())})) {
                while (c.moveToNext()) {
                    OrderItem item = new OrderItem();
                    item.setId(num(c, "id"));
                    item.setOrderId(order.getId());
                    item.setItemId(num(c, "itemId"));
                    item.setItemName(str(c, "itemName"));
                    item.setCategoryId(num(c, "categoryId"));
                    item.setQty(dbl(c, "qty"));
                    item.setPrice(dbl(c, "price"));
                    item.setDiscountAmt(dbl(c, "discountAmt"));
                    item.setDiscountName(str(c, "discountName"));
                    item.setRemark(str(c, "remark"));
                    item.setGift(num(c, "isGift") == 1);
                    item.setStatus((int) num(c, "status"));
                    item.setOrderTime(str(c, "orderTime"));
                    items.add(item);
                }
            }
            order.setOrderItems(items);
            OrderCalculator.calculate(order, items);
        }
        return orders;
    }

    /** The tables the order can move to (the screen offers the free ones). */
    public void loadTransferTables(long tableId, String account) {
        // Every table goes back, taken or not.
        activity.onTableListLoaded(result(getTables()));
    }

    public void reloadTables() {
        loadTransferTables(0, null);
    }

    /** The other open orders the order can be combined into. */
    public void loadCombineOrders(long orderId) {
        // All other open orders, found by excluding this id.
        activity.onOrdersLoaded(result(loadOrders("id <> ?", new String[]{String.valueOf(orderId)})));
    }

    /**
     * Combines the order into the target: the target keeps all lines, the order (status 7, the
     * target's number as remark) none.
     */
    public void combineOrders(Order order, Order target, String account) {
        // The target is saved first with all its lines, which rewrites its line rows. Then the
        // source row takes the status the caller set and loses its lines, and the screen switches
        // to the target.
        saveWithItems(target, target.getOrderItems());
        SQLiteDatabase db = db();
        ContentValues v = orderValues(order);
        v.put("status", order.getStatus());
        db.update("rest_order", v, "id = ?", new String[]{String.valueOf(order.getId())});
        db.delete("rest_order_item", "orderId = ?", new String[]{String.valueOf(order.getId())});
        activity.setOrder(target);
        activity.onOrderUpdated(result(target));
    }

    /**
     * Splits the order: the new order (order2) takes the lines of list2, the order keeps list1;
     * the screen is handed both (again: it may split the same order again).
     */
    public void splitOrder(Order order2, Order order, List<OrderItem> list2, List<OrderItem> list1,
            dialog.SplitOrderDialog splitDialog, boolean again) {
        // order2 gets id 0 so saveWithItems inserts it as a new order. Example: order 15 with
        // lines A, B, C split as list1 [A] and list2 [B, C]: order 15 is rewritten with A alone
        // and a new order holds B and C, each line with a new row id.
        order2.setId(0);
        saveWithItems(order, list1);
        saveWithItems(order2, list2);
        List<Order> orders = new ArrayList<>();
        orders.add(order);
        orders.add(order2);
        // Invoice numbers are set only after both saves, when each order has its id.
        order.setInvoiceNum(String.valueOf(order.getId()));
        order2.setInvoiceNum(String.valueOf(order2.getId()));
        activity.onSplitOrdersLoaded(result(orders), splitDialog, again);
    }

    /** The order printer (code 3): the order as it stands, not a receipt. */
    public void printOrder(Order order, List<OrderItem> items, int code, boolean itemPrinters) {
        // Passes straight to print, so code 3 renders as a first print.
        print(order, items, code, itemPrinters);
    }

    /** The held lines go to the kitchen now (status 0 then sent). */
    public void unholdItems(Order order, List<OrderItem> items) {
        // Each line is set to status 0 in memory and in its row before OrderActions sends them all
        // with code 4.
        for (OrderItem item : items) {
            item.setStatus(0);
            db().execSQL("UPDATE rest_order_item SET status = 0 WHERE id = ?", new Object[]{item.getId()});
        }
        OrderActions.sendOrderItems(activity, order, items, 4, false);
        // The passed lines may be other objects than the order's own, so their status after
        // sending is copied onto the order's lines with the same id.
        for (OrderItem line : order.getOrderItems()) {
            for (OrderItem item : items) {
                if (line.getId() == item.getId()) {
                    line.setStatus(item.getStatus());
                }
            }
        }
        activity.onOrderUpdated(result(order));
    }

    /** The kitchen displays learn the order asks for its bill. */
    public void notifyPayment(Order order) {
        // OrderActions is given every sent line of the order, and the user sees a success toast.
        OrderActions.notifyKitchen(activity, order.getOrderItems());
        Toast.makeText(activity, R.string.msgChangeSuccess, Toast.LENGTH_LONG).show();
    }

    /** The waiter of the order becomes the staff member logged in. */
    public void changeWaiter() {
        Order order = activity.getOrder();
        // The signed-in user's account. The row is updated only for a saved order, and the
        // callback fires either way.
        order.setWaiterName(POSApp.getInstance().getCurrentUser().getAccount());
        if (order.getId() > 0) {
            ContentValues v = new ContentValues();
            v.put("waiterName", order.getWaiterName());
            db().update("rest_order", v, "id = ?", new String[]{String.valueOf(order.getId())});
        }
        activity.onWaiterChanged(result(order));
    }

    /** Moves the order (already given its new table and type) to its table. */
    public void transferTable(Order order) {
        if (order.getId() > 0) {
            db().update("rest_order", orderValues(order), "id = ?", new String[]{String.valueOf(order.getId())});
        }
        activity.onTransferTableSuccess(result(order));
    }

    /** The restaurant cart pane's Send: the lines being entered go with the order to the kitchen. */
    public void sendOrder(Order order, List<OrderItem> items, boolean notify) {
        // Sends the screen's current order through submitOrder.
        submitOrder();
    }

    /** Pay of a screen that may not pay directly: the lines are sent first. */
    public void submitItems(List<OrderItem> items) {
        // Also sends the screen's current order through submitOrder.
        submitOrder();
    }

    /** Opens the order again (after a send) on its screen. */
    public void openOrder(long orderId) {
        // Asks the screen to reload through onCashierChanged.
        activity.onCashierChanged();
    }

    /** The staff member of a line (no staff list in this build: the signed-in one). */
    public void selectStaff(OrderItem item) {
        // Hands the line straight back as modified.
        activity.onItemModified(item);
    }

    // The sent lines of the restaurant order screen (OrderedFragment)

    /** The line's row as it is now (a new row when it has no id yet); the order's totals with it. */
    private void saveLine(Order order, OrderItem item) {
        // An upsert by line id: a line with an id above 0 updates its row, and any other line is
        // inserted and takes the new id. The order must already be saved, since its id becomes the
        // line's orderId; the order row is rewritten afterwards so the stored totals match the
        // object.
        ContentValues v = new ContentValues();
        v.put("orderId", order.getId());
        v.put("itemId", item.getItemId());
        v.put("itemName", item.getItemName());
        v.put("categoryId", item.getCategoryId());
        v.put("qty", item.getQty());
        v.put("price", item.getPrice());
        v.put("discountAmt", item.getDiscountAmt());
        v.put("discountName", item.getDiscountName());
        v.put("remark", item.getRemark());
        v.put("isGift", item.isGift() ? 1 : 0);
        v.put("status", item.getStatus());
        v.put("orderTime", item.getOrderTime());
        v.put("cancelReason", item.getCancelReason());
        if (item.getId() > 0) {
            db().update("rest_order_item", v, "id = ?", new String[]{String.valueOf(item.getId())});
        } else {
            item.setId(db().insert("rest_order_item", null, v));
        }
        item.setOrderId(order.getId());
        db().update("rest_order", orderValues(order), "id = ?", new String[]{String.valueOf(order.getId())});
    }

    public void changeItemPrice(Order order, OrderItem item) {
        // Stores the price the screen has already set on the line, then has it redrawn.
        saveLine(order, item);
        activity.updateOrderItem(result(order), item);
    }

    public void discountItem(Order order, OrderItem item) {
        // Stores the discount already applied to the line, then has it redrawn.
        saveLine(order, item);
        activity.updateOrderItem(result(order), item);
    }

    public void updateItemStatus(Order order, List<OrderItem> items) {
        for (OrderItem item : items) {
            saveLine(order, item);
        }
        // Needs at least one line: the first is the one the screen is told to redraw, and an empty
        // list throws IndexOutOfBoundsException.
        activity.updateItemRecord(result(order), items.get(0));
    }

    /**
     * A void (status 1, with its reason) of the clone the screen made: all of the line voids its
     * row; part of it keeps the row with what is left and adds a row for the voided units.
     */
    public void voidItem(Order order, OrderItem item) {
        if (item.getRemainingQty() > 0) {
            for (OrderItem line : order.getOrderItems()) {
                if (line.getId() == item.getId() && line != item) {
                    saveLine(order, line);
                }
            }
            item.setId(0);
            order.getOrderItems().add(item);
        } else {
            // A full void: the original takes the clone's cancel reason, and the clone then
            // overwrites the same row.
            for (OrderItem line : order.getOrderItems()) {
                if (line.getId() == item.getId()) {
                    line.setCancelReason(item.getCancelReason());
                }
            }
        }
        saveLine(order, item);
        activity.updateOrderItem(result(order), item);
    }

    public void deleteItem(Order order, OrderItem item) {
        // The row goes first; the order row is then rewritten with the totals the object already
        // holds.
        db().delete("rest_order_item", "id = ?", new String[]{String.valueOf(item.getId())});
        db().update("rest_order", orderValues(order), "id = ?", new String[]{String.valueOf(order.getId())});
        activity.updateItemRecord(result(order), item);
    }

    /** The line again as a new line of the order. */
    public void duplicateItem(OrderItem item) {
        Order order = activity.getOrder();
        // The passed object itself, with id 0, becomes the new line, so saveLine inserts it.
        // Totals are recalculated first, so the order row saved with it includes the new line.
        item.setId(0);
        order.getOrderItems().add(item);
        OrderCalculator.calculate(order, order.getOrderItems());
        saveLine(order, item);
        activity.updateItemRecord(result(order), item);
    }

    /** The other open orders the line can move to. */
    public void transferItem(long orderId, OrderItem item) {
        // Open orders other than the current one.
        activity.showOrdersForItem(result(loadOrders("status = 0 AND id <> ?", new String[]{String.valueOf(orderId)})), item);
    }

    /** The line moves to the chosen order. */
    public void moveItem(Order target, OrderItem item, Order current) {
        // Saving the line under the target rewrites its orderId and the target's totals while
        // keeping the row id; the current order's row is then rewritten too.
        saveLine(target, item);
        db().update("rest_order", orderValues(current), "id = ?", new String[]{String.valueOf(current.getId())});
        activity.updateItemRecord(result(current), item);
    }

    /** Pay exactly: the payment screen with the order. */
    public void payOrder(Order order, com.dormevo.pos.bean.OrderPayment payment, List<OrderItem> items) {
        // Opens payment for the order through OrderActions; nothing is written here.
        OrderActions.openPayment(activity, order);
    }

    /** Sends the order's lines being entered. */
    public void sendOrder(long orderId) {
        // Like the other sendOrder: submitOrder on the screen's order.
        submitOrder();
    }

    // Under the names the quick service screen calls.

    public void selectCustomer() {
        // The customer picker over all customers, as in loadCustomers.
        loadCustomers();
    }

    public void showReward() {
        // The reward orders are those of the screen's current customer.
        loadRewardOrders(activity.getCustomer());
    }

    public void showShiftReport(int reportType) {
        // The same report screen as openReport.
        openReport(reportType);
    }
}
