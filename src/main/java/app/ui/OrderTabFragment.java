/*
 * Shows the cart pane of the order screen. For a restaurant order it only inflates a container and
 * places either OrderedFragment or OrderingFragment in it, and later refreshes are forwarded to
 * that pane. For a retail sale it draws the ordering lines itself as text rows in a ListView, with
 * a totals line. Line-menu actions edit the OrderItem in place, notify orderActivity and redraw.
 * The many refresh-style callbacks all end in refreshItems, which checks orderingPane first, then
 * orderedPane and then its own list.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.MoneyMath;
import app.db.seed.OrderCalculator;
import app.dialog.DiscountDialog;
import app.dialog.ItemQtyDialog;
import app.util.number.QuantityFormatter;

/**
 * The cart pane of the order screen: the lines being entered and the order's totals. A tap on a
 * line offers its quantity, price, note, discount and removal.
 */
public class OrderTabFragment extends BaseFragment2 {

    /**
     * lineList and totalView are set only in retail mode; in restaurant mode they stay null, which
     * refreshItems uses as a guard.
     */
    private ListView lineList;
    private TextView totalView;
    /**
     * A snapshot of the ordering lines in display order, so a tapped list position maps to the
     * same line that was drawn, even if the activity's list changes before the next redraw.
     */
    private final List<OrderItem> shown = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mode is fixed when the view is created, based on the order type at that moment.
        if (isRestaurantOrder()) {
            return restaurantPane(inflater, container);
        }
        View root = inflater.inflate(R.layout.fragment_order_tab, container, false);
        lineList = root.findViewById(R.id.lvOrderItems);
        totalView = root.findViewById(R.id.tvOrderTotal);
        lineList.setOnItemClickListener((parent, view, position, id) -> showLineMenu(view, shown.get(position)));
        root.findViewById(R.id.btnPayOrder).setOnClickListener(v -> pay());
        // The first draw happens here, because lineList is set only once inflation is done.
        refreshItems();
        return root;
    }

    private void showLineMenu(View anchor, final OrderItem line) {
        PopupMenu popup = new PopupMenu(requireContext(), anchor);
        popup.inflate(R.menu.menu_order_item);
        // Returning true consumes the menu click, so the popup handles it no further.
        popup.setOnMenuItemClickListener((MenuItem item) -> {
            onLineAction(item.getItemId(), line);
            return true;
        });
        popup.show();
    }

    /** One of the line menu's entries on the line. */
    public void onLineAction(int actionId, final OrderItem line) {
        if (actionId == R.id.menuItemQty) {
            // ItemQtyDialog is used for both quantity and price; only its label and starting value
            // differ.
            ItemQtyDialog dialog = new ItemQtyDialog(requireContext(), R.string.lbQty, line.getQty());
            dialog.setResultListener((ItemQtyDialog.OnQtyListener) qty -> {
                line.setQty(qty);
                lineChanged(line);
            });
            dialog.show();
        } else if (actionId == R.id.menuItemPrice) {
            ItemQtyDialog dialog = new ItemQtyDialog(requireContext(), R.string.lbPrice, line.getPrice());
            dialog.setResultListener((ItemQtyDialog.OnQtyListener) price -> {
                // A price set by hand takes no promotion or member price.
                line.setPrice(price);
                // With the discount amount cleared to 0, refreshItems skips this line's discount
                // sub-row, so only the typed price shows.
                line.setDiscountType(3);
                line.setDiscountAmt(0);
                line.setPromotionId(0);
                lineChanged(line);
            });
            dialog.show();
        } else if (actionId == R.id.menuItemNote) {
            // The note dialog is opened by the activity, not by this fragment.
            orderActivity.showItemNote(line);
        } else if (actionId == R.id.menuItemDiscount) {
            DiscountDialog dialog = new DiscountDialog(requireContext(), line,
                    orderActivity.getPresenter().getDiscounts());
            // DiscountDialog writes the discount into the line itself; the callback only notifies
            // and redraws.
            dialog.setResultListener((DiscountDialog.OnDiscountListener) discounted -> lineChanged(line));
            dialog.show();
        } else if (actionId == R.id.menuItemDelete) {
            // The line is removed from the ordering list first, and then the activity is told of
            // the modification and the deletion, in that order. This path does not call
            // refreshItems.
            orderActivity.getOrderingItems().remove(line);
            orderActivity.onItemModified(line);
            orderActivity.onItemDeleted(line);
        }
    }

    /**
     * Every edit from the menu goes through here: the activity hears of the change before the
     * redraw recalculates the totals.
     */
    private void lineChanged(OrderItem line) {
        orderActivity.onItemModified(line);
        refreshItems();
    }

    /** Redraws the lines and the totals. */
    public void refreshItems() {
        // Restaurant panes take precedence and redraw themselves; only a retail pane reaches the
        // drawing code below.
        if (orderingPane != null) {
            orderingPane.reloadOrder();
            return;
        }
        if (orderedPane != null) {
            orderedPane.refreshIfReady();
            return;
        }
        // Returns early when the retail view is not built yet or the fragment has no activity, for
        // example when a callback arrives before onCreateView.
        if (lineList == null || orderActivity == null) {
            return;
        }
        Order order = orderActivity.getOrder();
        // The totals are recalculated from the current ordering lines before they are read for the
        // totals line below.
        OrderCalculator.calculate(order, orderActivity.getOrderingItems());
        shown.clear();
        shown.addAll(orderActivity.getOrderingItems());
        List<String> rows = new ArrayList<>();
        for (OrderItem line : shown) {
            // Row text is quantity, name and the rounded line amount. For example, quantity 2 at
            // price 3.50 gives "2 x Name  " followed by 7.00 in the currency format.
            StringBuilder row = new StringBuilder()
                    .append(QuantityFormatter.formatQuantity(line.getQty())).append(" x ")
                    .append(line.getItemName()).append("  ")
                    .append(currencyFormat.format(MoneyMath.round(line.getPrice() * line.getQty())));
            if (line.getDiscountAmt() != 0) {
                // The discount label is the discount name if set, otherwise the promotion name,
                // otherwise the member-price name.
                String name = line.getDiscountName() != null ? line.getDiscountName()
                        : line.getPromotionName() != null ? line.getPromotionName() : line.getMemberPriceName();
                row.append("\n  ").append(name).append(" -").append(currencyFormat.format(line.getDiscountAmt()));
            }
            if (!TextUtils.isEmpty(line.getRemark())) {
                row.append("\n  ").append(line.getRemark());
            }
            rows.add(row.toString());
        }
        // A new adapter is built on every refresh from the rows list.
        lineList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // The three tax amounts are added and then rounded once, so the shown tax is a single
        // rounded total.
        totalView.setText(getString(R.string.lbOrderTotals, currencyFormat.format(order.getSubTotal()),
                currencyFormat.format(order.getDiscountAmt()),
                currencyFormat.format(MoneyMath.round(order.getTax1Amt() + order.getTax2Amt() + order.getTax3Amt())),
                currencyFormat.format(order.getAmount())));
    }

    /**
     * This callback and those below ignore their arguments and redraw from orderActivity's current
     * state through refreshItems.
     */
    public void refreshCurrent() {
        refreshItems();
    }

    public void refreshOrdering() {
        refreshItems();
    }

    public void switchToOrdered() {
        refreshItems();
    }

    public void setCustomer(Customer customer, long customerId, String customerName) {
        refreshItems();
    }

    /**
     * With a sent-order pane, the single line and the order under "serviceData" in the result map
     * are passed to that pane; otherwise the view simply redraws.
     */
    public void updateOrderedItem(Map<String, Object> result, OrderItem orderItem) {
        if (orderedPane != null) {
            List<OrderItem> changed = new ArrayList<>();
            changed.add(orderItem);
            orderedPane.changeOrder((Order) result.get("serviceData"), changed);
            return;
        }
        refreshItems();
    }

    /**
     * Same routing as updateOrderedItem, except that the pane's refreshAfterChange is used.
     */
    public void refreshOrderedItem(Map<String, Object> result, OrderItem orderItem) {
        if (orderedPane != null) {
            List<OrderItem> changed = new ArrayList<>();
            changed.add(orderItem);
            orderedPane.refreshAfterChange((Order) result.get("serviceData"), changed);
            return;
        }
        refreshItems();
    }

    public void updateOrdering(Map<String, Object> result) {
        refreshItems();
    }

    public void setOrderedItems(Order order, List<OrderItem> orderItems) {
        refreshItems();
    }

    public void showOrderItems(Order order, List<OrderItem> orderItems) {
        refreshItems();
    }

    public void refreshOrdered(Map<String, Object> result) {
        refreshItems();
    }

    public void setOrderedDetails(Map<String, Object> result) {
        refreshItems();
    }

    /**
     * Pay: the payment screen takes the order with the cart's lines; once it is paid the
     * main screen starts a new order (destination 6).
     */
    private void pay() {
        // The payment order carries both the already-sent lines and the cart lines still being
        // entered.
        List<OrderItem> items = new ArrayList<>(orderActivity.getOrder().getOrderItems());
        items.addAll(orderActivity.getOrderingItems());
        // When both lists are empty there is nothing to pay, so a message is shown and the payment
        // screen is not opened.
        if (items.isEmpty()) {
            android.widget.Toast.makeText(requireContext(), R.string.msgEmptyOrder, android.widget.Toast.LENGTH_LONG).show();
            return;
        }
        // Discounts, totals and the destination are set on the object returned by clone(), not on
        // the activity's order object.
        Order order = orderActivity.getOrder().clone();
        order.setOrderItems(items);
        // Discounts are applied before calculate, so the totals include them.
        app.core.OrderItemDiscounts.applyDiscounts(order, items);
        OrderCalculator.calculate(order, items);
        order.setGoActivityNumber(6);
        app.db.seed.OrderActions.openPayment(orderActivity, order);
    }

    // Restaurant order screens

    /** Pays the whole order: the payment screen (payment part) with the order. */
    public void payExactly(Order order) {
        // The order and the bundlePayExactly flag are passed as intent extras to the screen
        // started by name.
        app.db.seed.OrderActions.startByName(requireActivity(),
                new android.content.Intent().putExtra("bundleOrder", order).putExtra("bundlePayExactly", true),
                "OpOrderPaymentActivity", -1);
    }

    /** Moves the order to the table (set on the order by the screen). */
    public void transferTable(com.dormevo.pos.bean.Table table) {
        // The presenter receives the activity's order, which the screen has already set to the
        // target table.
        orderActivity.getPresenter().transferTable(orderActivity.getOrder());
    }

    /** Shows the order's lines again (times shown or not). */
    public void refresh() {
        refreshItems();
    }

    // Restaurant cart panes: the unsent lines with Send, modifiers and kitchen notes.

    private OrderingFragment orderingPane;
    /**
     * At most one pane is created, in restaurantPane; the other field stays null.
     */
    private OrderedFragment orderedPane;

    /** A restaurant order (not a retail sale). */
    private boolean isRestaurantOrder() {
        return orderActivity != null && orderActivity.getOrder().getOrderType() != app.db.seed.OrderActions.RETAIL_ORDER_TYPE;
    }

    /** The sent lines (OrderedFragment) on a sent order's screen, else the lines being entered (OrderingFragment). */
    private View restaurantPane(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_order_tab_restaurant, container, false);
        Bundle args = getArguments();
        androidx.fragment.app.Fragment pane;
        // The bundleOrdered argument chooses the sent-lines pane. Without arguments, or with the
        // flag false, the pane for lines being entered is used.
        if (args != null && args.getBoolean("bundleOrdered")) {
            pane = orderedPane = new OrderedFragment();
        } else {
            pane = orderingPane = new OrderingFragment();
        }
        // The chosen pane replaces whatever is in R.id.orderPane. commit schedules the
        // transaction, so the pane is not attached yet when this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.orderPane, pane).commit();
        return root;
    }

    /** The open orders a sent line can move to. */
    public void showOrdersForItem(Map<String, Object> result, OrderItem item) {
        // Only the sent-lines pane can move a line to another order; with the entry pane this call
        // does nothing.
        if (orderedPane != null) {
            orderedPane.addItemToOrder(result, item);
        }
    }
}
