/*
 * Shows the items and money summary of the order held by the host order activity, and lets the
 * user act on one selected item. Tapping a list row selects it, and the bottom area swaps from the
 * summary (with payment and add-order buttons) to an item menu. That menu's buttons are narrowed
 * first by the item's own state and then by role permissions. Each item action edits the shared
 * Order and OrderItem objects in place, recalculates totals with OrderCalculator and passes the
 * result to the activity's presenter. The public refresh methods install a new order on the
 * activity, rebuild the list and summary, and return to summary mode. The activity is captured in
 * onAttach and the presenter in onActivityCreated, so every action and refresh relies on both
 * having run first.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.OrderedItemAdapter;
import dialog.ConfirmDialog;
import dialog.ConfirmDialog2;
import dialog.MessageDialog;
import app.core.MoneyMath;
import app.core.OrderItemListUtils;
import app.db.seed.ListUtils;
import app.db.seed.OrderActions;
import app.db.seed.OrderCalculator;
import app.db.seed.PermissionChecker;
import app.dialog.BaseConfirmDialog;
import app.dialog.BaseSelectDialog;
import app.dialog.ChangePriceDialog;
import app.dialog.DiscountDialog2;
import app.dialog.SelectOrderDialog;
import app.dialog.VoidItemDialog;
import app.util.number.QuantityFormatter;
import presenter.OrderEndDayPresenter;
import error.ErrorCodes;
import util.DateUtil;
import util.ErrorLogger;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.OpOrderTakeActivity;
import com.dormevo.restpos.OpOrderTakeDeliveryActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All click listeners in the layout point at this fragment, and onClick tells the views apart by
 * reference.
 */
public class OrderedFragment extends BaseFragment {

    private ExpandableListView orderList;
    private Button paymentButton;
    private Button addOrderButton;
    private TextView emptyText;
    private ImageView hideImage;
    private LinearLayout tax1Layout;
    private LinearLayout tax2Layout;
    private LinearLayout tax3Layout;
    private LinearLayout serviceLayout;
    private LinearLayout discountLayout;
    private LinearLayout roundingLayout;
    private LinearLayout processFeeLayout;
    private LinearLayout cashDiscountLayout;
    private LinearLayout subTotalLayout;
    private LinearLayout minimumChargeLayout;
    private LinearLayout deliveryFeeLayout;
    private LinearLayout summaryDetailLayout;
    private LinearLayout totalSummaryLayout;
    private LinearLayout summaryLayout;
    private LinearLayout menuLayout;
    private TextView quantityText;
    private TextView subTotalText;
    private TextView roundingText;
    private TextView tax1Text;
    private TextView tax2Text;
    private TextView tax3Text;
    private TextView tax1NameText;
    private TextView tax2NameText;
    private TextView tax3NameText;
    private TextView serviceText;
    private TextView processFeeText;
    private TextView processFeeNameText;
    private TextView cashDiscountText;
    private TextView serviceNameText;
    private TextView discountNameText;
    private TextView minimumChargeText;
    private TextView discountText;
    private TextView deliveryFeeText;
    private TextView totalText;
    private TextView tableText;
    private TextView orderNumText;

    private Button reprintButton;
    private Button voidItemButton;
    private Button transferButton;
    private Button itemDiscountButton;
    private Button changePriceButton;
    private Button onTableButton;
    private Button duplicateButton;
    private Button deleteButton;

    /**
     * The item the menu buttons act on. It is set on each new selection and nulled when the same
     * row is tapped twice. Button handlers read it without a null check; the menu holding those
     * buttons is only made visible by updateItemButtons, right after a selection.
     */
    private OrderItem selectedItem;

    /**
     * Read once in onActivityCreated. refreshSummary uses it to decide whether nonzero taxes alone
     * are enough to show the subtotal row.
     */
    private boolean itemPriceIncludesTax;

    private BaseOrderActivity orderActivity;

    private OrderEndDayPresenter orderService;

    private OrderedItemAdapter adapter;

    /**
     * Group position of the selected row, or -1 for none. It equals the index in the activity's
     * item list, because the adapter is built directly over that list.
     */
    private int selectedIndex = -1;

    /**
     * List scroll and expansion state saved at each selection and restored whenever
     * refreshItemList builds a new adapter. It is never cleared, so every later rebuild restores
     * the last saved state.
     */
    private Parcelable listState;

    /**
     * Switches the bottom area to the item menu and sets every menu button visible, then hides
     * those the selected item cannot use. The checks after that only ever hide, so their order
     * among themselves does not matter. Example: a gift item with status 0 and printer ids set
     * keeps reprint (if item printers exist), on-table and void, while price, discount and
     * transfer are hidden.
     */
    private void updateItemButtons() {
        summaryLayout.setVisibility(View.GONE);
        menuLayout.setVisibility(View.VISIBLE);
        paymentButton.setVisibility(View.GONE);
        addOrderButton.setVisibility(View.GONE);

        reprintButton.setVisibility(View.VISIBLE);
        changePriceButton.setVisibility(View.VISIBLE);
        itemDiscountButton.setVisibility(View.VISIBLE);
        transferButton.setVisibility(View.VISIBLE);
        onTableButton.setVisibility(View.VISIBLE);
        voidItemButton.setVisibility(View.VISIBLE);
        // Status 4 is the state the on-table button toggles into, so the label offers the opposite
        // action to the current state.
        if (selectedItem.getStatus() == 4) {
            onTableButton.setText(getString(R.string.lbOrderItemNotOnTable));
        } else {
            onTableButton.setText(getString(R.string.lbOrderItemOnTable));
        }

        if (!selectedItem.isDiscountable()) {
            itemDiscountButton.setVisibility(View.GONE);
        }

        // Reprint needs both printer ids on the item and at least one item printer from
        // featureChecker; either one missing hides it.
        if (TextUtils.isEmpty(selectedItem.getPrinterIds())
                || featureChecker.getItemPrinters().isEmpty()) {
            reprintButton.setVisibility(View.GONE);
        }
        if (selectedItem.isGift()) {
            changePriceButton.setVisibility(View.GONE);
            itemDiscountButton.setVisibility(View.GONE);
            transferButton.setVisibility(View.GONE);
        }
        // changeItemPrice clears all discount fields, so an item that already carries a discount
        // amount gets no price-change button.
        if (selectedItem.getDiscountAmt() != 0) {
            changePriceButton.setVisibility(View.GONE);
        }

        // Status 1 is the state voidItem gives to voided lines; such an item keeps none of these
        // six buttons. Duplicate and delete are not touched here.
        if (selectedItem.getStatus() == 1) {
            changePriceButton.setVisibility(View.GONE);
            itemDiscountButton.setVisibility(View.GONE);
            transferButton.setVisibility(View.GONE);
            onTableButton.setVisibility(View.GONE);
            voidItemButton.setVisibility(View.GONE);
            reprintButton.setVisibility(View.GONE);
        }

        // Saved here so the list rebuild that follows an action on this item can restore the
        // scroll position.
        listState = orderList.onSaveInstanceState();
    }

    /**
     * The dialog yields the new unit price. Applying it sets discount type 3, zeroes the discount
     * amount and percentage, blanks the discount name and stamps the current date-time, all on the
     * item already in the order. Nothing is changed unless the dialog delivers a result.
     */
    private void changeItemPrice(final Order order, final OrderItem item) {
        ChangePriceDialog dialog = new ChangePriceDialog(orderActivity, item);
        dialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<Float>() {
            @Override
            public void onResult(Float result) {
                item.setPrice(result);
                item.setDiscountType(3);
                item.setDiscountAmt(0);
                item.setDiscountPercentage(0);
                item.setDiscountName("");
                item.setCurrentOrderTime(DateUtil.getCurrentDateTime());

                // Totals are recalculated over the whole order before the presenter is called, so
                // the order it receives already reflects the new price.
                OrderCalculator.calculate(order, order.getOrderItems());
                orderService.changeItemPrice(order, item);
            }
        });
        dialog.show();

    }

    /**
     * Works on a clone so the dialog can edit a separate object while the original stays in the
     * order untouched until confirm. On confirm the clone becomes the voided record and the
     * original keeps what is left. Example: original qty 5, void 2 gives a clone with qty 2,
     * status 1 and remainingQty 3, and the original drops to qty 3 and stays active. Voiding all 5
     * leaves the original at qty 0 with status 1.
     */
    private void voidItem(final Order order, OrderItem tempItem) {
        final OrderItem item = tempItem.clone();
        List<Note> notes = orderService.getNotes();

        VoidItemDialog dialog = new VoidItemDialog(orderActivity, notes, item);
        dialog.setTitle(R.string.lbVoid);
        dialog.setOnVoidListener(new VoidItemDialog.OnVoidConfirmListener() {
            @Override
            public void onConfirm(String reason, double qty) {
                // The clone carries the order id, the chosen reason and zeroed discount fields, so
                // the voided record holds no discount.
                item.setOrderId(order.getId());
                item.setCancelReason(reason);
                item.setStatus(1);
                item.setQty(qty);
                item.setDiscountName("");
                item.setDiscountType(0);
                item.setDiscountAmt(0);
                item.setDiscountPercentage(0);

                // Subtracts the voided quantity from the original line. remainingQty on the voided
                // record is then copied from the result.
                tempItem.setQty(MoneyMath.subtract2(tempItem.getQty(), item.getQty()));
                item.setRemainingQty(tempItem.getQty());
                // Exact comparison with zero; only a line voided down to nothing is itself marked
                // voided.
                if (tempItem.getQty() == 0) {
                    tempItem.setStatus(1);
                }
                tempItem.setCurrentOrderTime(DateUtil.getCurrentDateTime());

                // The clone is not added to the order's item list here, so only the reduced
                // original counts in the recalculated totals.
                OrderCalculator.calculate(order, order.getOrderItems());
                orderService.voidItem(order, item);

            }
        });
        dialog.show();

    }

    /**
     * The title inserts the item name in double quotes into the confirm-delete string. Nothing
     * changes unless the user confirms.
     */
    private void confirmDeleteItem(final Order order, final OrderItem item) {
        ConfirmDialog confirmDelete = new ConfirmDialog(orderActivity);
        confirmDelete.setTitleText(String.format(getString(R.string.dlgTitleConfirmDelete),
                "\"" + item.getItemName() + "\""));

        confirmDelete.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The item is removed from the list and the totals are recalculated before the
                // time stamp and the presenter call, so the presenter gets an order without the
                // item.
                OrderItemListUtils.removeItem(order.getOrderItems(),item);
                OrderCalculator.calculate(order,order.getOrderItems());
                item.setCurrentOrderTime(DateUtil.getCurrentDateTime());
                orderService.deleteItem(order, item);
            }
        });
        confirmDelete.display();

    }

    /**
     * The dialog gets the available discounts and the item, and returns an OrderItem. The
     * listener's parameter shadows the method's item. Totals are recalculated from the order's own
     * list, so only discount changes made to an item in that list show up in the totals.
     */
    private void applyItemDiscount(final Order order, final OrderItem item) {
        List<Discount> discounts = orderService.getDiscounts();

        DiscountDialog2 discountDialog = new DiscountDialog2(orderActivity, discounts, item);
        discountDialog.setTitle(R.string.titleDiscount);
        discountDialog.setOnResultListener(new BaseConfirmDialog.OnDialogResultListener<OrderItem>() {
            @Override
            public void onResult(OrderItem item) {
                OrderCalculator.calculate(order, order.getOrderItems());
                item.setCurrentOrderTime(DateUtil.getCurrentDateTime());
                orderService.discountItem(order, item);
            }
        });
        discountDialog.show();

    }

    /**
     * super.onClick runs first, then exactly one branch handles the view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == reprintButton) {
            // This checks the activity's printer list. updateItemButtons checked featureChecker's
            // list, so the button can be visible while this check still fails and shows the toast.
            if (!orderActivity.getItemPrinters().isEmpty()) {
                List<OrderItem> items = new ArrayList<>();
                items.add(selectedItem);
                // Only the selected item is printed, after which the fragment returns to summary
                // mode.
                orderActivity.printItems(orderActivity.getOrder(), items, true);
                resetSelection();
            } else {
                Toast.makeText(orderActivity, R.string.msgNoItemPrinter,
                        Toast.LENGTH_LONG).show();
            }
        } else if (v == voidItemButton) {
            voidItem(orderActivity.getOrder(), selectedItem);
        } else if (v == transferButton) {
            orderService.transferItem(orderActivity.getOrder().getId(), selectedItem);
        } else if (v == itemDiscountButton) {
            applyItemDiscount(orderActivity.getOrder(), selectedItem);
        } else if (v == changePriceButton) {
            changeItemPrice(orderActivity.getOrder(), selectedItem);
        } else if (v == onTableButton) {
            // Toggles between status 4 and status 0 on the item inside the order, refreshes its
            // order time, and sends it as a one-element list because updateItemStatus takes a
            // list.
            if (selectedItem.getStatus() != 4) {
                selectedItem.setStatus(4);
                selectedItem.setOrderTime(DateUtil.getCurrentTime());
                List<OrderItem> list = new ArrayList<OrderItem>();
                list.add(selectedItem);
                orderService.updateItemStatus(orderActivity.getOrder(), list);
            } else {
                selectedItem.setStatus(0);
                selectedItem.setOrderTime(DateUtil.getCurrentTime());
                List<OrderItem> list = new ArrayList<OrderItem>();
                list.add(selectedItem);
                orderService.updateItemStatus(orderActivity.getOrder(), list);
            }
        } else if (v == deleteButton) {
            confirmDeleteItem(orderActivity.getOrder(), selectedItem);
        } else if (v == duplicateButton) {
            // A clone is passed, so the selected line itself stays unchanged.
            orderService.duplicateItem(selectedItem.clone());
        } else if (v == paymentButton) {
            // Payment starts only when the order holds at least one item; an empty order gets a
            // toast instead.
            if (orderActivity.getOrder().getOrderItems().size() > 0) {
                OrderActions.startPayment(orderActivity, orderActivity.getOrder());
            } else {
                Toast.makeText(orderActivity, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
            }
        } else if (v == addOrderButton) {
            orderActivity.addOrder();
        } else if (v == hideImage) {
            // Flips the stored hide preference, then re-reads it to update the icon and the detail
            // area.
            appConfig.putBoolean("prefIsHideOrderInfo", !appConfig.isHideOrderInfo());
            updateOrderInfoVisibility();
        }

    }

    /**
     * Tapping a row that is not selected selects it and shows the menu; tapping the selected row
     * again clears the selection and shows the summary. Example: tap row 2 (index 2), tap row 3
     * (switches straight to 3), tap row 3 again (back to -1). updateItemButtons runs before
     * updateButtonPermissions, so permissions can only hide more buttons, never show ones the item
     * rules hid. notifyDataSetChanged makes the adapter redraw the rows.
     */
    private void toggleItemSelection(int position, OrderItem item) {
        if (selectedIndex != position) {
            selectedIndex = position;
            selectedItem = item;

            updateItemButtons();
            updateButtonPermissions();

            adapter.notifyDataSetChanged();
        } else {
            selectedIndex = -1;

            resetSelection();
            selectedItem = null;
        }
    }

    /**
     * Recalculates the order over the activity's item list, then fills each optional summary row
     * and shows it only when its amount is nonzero. When the table name is empty, tableText keeps
     * whatever text it had before.
     */
    private void refreshSummary() {
        Order order = orderActivity.getOrder();
        OrderCalculator.calculate(order, orderActivity.getOrderItems());

        String tableName = order.getTableName();
        if (!TextUtils.isEmpty(tableName)) {
            // Only order type 0 gets the table label prefix; other types show the bare name.
            if (order.getOrderType() == 0) {
                tableName = getString(R.string.lbTableM) + " " + tableName;
            }
            tableText.setText(tableName);

        }

        String orderNum = order.getOrderNum();
        if (!TextUtils.isEmpty(orderNum)) {
            orderNum = getString(R.string.lbOrderNumM) + " " + orderNum;
            orderNumText.setText(orderNum);
            orderNumText.setVisibility(View.VISIBLE);
        } else {
            orderNumText.setVisibility(View.GONE);
        }

        // The three tax rows follow one pattern. The name goes through the semicolon format string
        // and the amount through currencyFormat; a zero amount hides the row.
        if (order.getTax1Amt() != 0) {
            tax1Layout.setVisibility(View.VISIBLE);
            tax1NameText.setText(String.format(getString(R.string.semicolon), order.getTax1Name()));
            tax1Text.setText(currencyFormat.format(order.getTax1Amt()));
        } else {
            tax1Layout.setVisibility(View.GONE);
        }

        if (order.getTax2Amt() != 0) {
            tax2Layout.setVisibility(View.VISIBLE);
            tax2NameText.setText(String.format(getString(R.string.semicolon), order.getTax2Name()));
            tax2Text.setText(currencyFormat.format(order.getTax2Amt()));
        } else {
            tax2Layout.setVisibility(View.GONE);
        }

        if (order.getTax3Amt() != 0) {
            tax3Layout.setVisibility(View.VISIBLE);
            tax3NameText.setText(String.format(getString(R.string.semicolon), order.getTax3Name()));
            tax3Text.setText(currencyFormat.format(order.getTax3Amt()));
        } else {
            tax3Layout.setVisibility(View.GONE);
        }

        if (order.getServiceAmt() != 0) {
            serviceLayout.setVisibility(View.VISIBLE);
            serviceText.setText(currencyFormat.format(order.getServiceAmt()));
            // A blank service-fee name falls back to the generic service-fee label.
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceNameText.setText(String.format(getString(R.string.semicolon),
                        order.getServiceFeeName()));
            } else {
                serviceNameText.setText(getString(R.string.lbServiceFeeM));
            }

        } else {
            serviceLayout.setVisibility(View.GONE);
        }

        if (order.getDiscountAmt() != 0) {
            // The discount amount is negated before formatting, while the cash discount below gets
            // a literal "-" prefix. Both rows end up showing a minus sign for a positive stored
            // value.
            discountText.setText(currencyFormat.format(-order.getDiscountAmt()));
            discountNameText.setText(String.format(getString(R.string.semicolon),
                    order.getDiscountReason()));
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        if (order.getDeliveryFee() != 0) {
            deliveryFeeText.setText(currencyFormat.format(order.getDeliveryFee()));
            deliveryFeeLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryFeeLayout.setVisibility(View.GONE);
        }

        // The process fee row also needs the fee to be enabled in the app config; its label comes
        // from the config, not the order.
        if (order.getProcessFee() != 0 && appConfig.isProcessFeeEnabled()) {
            processFeeNameText.setText(String.format(getString(R.string.semicolon),
                    appConfig.getProcessFeeName()));
            processFeeText.setText(currencyFormat.format(order.getProcessFee()));
            processFeeLayout.setVisibility(View.VISIBLE);
        } else {
            processFeeLayout.setVisibility(View.GONE);
        }

        if (order.getCashDiscount() != 0) {
            cashDiscountText.setText("-" +
                    currencyFormat.format(order.getCashDiscount()));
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

        // total quantity of all items that are not voided
        double count = 0;
        // Quantities are doubles, so fractional amounts add up. Example: items of 1, 0.5 and a
        // voided 2 give 1.5.
        for (OrderItem orderItem : orderActivity.getOrderItems()) {
            if (orderItem.getStatus() != 1) {
                count += orderItem.getQty();
            }
        }
        quantityText.setText(QuantityFormatter.format(count, 2));

        // the subtotal is only shown when something is added to or taken from the item total
        if ((order.getDiscountAmt() == 0 && order.getDiscountPercentage() == 0) &&
                order.getServiceAmt() == 0
                && order.getDeliveryFee() == 0
                && order.getRounding() == 0
                && order.getMinimumCharge() == 0
                && (itemPriceIncludesTax || order.getTax1Amt() == 0 && order.getTax2Amt() == 0
                && order.getTax3Amt() == 0)) {
            // && binds tighter than ||, so the tax clause reads "prices include tax, or all three
            // taxes are zero". Example: tax-inclusive prices with only tax1 = 1.50 hide the
            // subtotal, while tax-exclusive prices with the same tax show it.
            subTotalLayout.setVisibility(View.GONE);
        } else {
            subTotalLayout.setVisibility(View.VISIBLE);
            subTotalText.setText(currencyFormat.format(order.getSubTotal()));
        }

        // The total comes from the recalculated order amount, not from summing the rows shown
        // above.
        totalText.setText(currencyFormat.format(order.getAmount()));

        // Runs last so the hide preference and the total permission apply after all rows are
        // updated.
        updateOrderInfoVisibility();

    }

    /**
     * Returns to summary mode. Payment and add-order are only ever made visible here, never
     * hidden, so a button hidden earlier for lack of permission stays hidden. Add-order needs an
     * editable order that already has a positive id. selectedItem and the adapter are left as they
     * are.
     */
    private void resetSelection() {
        selectedIndex = -1;
        if (PermissionChecker.hasPermission(orderActivity.getOrderType(), 12)) {
            paymentButton.setVisibility(View.VISIBLE);
        }
        if (!orderActivity.isReadOnly() && orderActivity.getOrder().getId() > 0L) {
            addOrderButton.setVisibility(View.VISIBLE);
        }
        summaryLayout.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);

    }

    private void updateOrderInfoVisibility() {
        // The down arrow goes with visible details and the up arrow with hidden ones.
        if (!appConfig.isHideOrderInfo()) {
            hideImage.setImageDrawable(resourceUtil.getDrawable(R.drawable.ic_order_down));
            summaryDetailLayout.setVisibility(View.VISIBLE);
        } else {
            hideImage.setImageDrawable(resourceUtil.getDrawable(R.drawable.ic_order_up));
            summaryDetailLayout.setVisibility(View.GONE);
        }
        // Permission 17 controls the total area on its own, whatever the hide preference says.
        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 17)) {
            totalSummaryLayout.setVisibility(View.GONE);
        } else {
            totalSummaryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter is built on every refresh, over the activity's live item list, so group
     * positions equal list indexes. With no items, no adapter is created and the list, with the
     * old one, is hidden.
     */
    private void refreshItemList() {

        if (orderActivity.getOrderItems().size() > 0) {

            emptyText.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
            adapter = new OrderedItemAdapter(orderActivity, this, orderActivity.getOrderItems());
            orderList.setAdapter(adapter);
            orderList.setGroupIndicator(null);
            orderList.setChildIndicator(null);
            orderList.setDividerHeight(0);

            // Returning true consumes the click, so tapping a group never collapses it. Voided
            // rows (status 1) cannot be selected from the group row.
            orderList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    OrderItem orderItem = orderActivity.getOrderItems().get(groupPosition);
                    if (orderItem.getStatus() != 1) {
                        toggleItemSelection(groupPosition, orderItem);
                    }
                    return true;
                }
            });

            orderList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    OrderItem orderItem = orderActivity.getOrderItems().get(groupPosition);
                    // A child row also selects a voided item, but only when it has printer ids
                    // other than "0". For such an item updateItemButtons leaves no button except
                    // the ones it does not handle.
                    if (orderItem.getStatus() != 1 ||
                            orderItem.getStatus() == 1
                                    && !TextUtils.isEmpty(orderItem.getPrinterIds()) &&
                                    !orderItem.getPrinterIds().equals("0")) {
                        toggleItemSelection(groupPosition, orderItem);
                    }
                    return true;
                }
            });

            // Every group is expanded so all child rows stay visible after each rebuild.
            for (int i = 0; i < orderActivity.getOrderItems().size(); i++) {
                orderList.expandGroup(i);
            }

            // Restores the state saved at the last selection, so the list keeps its position after
            // the adapter is replaced.
            if (listState != null) {
                orderList.onRestoreInstanceState(listState);
            }

        } else {
            emptyText.setVisibility(View.VISIBLE);
            orderList.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout, binds every view to its field and routes all clicks to this fragment.
     * It does not fill in any data; onActivityCreated does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_op_ordered, container,
                false);

        emptyText = (TextView) rootView.findViewById(R.id.emptyView);

        orderList = (ExpandableListView) rootView.findViewById(R.id.expandableListView);

        hideImage = (ImageView) rootView.findViewById(R.id.imgBtHide);
        hideImage.setOnClickListener(this);

        paymentButton = (Button) rootView.findViewById(R.id.btnPayment);
        paymentButton.setOnClickListener(this);

        addOrderButton = (Button) rootView.findViewById(R.id.btnAddOrder);
        addOrderButton.setOnClickListener(this);

        summaryLayout = (LinearLayout) rootView.findViewById(R.id.summaryLayout);

        menuLayout = (LinearLayout) rootView.findViewById(R.id.menuLayout);

        tax1Layout = (LinearLayout) rootView.findViewById(R.id.layoutFirst);
        tax2Layout = (LinearLayout) rootView.findViewById(R.id.layoutSecond);
        tax3Layout = (LinearLayout) rootView.findViewById(R.id.layoutThird);
        serviceLayout = (LinearLayout) rootView.findViewById(R.id.layoutFour);
        deliveryFeeLayout = (LinearLayout) rootView.findViewById(R.id.layoutSeven);
        discountLayout = (LinearLayout) rootView.findViewById(R.id.layoutNine);
        roundingLayout = (LinearLayout) rootView.findViewById(R.id.layoutFive);
        processFeeLayout = (LinearLayout) rootView.findViewById(R.id.layoutProcessFee);
        cashDiscountLayout = (LinearLayout) rootView.findViewById(R.id.layoutCashDiscount);
        subTotalLayout = (LinearLayout) rootView.findViewById(R.id.llSubtotal);

        quantityText = (TextView) rootView.findViewById(R.id.tvQuantity);
        subTotalText = (TextView) rootView.findViewById(R.id.tvSubTotal);
        roundingText = (TextView) rootView.findViewById(R.id.tvRounding);
        tax1Text = (TextView) rootView.findViewById(R.id.tvTax1);
        tax2Text = (TextView) rootView.findViewById(R.id.tvTax2);
        tax3Text = (TextView) rootView.findViewById(R.id.tvTax3);
        tax1NameText = (TextView) rootView.findViewById(R.id.tvTax1Name);
        tax2NameText = (TextView) rootView.findViewById(R.id.tvTax2Name);
        tax3NameText = (TextView) rootView.findViewById(R.id.tvTax3Name);
        serviceText = (TextView) rootView.findViewById(R.id.tvService);
        discountText = (TextView) rootView.findViewById(R.id.tvDiscount);
        deliveryFeeText = (TextView) rootView.findViewById(R.id.tvDeliveryFee);
        serviceNameText = (TextView) rootView.findViewById(R.id.tvServiceName);
        discountNameText = (TextView) rootView.findViewById(R.id.tvDiscountName);
        processFeeNameText = (TextView) rootView.findViewById(R.id.tvProcessFeeName);
        processFeeText = (TextView) rootView.findViewById(R.id.tvProcessFee);
        cashDiscountText = (TextView) rootView.findViewById(R.id.tvCashDiscount);

        summaryDetailLayout = (LinearLayout) rootView.findViewById(R.id.layoutSummary);
        totalSummaryLayout = (LinearLayout) rootView.findViewById(R.id.layoutTotalSummary);

        totalText = (TextView) rootView.findViewById(R.id.tvTotal);

        minimumChargeText = (TextView) rootView.findViewById(R.id.tvMinimumCharge);
        minimumChargeLayout = (LinearLayout) rootView.findViewById(R.id.layoutMinimumCharge);

        tableText = (TextView) rootView.findViewById(R.id.tvTable);

        orderNumText = (TextView) rootView.findViewById(R.id.tvOrderNum);

        reprintButton = (Button) rootView.findViewById(R.id.menuReprintOrderItem);
        voidItemButton = (Button) rootView.findViewById(R.id.menuVoidOrderItem);
        transferButton = (Button) rootView.findViewById(R.id.menuTransferOrderItem);
        itemDiscountButton = (Button) rootView.findViewById(R.id.menuItemDiscount);
        changePriceButton = (Button) rootView.findViewById(R.id.menuChangeItemPrice);
        onTableButton = (Button) rootView.findViewById(R.id.menuOrderItemOnTable);
        duplicateButton = (Button) rootView.findViewById(R.id.menuDuplicate);
        deleteButton = (Button) rootView.findViewById(R.id.menuDelete);

        reprintButton.setOnClickListener(this);
        voidItemButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        itemDiscountButton.setOnClickListener(this);
        changePriceButton.setOnClickListener(this);
        onTableButton.setOnClickListener(this);
        duplicateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The delete button starts hidden, and nothing else in this class makes it visible.
        deleteButton.setVisibility(View.GONE);

        // Without permission 17 the detail area and the hide toggle are hidden from the start.
        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 17)) {
            rootView.findViewById(R.id.layoutSummary).setVisibility(View.GONE);
            hideImage.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderService = orderActivity.getPresenter();
        itemPriceIncludesTax = taxSettings.isItemPriceIncludeTax();
        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 12)) {
            paymentButton.setVisibility(View.GONE);
        }
        // For an editable order in either take-order activity, the changed flag is reset when the
        // fragment is set up.
        if (!orderActivity.isReadOnly()) {
            if (orderActivity instanceof OpOrderTakeActivity) {
                orderActivity.setChanged(false);
            } else if (orderActivity instanceof OpOrderTakeDeliveryActivity) {
                orderActivity.setChanged(false);
            }
        }

        resetSelection();
        refreshItemList();
        summaryLayout.setVisibility(View.VISIBLE);
        refreshSummary();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.orderActivity = (BaseOrderActivity) activity;
    }

    /**
     * Returns -1 when nothing is selected.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Installs the changed order, rebuilds the view, then prints the given items. A print
     * exception is logged and turned into an error code, and that code is passed to Toast as a
     * string resource id. The items-changed notice, the empty-order handling and the success toast
     * follow even when printing failed.
     */
    public void changeOrder(Order changedOrder, List<OrderItem> list) {
        int errorCode = 0;
        orderActivity.setOrder(changedOrder);
        resetSelection();
        refreshItemList();
        refreshSummary();
        try {
            OrderActions.printOrder(orderActivity, changedOrder, list, 5, false);
        } catch (Exception e) {
            errorCode = ErrorCodes.getErrorCode(e);
            ErrorLogger.log(e);
        }
        if (errorCode != 0) {
            Toast.makeText(orderActivity, errorCode, Toast.LENGTH_LONG).show();
        }

        OrderActions.notifyItemsChanged(orderActivity, list);
        // An order left with no items is handed to handleEmptyOrder after the notice is sent.
        if (changedOrder.getOrderItems().size() == 0) {
            OrderActions.handleEmptyOrder(orderActivity);
        }
        Toast.makeText(orderActivity, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();

    }

    /**
     * Expects the Order under the "serviceData" key; any other value type there throws
     * ClassCastException.
     */
    public void refreshWithServiceData(Map<String, Object> serviceData) {
        Order order = (Order) serviceData.get("serviceData");
        orderActivity.setOrder(order);
        resetSelection();
        refreshItemList();
        refreshSummary();
    }

    /**
     * Same refresh and notice steps as changeOrder, without printing.
     */
    public void refreshAfterChange(Order order, List<OrderItem> list) {
        orderActivity.setOrder(order);
        resetSelection();
        refreshItemList();
        refreshSummary();
        OrderActions.notifyItemsChanged(orderActivity, list);
        if (order.getOrderItems().size() == 0) {
            OrderActions.handleEmptyOrder(orderActivity);
        }
        Toast.makeText(orderActivity, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
    }

    /**
     * Prints only the transferred item, and only when print-on-transfer is enabled in the config.
     * A print failure shows its error toast before the success toast.
     */
    public void refreshAfterTransfer(Map<String, Object> serviceData, OrderItem item) {
        int errorCode = 0;
        Order order = (Order) serviceData.get("serviceData");
        orderActivity.setOrder(order);
        resetSelection();
        refreshItemList();
        refreshSummary();

        List<OrderItem> list = new ArrayList<OrderItem>();
        list.add(item);
        if (appConfig.isPrintOnTransfer()) {
            try {
                OrderActions.printOrder(orderActivity, order, list, 5, false);
            } catch (Exception e) {
                errorCode = ErrorCodes.getErrorCode(e);
                ErrorLogger.log(e);
            }
            if (errorCode != 0) {
                Toast.makeText(orderActivity, errorCode, Toast.LENGTH_LONG).show();
            }
        }
        OrderActions.notifyItemsChanged(orderActivity, list);

        if (order.getOrderItems().size() == 0) {
            OrderActions.handleEmptyOrder(orderActivity);
        }

        Toast.makeText(orderActivity, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();

    }

    /**
     * Filters the candidate orders in place, in the list taken from the map, by order type. A type
     * 2 order keeps only type 2 targets, types 0 and 3 drop type 2 targets, and other types keep
     * all of them. Example: current type 0 with candidates of types 0, 2 and 3 leaves 0 and 3. For
     * type 2 the second check is always false, so one order is never removed twice.
     */
    public void addItemToOrder(Map<String, Object> serviceData, final OrderItem item) {
        List<Order> filteredOrders = (List<Order>) serviceData.get("serviceData");
        final Order currentOrder = orderActivity.getOrder();
        int orderType = currentOrder.getOrderType();

        Iterator<Order> iterator = filteredOrders.iterator();
        while (iterator.hasNext()) {
            Order order = iterator.next();
            if (orderType == 2 && order.getOrderType() != 2) {
                iterator.remove();
            }
            if ((orderType == 0 || orderType == 3)
                    && order.getOrderType() == 2) {
                iterator.remove();
            }
        }
        // With no target left, a message dialog reports the empty choice and nothing moves.
        if (filteredOrders.isEmpty()) {
            MessageDialog dialog = new ConfirmDialog2(orderActivity);
            dialog.setMessage(R.string.errorEmptyOrder);
            dialog.display();
        } else {
            SelectOrderDialog dialog = new SelectOrderDialog(orderActivity, filteredOrders, false);
            dialog.setTitle(getString(R.string.titleSelectOrder));
            dialog.setOnSelectListener(new BaseSelectDialog.OnPaymentResultListener<Order>() {
                @Override
                public void onResult(Order selectedOrder) {
                    // On choice, the kitchen barcode is blanked, the item is appended to the
                    // target and removed from the current order, and both orders are recalculated
                    // before the presenter moves it.
                    item.setKitchenBarcode("");
                    selectedOrder.getOrderItems().add(item);
                    OrderItemListUtils.removeItem(currentOrder.getOrderItems(), item);
                    OrderCalculator.calculate(selectedOrder, selectedOrder.getOrderItems());
                    OrderCalculator.calculate(currentOrder, currentOrder.getOrderItems());
                    orderService.moveItem(selectedOrder, item, currentOrder);
                }
            });
            dialog.show();
        }
    }

    /**
     * Recalculates over the activity's item list, builds one payment from the order and the
     * activity's payment methods, and hands all three to the presenter.
     */
    public void payOrder(Order order) {
        OrderCalculator.calculate(order, orderActivity.getOrderItems());
        OrderPayment payment = ListUtils.createPayment(order, orderActivity.getPaymentMethods());

        orderService.payOrder(order, payment, orderActivity.getOrderItems());
    }

    public void sendOrder() {
        orderService.sendOrder(orderActivity.getOrder().getId());
    }

    public void refreshFromService(Map<String, Object> serviceData) {
        Order order = (Order) serviceData.get("serviceData");
        orderActivity.setOrder(order);

        resetSelection();
        refreshItemList();
        refreshSummary();
    }

    /**
     * Role checks can only hide buttons. Order types 2 (retail) and 7 (pickup) never get the on-table toggle, whatever
     * their permissions.
     */
    private void updateButtonPermissions() {
        // Each permission number gates one button for the activity's order type: 8 reprint, 5
        // void, 11 transfer, 6 item discount, 1 change price and 12 payment.
        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 8)) {
            reprintButton.setVisibility(View.GONE);
        }
        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 5)) {
            voidItemButton.setVisibility(View.GONE);
        }
        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 11)) {
            transferButton.setVisibility(View.GONE);
        }

        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 6)) {
            itemDiscountButton.setVisibility(View.GONE);
        }

        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 1)) {
            changePriceButton.setVisibility(View.GONE);
        }
        if (!PermissionChecker.hasPermission(orderActivity.getOrderType(), 12)) {
            paymentButton.setVisibility(View.GONE);
        }
        if (orderActivity.getOrderType() == 2 || orderActivity.getOrderType() == 7) {
            onTableButton.setVisibility(View.GONE);
        }

    }

    /**
     * The adapter is only set once refreshItemList has run with at least one item, so before that
     * this does nothing. When it does run, the summary is refreshed before the list and the
     * selection is reset last.
     */
    public void refreshIfReady() {
        if (adapter != null) {
            refreshSummary();
            refreshItemList();
            resetSelection();
        }
    }
}
