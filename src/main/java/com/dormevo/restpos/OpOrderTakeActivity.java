/*
 * Runs the order-taking screen for one order. A popup menu and a row of buttons offer actions such
 * as split, transfer, combine, hold, print and pay, and each action is gated by the order's state,
 * the printer setup and PermissionChecker codes. Most actions check the item lists, then open a
 * dialog or call the presenter. The presenter answers through the on…Loaded and on…Result
 * callbacks, which replace the shared order field with the "serviceData" entry and redraw the
 * views. The ordered flag chooses which menu and which buttons apply, and onCreate must finish
 * base setup before the buttons are bound and hidden.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Table;
import com.dormevo.retail.pos.st.R;

import util.DateUtil;

import dialog.ChooseOrderDialog;
import dialog.EditItemsDialog;
import dialog.HoldItemsDialog;
import dialog.SelectItemDialog;
import app.dialog.SelectOrderDialog;
import dialog.SelectTableDialog;
import dialog.SplitOrderDialog;

import mail.EmailSender;

import presenter.OrderEndDayPresenter;

import app.core.OrderItemDiscounts;

import app.db.seed.ClickAction;
import app.db.seed.MenuItemClickListener;
import util.MessageUtil;
import app.db.seed.OrderActions;
import app.db.seed.OrderCalculator;
import app.db.seed.PermissionChecker;

import dialog.ConfirmDialog;
import dialog.ConfirmDialog2;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Order-taking screen built on BaseOrderActivity, which supplies the order, the item lists, the
 * printers, the flags and the presenter used throughout.
 */
public class OpOrderTakeActivity extends BaseOrderActivity {

    /**
     * These four views are bound in initViews, so any method that touches them must run after that
     * call.
     */
    private ImageButton personNumButton;
    private Button changeWaiterButton;
    private Button printReceiptButton;
    private Button payExactlyButton;

    /**
     * Passes a null menu to updateMenuVisibility, so only the button checks apply there and no
     * menu items are removed. The ordered state then hides the ordering panel, while the ordering
     * state hides the pay, receipt and waiter buttons. This method only hides views and never
     * makes them visible again.
     */
    private void refreshViewState() {
        updateMenuVisibility(null);
        changeWaiterButton.setText(order.getWaiterName());
        if (ordered) {
            orderingPanel.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            changeWaiterButton.setVisibility(View.GONE);
            // In ordering mode, an order of type 3 also loses the order-type panel.
            if (order.getOrderType() == 3) {
                orderTypePanel.setVisibility(View.GONE);
            }
        }
        // Runs last, so the order redraws after all visibility changes are done.
        refreshOrder();
    }

    private void scanBarcode() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        // Checks for an installed activity that answers the scan action before starting it,
        // because starting an intent that nothing handles would fail.
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0) {
            Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN");
            // Uses request code 0. super.onActivityResult receives every result first, because
            // onActivityResult below calls it before its own checks.
            startActivityForResult(scanIntent, 0);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.msgBarCodeDownload);
            // If no scanner app is found, the confirm button hands off to EmailSender.launch with
            // this activity.
            confirmDialog.setOnConfirmListener(() -> EmailSender.launch(OpOrderTakeActivity.this));
            confirmDialog.display();
        }
    }

    private void splitOrder() {
        if (getOrderItems().size() == 0) {
            showErrorMessage(R.string.msgOrderEmpty);
        } else if (getOrderItems().size() == 1 && getOrderItems().get(0).getQty() == 1) {
            showErrorMessage(R.string.msgSplitNoItem);
        } else {
            final SplitOrderDialog splitDialog = new SplitOrderDialog(this, getOrderItems());
            splitDialog.setTitle(getString(R.string.titleSplitOrder));
            // Both split listeners run the same routine with the same dialog. The boolean m
            // decides later, in onSplitOrdersLoaded, whether the screen stays on the matched order
            // or asks the user to choose one.
            splitDialog.setOnSplitListener((list1, list2, m) -> applySplitOn(list1, list2, m, splitDialog));
            splitDialog.setOnAltSplitListener((list1, list2, m) -> applySplitOn(list1, list2, m, splitDialog));
            splitDialog.show();
        }
    }

    private void switchNewOrder() {
        if (getOrderItems().size() == 0) {
            showErrorMessage(R.string.msgOrderEmpty);
        } else {
            // The activity finishes first and then the switch screen is started for the same order
            // with the current feature flags.
            finish();
            OrderActions.startSwitchOrder(this, order, featureFlags);
        }
    }

    private void transferOrder() {
        // Transfer needs at least one order item and no ordering items left. If ordering items
        // remain, an error dialog is shown instead.
        if (getOrderItems().size() == 0) {
            showErrorMessage(R.string.msgNoOrderingItem);
        } else if (getOrderingItems().size() == 0) {
            // The table list comes back asynchronously through onTableListLoaded, which calls
            // showTableSelection.
            presenter.loadTransferTables(order.getTableId(), accountSession.getAccount());
        } else {
            MessageDialog noTransferDialog = new ConfirmDialog2(this);
            noTransferDialog.setMessage(R.string.errorTransferOrderItem);
            noTransferDialog.display();
        }
    }

    private void combineOrder() {
        if (getOrderItems().size() == 0) {
            showErrorMessage(R.string.msgNoOrderingItem);
        } else if (getOrderingItems().size() == 0) {
            // The candidate orders come back through onOrdersLoaded, which filters them and opens
            // the selection dialog.
            presenter.loadCombineOrders(order.getId());
        } else {
            MessageDialog errorItemDialog = new ConfirmDialog2(this);
            errorItemDialog.setMessage(R.string.errorTransferOrderItem);
            errorItemDialog.display();
        }
    }

    private void printOrder() {
        if (getOrderItems().isEmpty()) {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        } else {
            // Needs the kitchen printer to be enabled. The end time is stamped on the order just
            // before printing, and the presenter must be an OrderEndDayPresenter because of the
            // cast.
            if (kitchenPrinter.isEnable()) {
                order.setEndTime(DateUtil.getCurrentDateTime());
                ((OrderEndDayPresenter) presenter).printOrder(order, getOrderItems(), 3, false);
            } else {
                Toast.makeText(this, R.string.msgNoOrderPrinter, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void editOrderItems() {
        if (getOrderingItems().isEmpty()) {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        } else {
            SelectItemDialog dialog = new SelectItemDialog(this, getOrderingItems(), courses);
            // When the dialog returns, the ordering list and the amounts are redrawn, so totals
            // follow any edits to the items.
            dialog.setOnResultListener(result -> {
                refreshOrderingList();
                refreshAmount();
            });
            dialog.show();
        }
    }

    private void holdItems() {
        List<OrderItem> items = new ArrayList<>();
        // Copy the values to another list
        for (OrderItem item : getOrderingItems()) {
            // The dialog works on clones. The ordering list changes only when the result listener
            // clears it and refills it with the returned items.
            items.add(item.clone());
        }
        if (items.size() > 0) {
            final EditItemsDialog editDialog = new EditItemsDialog(this, items);
            editDialog.setOnResultListener(result -> {
                getOrderingItems().clear();
                getOrderingItems().addAll(result);
                refreshOrderingList();
                refreshAmount();
            });
            editDialog.show();
        } else {
            Toast.makeText(this, getString(R.string.msgNoOrderingItem), Toast.LENGTH_LONG).show();
        }
    }

    private void unholdItems() {
        List<OrderItem> list = new ArrayList<>();
        for (OrderItem orderItem : getOrderItems()) {
            // Only items with status 2 are offered for unholding. They are cloned, so the dialog
            // cannot change the order's own items.
            if (orderItem.getStatus() == 2) {
                list.add(orderItem.clone());
            }
        }
        if (!list.isEmpty()) {
            HoldItemsDialog dialog = new HoldItemsDialog(this, list);
            // The chosen items go to the presenter together with the order; this method does not
            // change them locally.
            dialog.setOnResultListener(result -> ((OrderEndDayPresenter) presenter).unholdItems(order, result));
            dialog.show();
        } else {
            MessageUtil.show(getString(R.string.empty));
        }
    }

    @Override
    protected void showPopupMenu(ImageButton menuView) {
        // The click listener is set before the menu is inflated. Which menu resource is used
        // depends on ordered, and updateMenuVisibility then prunes it before it is shown.
        PopupMenu menu = new PopupMenu(this, menuView);
        menu.setOnMenuItemClickListener(new MenuItemClickListener(context) {
            @Override
            protected void onMenuItemClicked(MenuItem item) {
                final int id = item.getItemId();
                if (id == android.R.id.home) {
                    handleBack();
                } else if (id == R.id.menuCustomer) {
                    // Choosing a customer, and combining orders below, is only allowed when
                    // allItemsNonGift() is true. Otherwise the same msgIsChooseCustomer toast is
                    // shown.
                    if (allItemsNonGift()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuSplit) {
                    splitOrder();
                } else if (id == R.id.menuClear) {
                    // Drops every ordering item and then saves and redraws through saveAndRefresh.
                    getOrderingItems().clear();
                    saveAndRefresh();
                } else if (id == R.id.menuBarcode) {
                    scanBarcode();
                } else if (id == R.id.menuNewOrder) {
                    switchNewOrder();
                } else if (id == R.id.menuTransfer) {
                    transferOrder();
                } else if (id == R.id.menuCombine) {
                    if (allItemsNonGift()) {
                        combineOrder();
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuVoid) {
                    cancelOrder();
                } else if (id == R.id.menuPrintKitchen) {
                    printOrder(false);
                } else if (id == R.id.menuPrintOrder) {
                    printOrder();
                } else if (id == R.id.menuKeep) {
                    if (getOrderingItems().size() != 0) {
                        // When the keep-order prompt flag is off, the ordering items become the
                        // order's items, discounts are applied to them, and then the order is held
                        // without a prompt.
                        if (featureFlags.isKeepOrderPrompt()) {
                            showKeepOrderDialog();
                        } else {
                            order.setOrderItems(getOrderingItems());
                            OrderItemDiscounts.applyDiscounts(order, order.getOrderItems());
                            presenter.holdOrder(order, null, accountSession.getAccount());
                        }
                    } else {
                        // An order with no ordering items cannot be kept, so an empty-message
                        // toast is shown instead.
                        Toast.makeText(OpOrderTakeActivity.this, R.string.empty, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuRetrieve) {
                    presenter.retrieveOrder();
                } else if (id == R.id.menuHold) {
                    holdItems();
                } else if (id == R.id.menuUnhold) {
                    unholdItems();
                } else if (id == R.id.menuFire) {
                    showResendDialog();
                } else if (id == R.id.menuCourseStatus) {
                    showItemSelection();
                } else if (id == R.id.menuCourse) {
                    editOrderItems();
                } else if (id == R.id.menuNotifyPayment) {
                    presenter.notifyPayment(order);
                } else if (id == R.id.menuKdsTime) {
                    presenter.updateKdsTime(order);
                } else if (id == R.id.menuShowTime) {
                    // Flips the stored boolean preference and redraws the order fragment, so the
                    // item-time display toggles on each click.
                    featureFlags.putBoolean("prefShowOrderItemTime", !featureFlags.isShowOrderItemTime());
                    orderFragment.refresh();
                }
            }
        });
        MenuInflater inflater = menu.getMenuInflater();
        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered, menu.getMenu());
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering, menu.getMenu());
        }
        updateMenuVisibility(menu.getMenu());
        menu.show();
    }

    /**
     * Applies the visibility rules twice over. Menu items are removed only when menu is non-null,
     * while the pay-exactly, receipt and waiter buttons are hidden regardless of menu. Each rule
     * combines a permission code for the order type with printer or order state. Removing an item
     * id that the inflated menu lacks has no effect, so the same rules serve both menu resources.
     */
    private void updateMenuVisibility(Menu menu) {
        if (menu != null) {
            menu.removeItem(R.id.menuBarcode);
        }

        // The receipt button needs a non-null, enabled receipt printer and permission 7. Failing
        // any of these hides it.
        if (receiptPrinter == null || !receiptPrinter.isEnable() || !PermissionChecker.hasPermission(getOrderType(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
        }

        if ((itemPrinters == null || itemPrinters.isEmpty() || !PermissionChecker.hasPermission(getOrderType(), 8)) &&
                menu != null) {
            menu.removeItem(R.id.menuPrintKitchen);
        }
        if ((kitchenPrinter == null || !kitchenPrinter.isEnable() || !PermissionChecker.hasPermission(getOrderType(), 9)) &&
                menu != null) {
            menu.removeItem(R.id.menuPrintOrder);
        }
        // Void is offered only for an order that is saved (non-zero id), has no payments and has
        // permission 2.
        if ((order.getId() == 0 || !order.getOrderPayments().isEmpty() || !PermissionChecker.hasPermission(getOrderType(), 2)) &&
                menu != null) {
            menu.removeItem(R.id.menuVoid);
        }
        if ((order.getOrderType() == 3 || !PermissionChecker.hasPermission(getOrderType(), 3)) &&
                menu != null) {
            menu.removeItem(R.id.menuNewOrder);
        }
        // Split, transfer and combine are all removed once the order has any payment. Each also
        // needs its own permission code.
        if ((!order.getOrderPayments().isEmpty() || !PermissionChecker.hasPermission(getOrderType(), 4)) && menu != null) {
            menu.removeItem(R.id.menuSplit);
        }
        if ((!order.getOrderPayments().isEmpty() || !PermissionChecker.hasPermission(getOrderType(), 11)) &&
                menu != null) {
            menu.removeItem(R.id.menuTransfer);
        }
        if ((!order.getOrderPayments().isEmpty() || !PermissionChecker.hasPermission(getOrderType(), 15)) &&
                menu != null) {
            menu.removeItem(R.id.menuCombine);
        }
        // Pay exactly needs four things: the feature flag, permission 12, flag bit 8192 of setting
        // 1001, and ordered mode. Missing any one hides the button.
        if (!featureFlags.isPayExactlyEnabled() || !PermissionChecker.hasPermission(getOrderType(), 12) ||
                !posSettings.isFlagSet(1001, 8192) || !ordered) {
            payExactlyButton.setVisibility(View.GONE);
        }
        if ((!featureFlags.isCourseEnabled() || order.getOrderType() != 0
                || posSettings.hasFeature(12001)) && menu != null) {
            menu.removeItem(R.id.menuCourse);
        }
        if ((!featureFlags.isHoldEnabled() || order.getOrderType() != 0) && menu != null) {
            menu.removeItem(R.id.menuHold);
        }
        if (order.getOrderType() != 0 && menu != null) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuRetrieve);
        }
        if (!order.isHasHoldItem() && menu != null) {
            menu.removeItem(R.id.menuUnhold);
        }
        // In ordered mode, keep, course, hold and retrieve are removed whatever the other rules
        // decided.
        if (ordered && menu != null) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCourse);
            menu.removeItem(R.id.menuHold);
            menu.removeItem(R.id.menuRetrieve);
        }
        if (!PermissionChecker.hasPermission(order.getOrderType(), 18) && menu != null) {
            menu.removeItem(R.id.menuFire);
        }
        if (!PermissionChecker.hasPermission(getOrderType(), 19)) {
            changeWaiterButton.setVisibility(View.GONE);
        }
        if (!PermissionChecker.hasPermission(getOrderType(), 20) && menu != null) {
            menu.removeItem(R.id.menuNotifyPayment);
        }
        if (!PermissionChecker.hasPermission(getOrderType(), 21) && menu != null) {
            menu.removeItem(R.id.menuKdsTime);
        }
        // The course-status entry is removed from every non-null menu, so its branch in the click
        // listener is not reached through this popup.
        if (menu != null) {
            menu.removeItem(R.id.menuCourseStatus);
        }
    }

    /**
     * Counts the items with a non-zero quantity in each list. For example, list1 = [A×2, B×0] and
     * list2 = [B×1] give i = 1 and j = 1. B is then dropped from list1, the new order is totalled
     * over [B] and the current order over [A]. An empty second side reports msgSelectItem, and an
     * empty first side reports msgSplitSelectAll.
     */
    private void applySplitOn(List list1, List list2, boolean m, SplitOrderDialog splitDialog) {
        int i = 0;
        int j = 0;
        for (Object li1 : list1) {
            OrderItem li = (OrderItem) li1;
            if (li.getQty() != 0) {
                i++;
            }
        }
        for (Object o1 : list2) {
            OrderItem li = (OrderItem) o1;
            if (li.getQty() != 0) {
                j++;
            }
        }
        if (j == 0) {
            showErrorMessage(R.string.msgSelectItem);
        } else if (i == 0) {
            showErrorMessage(R.string.msgSplitSelectAll);
        } else {
            // remove unselected items
            for (Iterator iterator = list1.iterator(); iterator.hasNext(); ) {
                OrderItem li = (OrderItem) iterator.next();
                if (li.getQty() == 0) {
                    iterator.remove();
                }
            }
            for (Iterator iterator = list2.iterator(); iterator.hasNext(); ) {
                OrderItem li = (OrderItem) iterator.next();
                if (li.getQty() == 0) {
                    iterator.remove();
                }
            }
            // The new order starts as a clone of the current one. It then gets the receipt printer
            // id, one person and the current account as waiter, so only these fields differ from
            // the source before the totals are calculated.
            Order order2 = order.clone();
            order2.setReceiptPrinterId(receiptPrinter.getId());
            order2.setPersonNum(1);
            order2.setWaiterName(accountSession.getAccount());
            // Calculate the orders' amount
            OrderCalculator.calculate(order2, list2);
            OrderCalculator.calculate(order, list1);
            ((OrderEndDayPresenter) presenter).splitOrder(order2, order, list2, list1, splitDialog, m);
        }
    }

    /**
     * The split dialog is closed, and a non-cancelable chooser makes the user pick which of the
     * returned orders becomes the current order.
     */
    private void chooseOrderAfterSplit(SplitOrderDialog splitDialog, List<Order> list) {
        splitDialog.dismiss();
        ChooseOrderDialog dialog = new ChooseOrderDialog(this, list);
        dialog.setTitle(getString(R.string.titleSelectOrder));
        dialog.setCancelable(false);
        dialog.setOnResultListener(result -> {
            order = result;
            refreshOrder();
            refreshOrderView();
        });
        dialog.show();
    }

    private void matchOrderAfterSplit(SplitOrderDialog splitDialog, List<Order> list) {
        Order matchedOrder = null;
        double qty = 0.0;
        // Count the remaining quantity of the order with the current invoice number
        for (Order resultOrder : list) {
            // When several returned orders share the invoice number, their remaining quantities
            // are summed and the last one found becomes matchedOrder. If none matches, qty stays 0
            // and the chooser is shown.
            if (order.getInvoiceNum().equals(resultOrder.getInvoiceNum())) {
                for (OrderItem item : resultOrder.getOrderItems()) {
                    if (item.getStatus() != 1) {
                        qty += item.getQty();
                    }
                }
                matchedOrder = resultOrder;
            }
        }
        // The screen stays on the matched order only while more than one unit remains. Examples: 1
        // + 0.5 = 1.5 stays, and the split dialog is refilled with its items for another split. A
        // single item with quantity 1 falls back to the chooser.
        if (qty > 1.0) {
            order = matchedOrder;
            refreshOrder();
            refreshOrderView();
            splitDialog.setOrderItems(order.getOrderItems());
        } else {
            chooseOrderAfterSplit(splitDialog, list);
        }
    }

    private void showTableSelection(List<Table> tables) {
        // A null table list triggers a reload, while an empty list only shows a toast.
        if (tables == null) {
            presenter.reloadTables();
        } else if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            SelectTableDialog dialog = new SelectTableDialog(this, tables, true);
            dialog.setTitle(R.string.titleSelectTransferTable);
            dialog.setOnSelectListener(table -> {
                // Picking a table moves the order to it, sets its order type to 0, and lets the
                // fragment carry out the transfer.
                order.setTableId(table.getId());
                order.setTableName(table.getName());
                order.setOrderType(0);
                orderFragment.transferTable(table);
            });
            dialog.show();
        }
    }

    private void initViews() {
        LinearLayout layoutMenu = (LinearLayout) findViewById(R.id.layoutMenu);
        // The menu layout is inflated into layoutMenu first, because the buttons looked up next
        // live in that layout.
        LayoutInflater.from(this).inflate(R.layout.inc_menu_take_order, layoutMenu, true);

        payExactlyButton = findViewById(R.id.menu_pay_exactly);
        changeWaiterButton = findViewById(R.id.menu_change_waiter);
        personNumButton = findViewById(R.id.menu_personNum);
        printReceiptButton = findViewById(R.id.menu_print_receipt);
        // These three buttons are handled by onClick through view identity. Pay exactly uses its
        // own ClickAction and goes through onSingleClick.
        changeWaiterButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        payExactlyButton.setOnClickListener(new ClickAction() {
            @Override
            public void onSingleClick() {
                if (getOrderItems().size() == 0) {
                    showErrorMessage(R.string.msgOrderEmpty);
                } else {
                    orderFragment.payExactly(order);
                }
            }
        });
        initMenu();
    }

    @Override
    public void onTransferOrderResult(Map<String, Object> outState) {
        order = (Order) outState.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderView();
        // Items are synced after the transferred order replaces the current one, so the new
        // order's items are the ones synced.
        OrderActions.syncOrderItems(this, order.getOrderItems());
    }

    @Override
    public void onOrdersLoaded(Map<String, Object> outState) {
        @SuppressWarnings("unchecked")
        List<Order> list = (List<Order>) outState.get("serviceData");
        // Orders of type 2 are dropped before the emptiness check, so they never appear as
        // combine targets.
        for (Iterator<Order> iterator = list.iterator(); iterator.hasNext(); ) {
            // This loop variable hides the order field only inside the loop. The result listener
            // below uses the activity's current order.
            Order order = iterator.next();
            if (order.getOrderType() == 2) {
                iterator.remove();
            }
        }
        if (list.size() == 0) {
            MessageDialog emptyDialog = new ConfirmDialog2(this);
            emptyDialog.setMessage(R.string.empty);
            emptyDialog.display();
        } else {
            SelectOrderDialog dialog = new SelectOrderDialog(this, list, true);
            dialog.setTitle(R.string.titleSelectOrder);
            dialog.setOnResultListener(result -> {
                for (OrderItem item : order.getOrderItems()) {
                    // Kitchen barcodes on the current order's items are cleared before those items
                    // are appended to the chosen target order.
                    item.setKitchenBarcode("");
                }
                result.getOrderItems().addAll(order.getOrderItems());
                // The current order is totalled over an empty list, while the target is totalled
                // over its old items plus the moved ones. The current order then gets the target's
                // invoice number as its remark and status 7 before both orders go to the
                // presenter.
                OrderCalculator.calculate(order, new ArrayList<>(0));
                OrderCalculator.calculate(result, result.getOrderItems());

                order.setRemark(result.getInvoiceNum());
                order.setStatus(7);

                presenter.combineOrders(order, result, accountSession.getAccount());
            });
            dialog.show();
        }
    }

    @Override
    public void onTableListLoaded(Map<String, Object> outState) {
        List<Table> tables = (List<Table>) outState.get("serviceData");
        showTableSelection(tables);
    }

    @Override
    public void onSplitOrdersLoaded(Map<String, Object> outState, SplitOrderDialog splitDialog,
            boolean m) {
        @SuppressWarnings("unchecked")
        List<Order> list = (List<Order>) outState.get("serviceData");
        // The dialog handling runs first. After that, the items of every returned order are
        // collected and synced, whichever branch was taken.
        if (m) {
            matchOrderAfterSplit(splitDialog, list);
        } else {
            chooseOrderAfterSplit(splitDialog, list);
        }
        List<OrderItem> mealList = new ArrayList<>();
        for (Order or : list) {
            mealList.addAll(or.getOrderItems());
        }
        OrderActions.syncOrderItems(this, mealList);
    }

    @Override
    public void onTransferTableSuccess(Map<String, Object> outState) {
        // Syncs the items of the order as it was before the server result replaces it.
        // onTransferOrderResult syncs after the replacement instead.
        OrderActions.syncOrderItems(this, order.getOrderItems());

        order = (Order) outState.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderView();
    }

    @Override
    public void onOrderUpdated(Map<String, Object> outState) {
        // Replaces the order with the presenter's copy, then redraws it and the ordered view,
        // without a toast.
        order = (Order) outState.get("serviceData");
        refreshOrder();
        refreshOrderedView();
    }

    @Override
    public void onOrderChanged(Map<String, Object> outState) {
        order = (Order) outState.get("serviceData");
        Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
        refreshOrderedView();

        OrderActions.syncOrderItems(this, order.getOrderItems());
    }

    @Override
    public void onWaiterChanged(Map<String, Object> outState) {
        order = (Order) outState.get("serviceData");
        // Only the waiter label is refreshed here; no other view is redrawn.
        changeWaiterButton.setText(order.getWaiterName());
        Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 7 restarts this screen with the returned order and the same ordered
            // flag. Request code 6 adds the returned customer and reopens the picker with it
            // preselected. Results other than RESULT_OK are ignored here.
            if (requestCode == 7) {
                order = resultIntent.getExtras().getParcelable("bundleOrder");
                finish();
                OrderActions.startOrderTake(this, order, ordered);
            } else if (requestCode == 6) {
                Customer customer = resultIntent.getExtras().getParcelable("bundleCustomer");
                customers.add(customer);
                showCustomerPicker(customers, customer);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The branches below then match the three buttons
        // bound in initViews by identity.
        super.onClick(v);
        if (v == changeWaiterButton) {
            presenter.changeWaiter();
        } else if (v == personNumButton) {
            modifyPersonNum();
        } else if (v == printReceiptButton) {
            printReceipt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initContent runs first because the checks below read order and featureFlags.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take);

        // A new order of type 3 without a customer asks for one when the preference is set
        if (TextUtils.isEmpty(order.getCustomerName()) &&
                order.getId() == 0 &&
                order.getOrderType() == 3 &&
                featureFlags.isAutoChooseCustomer()) {
            // Customers load asynchronously, so initViews and refreshViewState run before the
            // customer list arrives.
            presenter.loadCustomers();
        }
        // initViews must come before refreshViewState, because refreshViewState sets text and
        // visibility on the buttons that initViews binds.
        initViews();
        refreshViewState();
    }

    @Override
    public void sendToKitchen() {
        // Auto-printing needs the flag and at least one item printer. When both hold, every order
        // item gets status 1 before printing with mode 4.
        if (featureFlags.isAutoPrintKitchen() && !itemPrinters.isEmpty()) {
            for (OrderItem orderItem : getOrderItems()) {
                orderItem.setStatus(1);
            }
            OrderActions.printOrderItems(this, order, getOrderItems(), 4, false);
        }
        // Items are synced and the user goes back to the main screen whether or not anything was
        // printed.
        OrderActions.syncOrderItems(this, getOrderItems());

        OrderActions.returnToMain(this);
    }
}
