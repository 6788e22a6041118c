/*
 * Shows the order held by the hosting BaseOrderActivity as an expandable list of line items, with
 * a swappable button row for the selected item and a summary of charges and totals. The activity
 * owns the item list and the Order. This fragment reads them and edits them through dialogs, then
 * reports each change back through posActivity.onItemModified. Lifecycle order matters: onAttach
 * stores the activity, onCreateView binds the views, onActivityCreated fetches the presenter and
 * order and inflates the button row, and onResume builds the list adapter. Selecting an item swaps
 * the order detail area for the action menu, and resetSelection swaps it back. Presenter results
 * arrive in onServiceResult, which either submits the order, warns about stock first, or shows an
 * error.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseConfirmDialog;
import app.dialog.ChangePriceDialog;
import app.dialog.DiscountDialog2;
import app.dialog.InventoryDialog;
import app.dialog.ItemQtyDialog;
import app.db.seed.ClickAction;
import app.db.seed.OrderActions;
import app.db.seed.OrderCalculator;
import app.db.seed.PermissionChecker;
import dialog.ConfirmDialog2;
import app.util.number.QuantityFormatter;
import util.DateUtil;
import adapter.OrderItemAdapter2;
import presenter.OrderEndDayPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderingFragment extends BaseFragment {
    /**
     * Set in onAttach by casting the host activity, so hosting this fragment in any activity that
     * is not a BaseOrderActivity throws ClassCastException; it is the source of the order, the
     * item list and the presenter.
     */
    private BaseOrderActivity posActivity;
    private OrderEndDayPresenter presenter;
    private LayoutInflater layoutInflater;
    /**
     * Read once in onActivityCreated; updateOrderSummary uses it to decide whether tax amounts
     * alone are enough to show the subtotal row.
     */
    private boolean itemPriceIncludesTax;

    private ExpandableListView orderList;
    private TextView emptyView;
    private FrameLayout itemMenuContainer;
    /**
     * The line the action buttons act on; onItemSelected sets it and resetSelection sets it back
     * to null.
     */
    private OrderItem selectedItem;
    /**
     * Taken from the activity in onActivityCreated and reloadOrder, and replaced by the server's
     * copy when onServiceResult gets status "1".
     */
    private Order order;
    private OrderItemAdapter2 orderAdapter;

    private Button qtyButton;
    private Button staffButton;
    private Button itemPriceButton;
    private Button discountButton;
    /**
     * paymentButton, discountButton and sendButton are each assigned in only one branch of
     * addActionButtons, so they can stay null; the null checks in onItemSelected and
     * resetSelection depend on this.
     */
    private Button paymentButton;
    private Button sendButton;
    private Button kitchenNoteButton;
    private Button modifierButton;

    private Button clearButton;


    private LinearLayout discountLayout;
    private LinearLayout serviceLayout;
    private LinearLayout tax1Layout;
    private LinearLayout tax2Layout;
    private LinearLayout tax3Layout;
    private LinearLayout roundingLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout subtotalLayout;
    private LinearLayout processFeeLayout;
    private LinearLayout cashDiscountLayout;
    private LinearLayout deliveryFeeLayout;

    private LinearLayout menuLayout;
    private LinearLayout orderDetailLayout;

    private TextView discountNameText;
    private TextView serviceNameText;
    private TextView tax1NameText;
    private TextView tax2NameText;
    private TextView tax3NameText;
    private TextView minimumChargeText;
    private TextView processFeeNameText;

    private TextView subTotalText;
    private TextView quantityText;
    private TextView tableNumberText;
    private TextView cashDiscountText;
    private TextView processFeeText;
    private TextView discountText;
    private TextView deliveryFeeText;
    private TextView serviceText;
    private TextView tax1Text;
    private TextView tax2Text;
    private TextView tax3Text;
    private TextView roundingText;
    private TextView totalText;
    private LinearLayout summaryLayout;
    private LinearLayout totalSummaryLayout;
    private ImageView hideImage;

    /**
     * Rebuilds the adapter on every call, so any row highlight held by the previous adapter is
     * lost; callers reset the selection afterwards.
     */
    private void setupOrderList() {
        if (posActivity.getOrderItems().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        orderList.setGroupIndicator(null);
        orderAdapter = new OrderItemAdapter2(posActivity, this, posActivity.getOrderItems());
        orderList.setChildIndicator(null);
        orderList.setDividerHeight(0);
        orderList.setAdapter(orderAdapter);

        // Returning true consumes group taps, so a tap never collapses a group and every line
        // keeps its child rows visible.
        orderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        // Scrolls to the most recently added line; with an empty list the argument is -1.
        orderList.setSelectedGroup(posActivity.getOrderItems().size() - 1);

        // Expands every group so each item's child rows show without a tap.
        for (int i = 0; i < posActivity.getOrderItems().size(); i++) {
            orderList.expandGroup(i);
        }
    }

    /**
     * The dialog returns the new price. A manual price replaces any line discount, so the amount
     * and percentage are zeroed and the name is blanked before the price is written; discount type
     * 3 marks the line this way.
     */
    private void editItemPrice(OrderItem item) {
        final OrderItem tmpItem = item;
        ChangePriceDialog inputDialog = new ChangePriceDialog(posActivity, item);
        inputDialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<Float>() {
            @Override
            public void onResult(Float result) {
                tmpItem.setDiscountType(3);
                tmpItem.setDiscountAmt(0.0);
                tmpItem.setDiscountPercentage(0.0);
                tmpItem.setDiscountName("");
                tmpItem.setPrice(result);
                posActivity.onItemModified(tmpItem);
            }
        });
        inputDialog.show();
    }

    /**
     * Edit item quantity. If quantity equals to zero, remove it from orderItems
     */
    private void editItemQty() {
        // The dialog edits selectedItem and returns it, so selectedItem must be set, which holds
        // while the qty button is visible after onItemSelected.
        ItemQtyDialog dialog = new ItemQtyDialog(posActivity, selectedItem);
        dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<OrderItem>() {
            @Override
            public void onResult(OrderItem orderItem) {
                // A quantity of zero removes the line from the activity's list rather than keeping
                // a zero-quantity row.
                if (orderItem.getQty() == 0) {
                    posActivity.getOrderItems().remove(selectedItem);
                } else {
                    if (orderItem.getOrderModifiers().size() > 0) {
                        // Modifier quantities follow the item: setting an item to qty 3 sets every
                        // attached modifier to 3, so the modifiers are charged once per unit.
                        for (OrderModifier modifier : orderItem.getOrderModifiers()) {
                            modifier.setQty(orderItem.getQty());
                        }
                    }
                    // Both order-time fields are refreshed on each quantity change, as a formatted
                    // date-time and as a timestamp.
                    orderItem.setOrderTime(DateUtil.getDateTime());
                    orderItem.setCurrentOrderTime(DateUtil.getTimestamp());
                }
                // Selection is cleared before the activity is told of the change, so the menu is
                // already back to the detail view when the activity refreshes.
                resetSelection();
                posActivity.onItemModified(orderItem);
            }
        });
        dialog.show();
    }

    /**
     * Inflates a fresh button row on each call and replaces the container's content, so buttons
     * hidden for a previous selection start visible again.
     */
    private void addActionButtons() {
        // add the menu button
        View view;
        // Order types 1 and 8 get the layout with payment and discount buttons; every other type
        // gets the layout with a send button and no item price button.
        if (order.getOrderType() == 1 || order.getOrderType() == 8) {
            view = layoutInflater.inflate(R.layout.menu_ordering_takeout_retail_button, itemMenuContainer, false);
            menuLayout = view.findViewById(R.id.menuLayout);
            paymentButton = view.findViewById(R.id.btnPayment);
            paymentButton.setOnClickListener(this);
            discountButton = view.findViewById(R.id.menuDiscount);
            discountButton.setOnClickListener(this);
            itemPriceButton = view.findViewById(R.id.menuItemPrice);
            staffButton = view.findViewById(R.id.menuStaff);
            // Without permission 6 for this order type the discount button is hidden.
            if (!PermissionChecker.hasPermission(order.getOrderType(), 6)) {
                discountButton.setVisibility(View.GONE);
            }
        } else {
            view = layoutInflater.inflate(R.layout.menu_ordering_button, itemMenuContainer, false);
            menuLayout = view.findViewById(R.id.menuLayout);
            staffButton = view.findViewById(R.id.menuStaff);
            sendButton = view.findViewById(R.id.btnSend);
            sendButton.setOnClickListener(new ClickAction() {
                @Override
                public void onSingleClick() {
                    // Sending an empty order only shows a toast; the presenter is called only when
                    // there is at least one line.
                    if (posActivity.getOrderItems().size() > 0) {
                        presenter.sendOrder(order, posActivity.getOrderItems(), false);
                    } else {
                        Toast.makeText(posActivity, R.string.msgSendNoRecord, Toast.LENGTH_LONG).show();
                    }
                }
            });
            itemPriceButton = view.findViewById(R.id.menuItemPrice);
            itemPriceButton.setVisibility(View.GONE);
        }
        // These ids are looked up after the branch, so both layouts must contain them, or the
        // setOnClickListener calls below throw NullPointerException.
        clearButton = view.findViewById(R.id.menuClear);
        kitchenNoteButton = view.findViewById(R.id.menuKitchenNote);
        qtyButton = view.findViewById(R.id.menuItemQty);
        modifierButton = view.findViewById(R.id.menuModifier);

        clearButton.setOnClickListener(this);
        kitchenNoteButton.setOnClickListener(this);
        qtyButton.setOnClickListener(this);
        itemPriceButton.setOnClickListener(this);
        staffButton.setOnClickListener(this);
        modifierButton.setOnClickListener(this);

        // Modifier, kitchen note and staff buttons start hidden; onItemSelected reveals the note
        // and modifier buttons.
        modifierButton.setVisibility(View.GONE);
        kitchenNoteButton.setVisibility(View.GONE);
        staffButton.setVisibility(View.GONE);

        // Clears the previous row before adding the new view, so only one button row is ever
        // shown.
        itemMenuContainer.removeAllViewsInLayout();
        itemMenuContainer.addView(view);

        // Without permission 1 the item price button is hidden in either layout.
        if (!PermissionChecker.hasPermission(order.getOrderType(), 1)) {
            itemPriceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removes whatever line the adapter reports as selected and recalculates the summary at once;
     * null tells the activity that no single item remains to refresh.
     */
    private void removeSelectedItem() {
        posActivity.getOrderItems().remove(orderAdapter.getSelectedItem());
        updateOrderSummary();
        posActivity.onItemModified(null);
    }

    /**
     * The discount choices come from the presenter, and the dialog's edited item is forwarded
     * unchanged to the activity.
     */
    private void showDiscountDialog(OrderItem item) {
        List<Discount> discounts = presenter.getDiscounts();
        DiscountDialog2 dialog = new DiscountDialog2(posActivity, discounts, item);
        dialog.setTitle(R.string.titleDiscount);
        dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<OrderItem>() {
            @Override
            public void onResult(OrderItem orderItem) {
                posActivity.onItemModified(orderItem);
            }
        });
        dialog.show();
    }

    /**
     * The path after submit depends on the order mode preference, except that type 1 orders always
     * reopen through presenter.openOrder. For example, mode "0" with type 3 runs
     * afterOrderSubmitted, while mode "0" with type 1 calls openOrder.
     */
    private void submitOrder() {
        if ("0".equals(preferences.getOrderMode()) && order.getOrderType() != 1) {
            OrderActions.afterOrderSubmitted(posActivity);
        } else if ("2".equals(preferences.getOrderMode()) && order.getOrderType() != 1) {
            OrderActions.returnToStart(posActivity);
        } else {
            presenter.openOrder(order.getId());
        }
    }

    /**
     * Lists the recipe items that are low on stock and submits the order once the user confirms.
     */
    private void showInventoryWarning(Map<String, InventoryDishRecipe> items) {
        // Builds one line per recipe entry from the key, the quantity formatted to 2 places, and
        // the unit, then appends the warning text after the last line.
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, InventoryDishRecipe> entry : items.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("(");
            stringBuilder.append(QuantityFormatter.format(entry.getValue().getQty(), 2));
            stringBuilder.append(" ");
            stringBuilder.append(entry.getValue().getUnit());
            stringBuilder.append(") \n");
        }
        String message = stringBuilder + posActivity.getString(R.string.msgWarnQty);
        ConfirmDialog2 dialog = new ConfirmDialog2(posActivity);
        // The dialog is set not dismissible, and only confirming calls submitOrder, so the order
        // goes ahead only after the user confirms the warning.
        dialog.setDismissible(false);
        dialog.setMessageText(message);
        dialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                submitOrder();
            }
        });
        dialog.display();
    }

    /**
     * Dispatches on the response's serviceStatus string; serviceData holds a different type for
     * each status, so each branch casts it to its own type.
     */
    public void onServiceResult(Map<String, Object> response) {
        String serviceStatus = (String) response.get("serviceStatus");
        if ("1".equals(serviceStatus)) {
            // On status "1" the server's order replaces the local one before the stock check, so
            // later calls such as submitOrder use the server's id.
            order = (Order) response.get("serviceData");
            Map<String, InventoryDishRecipe> items = order.getInventoryDishRecipeMap();
            // A null or empty recipe map means no stock warnings, so the order is submitted right
            // away.
            if (items == null || items.isEmpty()) {
                submitOrder();
            } else {
                showInventoryWarning(items);
            }
        } else if ("21".equals(serviceStatus)) {
            // On status "21" serviceData is a map from item name to quantity. The two lists are
            // built from the same map and rely on keySet and values iterating in the same order,
            // as the JDK maps do, so index i pairs a name with its quantity.
            Map<String, Integer> inventoryItemMap = (Map<String, Integer>) response.get("serviceData");
            ArrayList<String> itemNameList = new ArrayList<>(inventoryItemMap.keySet());
            ArrayList<Integer> qtyList = new ArrayList<>(inventoryItemMap.values());
            InventoryDialog dialog = new InventoryDialog(posActivity, itemNameList, qtyList);
            dialog.show();
        } else if ("22".equals(serviceStatus)) {
            Toast.makeText(posActivity, R.string.msgErrorUpdateOrder, Toast.LENGTH_LONG).show();
        } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
            // Statuses "10" and "11" leave the ordering screen for the start screen and ask the
            // user to log in again.
            OrderActions.returnToStart(posActivity);
            Toast.makeText(posActivity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else if ("9".equals(serviceStatus)) {
            Toast.makeText(posActivity, R.string.errorServerException, Toast.LENGTH_LONG).show();
        } else {
            // Any status not matched above, including a missing one, gets the generic server
            // error.
            Toast.makeText(posActivity, R.string.errorServer, Toast.LENGTH_LONG).show();
        }
    }

    private void updateOrderSummary() {
        // Recalculates every amount on the order from the current items first, so every getter
        // below reads values that match the list on screen.
        OrderCalculator.calculate(order, posActivity.getOrderItems());
        // The discount row appears when the order has a discount amount. The amount is negated for
        // display.
        if (order.getDiscountAmt() != 0) {
            discountText.setText(currencyFormat.format(-order.getDiscountAmt()));
            String s = String.format(posActivity.getString(R.string.semicolon), order.getDiscountReason());
            discountNameText.setText(s);
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // Each charge row below is shown only when its amount is nonzero and is hidden otherwise,
        // so a row left over from an earlier state cannot stay on screen.
        if (order.getDeliveryFee() != 0) {
            deliveryFeeText.setText(currencyFormat.format(order.getDeliveryFee()));
            deliveryFeeLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryFeeLayout.setVisibility(View.GONE);
        }

        if (order.getServiceAmt() != 0) {
            serviceLayout.setVisibility(View.VISIBLE);
            serviceText.setText(currencyFormat.format(order.getServiceAmt()));
            // A blank or null service fee name falls back to the built-in service fee label.
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                String s = String.format(posActivity.getString(R.string.semicolon), order.getServiceFeeName());
                serviceNameText.setText(s);
            } else {
                serviceNameText.setText(posActivity.getString(R.string.lbServiceFeeM));
            }
        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        if (order.getTax1Amt() != 0) {
            tax1Layout.setVisibility(View.VISIBLE);
            String s = String.format(posActivity.getString(R.string.semicolon), taxSettings.getTax1Name());
            tax1NameText.setText(s);
            tax1Text.setText(currencyFormat.format(order.getTax1Amt()));
        } else {
            tax1Layout.setVisibility(View.GONE);
        }

        if (order.getTax2Amt() != 0) {
            tax2Layout.setVisibility(View.VISIBLE);
            String s = String.format(posActivity.getString(R.string.semicolon), taxSettings.getTax2Name());
            tax2NameText.setText(s);
            tax2Text.setText(currencyFormat.format(order.getTax2Amt()));
        } else {
            tax2Layout.setVisibility(View.GONE);
        }

        if (order.getTax3Amt() != 0) {
            tax3Layout.setVisibility(View.VISIBLE);
            String s = String.format(posActivity.getString(R.string.semicolon), taxSettings.getTax3Name());
            tax3NameText.setText(s);
            tax3Text.setText(currencyFormat.format(order.getTax3Amt()));
        } else {
            tax3Layout.setVisibility(View.GONE);
        }

        // The process fee row also needs the preference switched on; a nonzero fee is hidden when
        // the feature is disabled.
        if (order.getProcessFee() != 0 && preferences.isProcessFeeEnabled()) {
            String s = String.format(posActivity.getString(R.string.semicolon), preferences.getProcessFeeName());
            processFeeNameText.setText(s);
            processFeeText.setText(currencyFormat.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }

        if (order.getCashDiscount() != 0) {
            // The cash discount is shown by putting a minus sign in front of the formatted text,
            // unlike the order discount, which negates the number: 5 shows as "-" plus format(5).
            cashDiscountText.setText("-" + currencyFormat.format(order.getCashDiscount()));
            cashDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            cashDiscountLayout.setVisibility(View.GONE);
        }

        if (order.getRounding() != 0) {
            roundingText.setText(currencyFormat.format(order.getRounding()));
            roundingLayout.setVisibility(View.VISIBLE);
        } else {
            roundingLayout.setVisibility(View.GONE);
        }

        if (order.getMinimumCharge() == 0) {
            minimumChargeLayout.setVisibility(View.GONE);
        } else {
            minimumChargeLayout.setVisibility(View.VISIBLE);
            minimumChargeText.setText(currencyFormat.format(order.getMinimumCharge()));
        }

        // Counts quantity over lines whose status is not 1: lines of qty 2 with status 0 and qty 1
        // with status 1 give 2.
        double quantity = 0;
        for (OrderItem item : posActivity.getOrderItems()) {
            if (item.getStatus() != 1) {
                quantity += item.getQty();
            }
        }
        quantityText.setText(QuantityFormatter.format(quantity, 2));

        // The subtotal row appears when any discount, service, delivery, rounding or minimum
        // charge exists. Taxes count only when prices exclude tax, so with tax-inclusive prices
        // and only tax1 nonzero the row stays hidden.
        if ((order.getDiscountAmt() != 0 || order.getDiscountPercentage() != 0) || order.getServiceAmt() != 0
                || order.getDeliveryFee() != 0 || order.getRounding() != 0 || order.getMinimumCharge() != 0
                || (!itemPriceIncludesTax && (order.getTax1Amt() != 0 || order.getTax2Amt() != 0 || order.getTax3Amt() != 0))) {
            subtotalLayout.setVisibility(View.VISIBLE);
            subTotalText.setText(currencyFormat.format(order.getSubTotal()));
        } else {
            subtotalLayout.setVisibility(View.GONE);
        }

        // The total is written on every call, whatever rows are visible, and visibility is
        // reapplied last.
        totalText.setText(currencyFormat.format(order.getAmount()));
        updateInfoVisibility();
    }

    private void showTableName(Order order) {
        order.getTableName();
        tableNumberText.setText("");
    }

    /**
     * The hide preference picks both the arrow icon and whether the summary shows, and permission
     * 17 separately controls the total block.
     */
    private void updateInfoVisibility() {
        if (!preferences.isHideOrderInfo()) {
            hideImage.setImageDrawable(resources.getDrawable(R.drawable.ic_order_down));
            summaryLayout.setVisibility(View.VISIBLE);
        } else {
            hideImage.setImageDrawable(resources.getDrawable(R.drawable.ic_order_up));
            summaryLayout.setVisibility(View.GONE);
        }

        if (!PermissionChecker.hasPermission(posActivity.getOrderType(), 17)) {
            totalSummaryLayout.setVisibility(View.GONE);
        } else {
            totalSummaryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list only shows a toast; otherwise the activity's items go to the presenter.
     */
    private void submitIfNotEmpty() {
        if (posActivity.getOrderItems().size() == 0) {
            Toast.makeText(posActivity, R.string.empty, Toast.LENGTH_LONG).show();
        } else {
            presenter.submitItems(posActivity.getOrderItems());
        }
    }

    /**
     * setupOrderList must run first because resetSelection uses the adapter it creates. The
     * summary is skipped when the activity asks for that.
     */
    public void refreshView() {
        setupOrderList();
        resetSelection();
        if (!posActivity.shouldSkipSummary()) {
            updateOrderSummary();
        }
    }

    /**
     * Reinflates the button row so each selection starts from the default visibility, then hides
     * what does not apply to this line.
     */
    public void onItemSelected(OrderItem item) {
        selectedItem = item;
        addActionButtons();

        // Gift lines cannot have their quantity, price or discount changed; discountButton is null
        // in the layout that has no discount button.
        if (item.isGift()) {
            qtyButton.setVisibility(View.GONE);
            itemPriceButton.setVisibility(View.GONE);
            if (discountButton != null) {
                discountButton.setVisibility(View.GONE);
            }
        }
        // A selected line offers its kitchen note and modifiers; the modifier button stays hidden
        // for items without modifier groups.
        kitchenNoteButton.setVisibility(View.VISIBLE);
        modifierButton.setVisibility(View.VISIBLE);
        // A null or empty modifier group id string hides the modifier button again.
        if (TextUtils.isEmpty(item.getModifierGroupIds())) {
            modifierButton.setVisibility(View.GONE);
        }
        // While a line is selected the action menu replaces the order detail area, and the send
        // and payment buttons are hidden until resetSelection.
        menuLayout.setVisibility(View.VISIBLE);
        orderDetailLayout.setVisibility(View.GONE);

        if (sendButton != null) {
            sendButton.setVisibility(View.GONE);
        }

        if (paymentButton != null) {
            paymentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Writes straight into the shared order object; nothing on screen is refreshed here.
     */
    public void setTable(Table table) {
        order.setTableId(table.getId());
        order.setTableName(table.getName());
    }

    /**
     * Sets the customer object, id and name separately, so the caller must keep them consistent.
     */
    public void setCustomer(Customer customer, long customerId, String customerName) {
        order.setCustomer(customer);
        order.setCustomerId(customerId);
        order.setCustomerName(customerName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach and onCreateView, so posActivity and layoutInflater are both set
        // when addActionButtons inflates the row.
        presenter = posActivity.getPresenter();

        itemPriceIncludesTax = taxSettings.isItemPriceIncludeTax();

        order = posActivity.getOrder();
        showTableName(order);
        addActionButtons();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        posActivity = (BaseOrderActivity) activity;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Views are compared by reference to the current fields; since addActionButtons replaces
        // the buttons, clicks from a discarded row match nothing.
        if (view == paymentButton) {
            // Direct payment attaches the current items to the order before opening payment;
            // otherwise the items are submitted first, and an empty list only shows a toast.
            if (posActivity.canPayDirectly()) {
                order.setOrderItems(posActivity.getOrderItems());
                OrderActions.openPayment(posActivity, order);
            } else {
                submitIfNotEmpty();
            }
        } else if (view == kitchenNoteButton) {
            posActivity.showItemNote(selectedItem);
        } else if (view == modifierButton) {
            posActivity.showItemDiscount(selectedItem);
        } else if (view == discountButton) {
            showDiscountDialog(selectedItem);
        } else if (view == qtyButton) {
            editItemQty();
        } else if (view == itemPriceButton) {
            editItemPrice(selectedItem);
        } else if (view == clearButton) {
            removeSelectedItem();
        } else if (view == hideImage) {
            // Flips the stored hide flag and then reapplies visibility so the icon and the summary
            // follow the new value.
            preferences.saveBoolean("prefIsHideOrderInfo", !preferences.isHideOrderInfo());
            updateInfoVisibility();
        } else if (view == staffButton) {
            presenter.selectStaff(selectedItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_op_ordering, container, false);

        orderList = view.findViewById(R.id.expandableListView);
        emptyView = view.findViewById(R.id.emptyView);

        // menu component
        itemMenuContainer = view.findViewById(R.id.itemMenu);
        discountLayout = view.findViewById(R.id.layoutDiscount);
        serviceLayout = view.findViewById(R.id.layoutService);
        deliveryFeeLayout = view.findViewById(R.id.layoutDeliveryFee);
        tax1Layout = view.findViewById(R.id.layoutTax1);
        tax2Layout = view.findViewById(R.id.layoutTax2);
        tax3Layout = view.findViewById(R.id.layoutTax3);

        roundingLayout = view.findViewById(R.id.layoutRounding);
        minimumChargeLayout = view.findViewById(R.id.layoutMinimumCharge);
        processFeeLayout = view.findViewById(R.id.layoutProcessFee);
        cashDiscountLayout = view.findViewById(R.id.layoutCashDiscount);
        subtotalLayout = view.findViewById(R.id.llSubtotal);
        orderDetailLayout = view.findViewById(R.id.ll_order_detail);


        subTotalText = view.findViewById(R.id.tvSubTotal);
        quantityText = view.findViewById(R.id.tvQuantity);
        tableNumberText = view.findViewById(R.id.tvTableNumber);
        discountNameText = view.findViewById(R.id.tvDiscountName);
        serviceNameText = view.findViewById(R.id.tvServiceName);
        tax1NameText = view.findViewById(R.id.tvTax1Name);
        tax2NameText = view.findViewById(R.id.tvTax2Name);
        tax3NameText = view.findViewById(R.id.tvTax3Name);

        minimumChargeText = view.findViewById(R.id.tvMinimumCharge);
        processFeeNameText = view.findViewById(R.id.tvProcessFeeName);

        processFeeText = view.findViewById(R.id.tvProcessFee);
        cashDiscountText = view.findViewById(R.id.tvCashDiscount);
        discountText = view.findViewById(R.id.tvDiscount);
        serviceText = view.findViewById(R.id.tvService);
        deliveryFeeText = view.findViewById(R.id.tvDeliveryFee);
        tax1Text = view.findViewById(R.id.tvTax1);
        tax2Text = view.findViewById(R.id.tvTax2);
        tax3Text = view.findViewById(R.id.tvTax3);
        roundingText = view.findViewById(R.id.tvRounding);
        totalText = view.findViewById(R.id.tvTotal);
        summaryLayout = view.findViewById(R.id.layoutSummary);
        totalSummaryLayout = view.findViewById(R.id.layoutTotalSummary);
        hideImage = view.findViewById(R.id.imgBtHide);

        hideImage.setOnClickListener(this);

        // Without permission 17 both the summary and its hide toggle start hidden.
        if (!PermissionChecker.hasPermission(posActivity.getOrderType(), 17)) {
            summaryLayout.setVisibility(View.GONE);
            hideImage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so changes the activity made while the fragment was
        // in the background appear.
        refreshView();
    }

    /**
     * Does the same as the direct payment path in onClick: the current items are copied onto the
     * order before payment opens.
     */
    public void saveOrder() {
        order.setOrderItems(posActivity.getOrderItems());
        OrderActions.openPayment(posActivity, order);
    }

    /**
     * Needs orderAdapter and menuLayout to exist, so it can only run after setupOrderList and
     * addActionButtons. Passing -1 clears the adapter's selected row.
     */
    public void resetSelection() {
        selectedItem = null;
        orderAdapter.setSelectedPosition(-1);
        menuLayout.setVisibility(View.GONE);
        orderDetailLayout.setVisibility(View.VISIBLE);
        // The send button exists only in the non-retail layout and is shown only with permission 0
        // for this order type.
        if (sendButton != null) {
            if (PermissionChecker.hasPermission(order.getOrderType(), 0)) {
                sendButton.setVisibility(View.VISIBLE);
            } else {
                sendButton.setVisibility(View.GONE);
            }
        }

        if (paymentButton != null) {
            // The payment button shows only when the feature check for (1003, 1) passes.
            if (featureChecker.isEnabled(1003, 1) ||
                    featureChecker.isEnabled(1003, 1)) {
                paymentButton.setVisibility(View.VISIBLE);
            } else {
                paymentButton.setVisibility(View.GONE);
            }
        }
    }

    public void reloadOrder() {
        // Before the first refreshView the adapter is null and nothing happens. Afterwards the
        // order is re-read from the activity, the list and summary are rebuilt, and the selection
        // is cleared.
        if (orderAdapter != null) {
            order = posActivity.getOrder();
            setupOrderList();
            updateOrderSummary();
            resetSelection();
        }
    }
}
