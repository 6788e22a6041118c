package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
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

import util.ActivityNavigator;
import util.ClickCallback;
import util.FeatureGate;
import util.SearchParamHelper;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.fragment.DateTimePickerFragment;
import com.dormevo.retail.pos.st.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

import j1.DialogListeners;
import common.Clock;
import dialog.TableSelectDialog;

public class TakeOrderDeliveryActivity extends BaseOrderActivity implements PopupMenu.OnMenuItemClickListener {

    private Button payExactlyButton;
    private Button customerButton;
    private Button printReceiptButton;
    private Button clearButton;
    private Button redeemGiftButton;
    private ImageButton searchButton;
    private ImageButton moreButton;
    private ImageButton backButton;
    private ImageButton personNumButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound before visibility is set, because initButtonVisibility and
        // updateCustomerButton use the button fields.
        super.createWithLayout(savedInstanceState, R.layout.activity_fragment_take_order);
        bindViews();
        initButtonVisibility();
    }

    @Override
    protected void updateCustomerButton() {
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.customer));
        }
        Customer customer = order.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsReward()) {
                redeemGiftButton.setVisibility(View.VISIBLE);
            } else {
                redeemGiftButton.setVisibility(View.GONE);
            }

        } else {
            redeemGiftButton.setVisibility(View.GONE);
        }
        // This check runs last so a disabled feature hides the redeem button even for a reward
        // member.
        if (!FeatureGate.isEnabled(getFeatureFlags(), 16)) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }

    private void initButtonVisibility() {
        // A null menu means only button visibility is applied here; the menu items are removed
        // later, when the popup is built.
        removeUnavailableMenuItems(null);
        // A saved order cannot be cleared, and a new order has no pay, print or more actions.
        if (isOrdered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        // Refresh customer button status
        updateCustomerButton();
    }

    /**
     * Remove menu item.
     *
     * @param menu the menu
     */
    private void removeUnavailableMenuItems(Menu menu) {

        if (receiptPrinter == null || !receiptPrinter.isEnable() || !FeatureGate.isEnabled(getFeatureFlags(),
                7)) {
            printReceiptButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPrintReceipt);
            }
        }

        if (kitchenPrinters == null || kitchenPrinters.isEmpty() || !FeatureGate.isEnabled(getFeatureFlags(),
                8)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }
        // Void menu item is available only for a saved order without payments.
        if (order.getId() == 0L
                || !order.getOrderPayments().isEmpty()
                || !FeatureGate.isEnabled(getFeatureFlags(), 2)) {
            if (menu != null) {
                menu.removeItem(R.id.menuVoid);
            }
        }
        // Pay exactly menu item.
        if (!settings.isQuickPayEnabled() || !FeatureGate.isEnabled(getFeatureFlags(),
                12)
                || !permissions.hasPermission(1001, 8192) || !isOrdered) {
            payExactlyButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuQuickPay);
            }
        }

        // This gate checks the order type, not the feature flags.
        if (!FeatureGate.isEnabled(order.getOrderType(), 18)) {
            if (menu != null) {
                menu.removeItem(R.id.menuFire);
            }
        }

        if (!FeatureGate.isEnabled(getFeatureFlags(), 20)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }

        if (!FeatureGate.isEnabled(getFeatureFlags(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        // These items stay only while flag 0 is enabled.
        if (!FeatureGate.isEnabled(getFeatureFlags(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuChangeArrivedTime);
                menu.removeItem(R.id.menuDineIn);
            }
        }

        // menuKdsTime stays only when flags 0 and 21 are both enabled.
        if (!FeatureGate.isEnabled(getFeatureFlags(), 21)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        // menuDineIn is always removed from this menu, whatever the flags.
        if (menu != null) {
            menu.removeItem(R.id.menuDineIn);
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Popup clicks go through the same handler as the options menu, so both menus run the same
        // actions.
        onOptionsItemSelected(menuItem);
        return true;
    }

    /**
     * Show popup menu.
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();

        if (isOrdered) {
            inflater.inflate(R.menu.menu_btn_take_ordered_delivery, menu);
            // For order type 7 the arrive-time item is relabelled as pickup time. The item may
            // still be removed below by removeUnavailableMenuItems.
            if (order.getOrderType() == 7) {
                menu.findItem(R.id.menuChangeArrivedTime).setTitle(R.string.lbPickupTime);
            }
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering_delivery, menu);
        }

        // Removal runs after inflation, since it needs the inflated items to remove.
        removeUnavailableMenuItems(popup.getMenu());
        popup.show();
    }

    /**
     * Bind buttons.
     */
    private void bindViews() {
        LinearLayout displayView = findViewById(R.id.layoutMenu);
        // The button bar must be inflated into layoutMenu before the findViewById calls below, or
        // they find no buttons.
        LayoutInflater.from(this).inflate(R.layout.inc_menu_take_order_delivery, displayView, true);

        payExactlyButton = findViewById(R.id.menu_pay_exactly);
        customerButton = findViewById(R.id.menu_customer);
        printReceiptButton = findViewById(R.id.menu_print_receipt);
        clearButton = findViewById(R.id.menu_clear);
        redeemGiftButton = findViewById(R.id.menu_redeemGift);
        searchButton = findViewById(R.id.menu_search);
        moreButton = findViewById(R.id.menu_more);
        backButton = findViewById(R.id.menu_back);
        personNumButton = findViewById(R.id.menu_personNum);

        redeemGiftButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);

        payExactlyButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onSingleClick() {
                // An order with no items cannot be paid.
                if (getOrderItems().size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    orderHelper.payExactly(order);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this method only adds the buttons bound
        // here.
        super.onClick(v);
        if (v == customerButton) {
            if (canChooseCustomer()) {
                presenter.fetchCustomers();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG)
                        .show();
            }
        } else if (v == redeemGiftButton) {
            presenter.fetchRedeemGifts();
        } else if (v == printReceiptButton) {
            printReceipt();
        } else if (v == personNumButton) {
            showPersonNumDialog();
        } else if (v == clearButton) {
            // Only pending items are dropped; items already saved on the order are kept.
            getPendingItems().clear();
            refreshItemList();
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == moreButton) {
            showPopupMenu(v);
        } else if (v == backButton) {
            goBack();
        }
    }

    /**
     * Shows or hides the search button.
     *
     * @param flag flag
     */
    public void setSearchVisible(boolean flag) {
        if (flag) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                // The activity is finished and started again with the returned order, keeping the
                // same isOrdered state, rather than refreshed in place.
                order = data.getExtras().getParcelable("bundleOrder");
                finish();
                ActivityNavigator.startTakeOrder(this, order, isOrdered);
            } else if (requestCode == 6) {
                Customer customer = data.getExtras().getParcelable("bundleCustomer");
                // A newly created customer is added to the list and passed as the selection.
                customers.add(customer);
                updateCustomers(customers, customer);
            }
        }
    }

    @Override
    public void onOrderUpdated(Map<String, Object> map) {
        // The order is replaced by the service result before the views are refreshed.
        order = (Order) map.get("serviceData");

        updateCustomerButton();
        refreshOrderView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated into the action bar; actions come from the button bar and the popup.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base handler sees every item first. Items it does not know fall through the switch,
        // and true is always returned.
        handleBaseMenuItem(item);
        switch (item.getItemId()) {
            case R.id.menuChangeArrivedTime:
                // With no stored arrive time, the picker opens at the current date and time.
                if (order.getDeliveryArriveTime() != null) {
                    showArriveTimePicker(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime());
                } else {
                    showArriveTimePicker(Clock.currentDate() + " " + Clock.currentTime());
                }
                break;
            case R.id.menuKdsTime:
                presenter.updateKdsTime(order);
                break;
            case R.id.menuSearch:
                showSearch(this.findViewById(R.id.menuSearch));
                break;
            case R.id.menuClear:
                getPendingItems().clear();
                refreshItemList();
                break;
            case R.id.menuPrintReceipt:
                printReceipt();
                break;
            case R.id.menuPrintKitchen:
                printKitchen(false);
                break;
            case R.id.menuPersonNum:
                showPersonNumDialog();
                break;
            case R.id.menuCustomer:
                if (canChooseCustomer()) {
                    presenter.fetchCustomers();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer,
                                   Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuVoid:
                voidOrder();
                break;
            case R.id.menuRedeem:
                presenter.fetchRedeemGifts();
                break;
            case android.R.id.home:
                goBack();
                break;
            case R.id.menuFire:
                fireOrder();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onTablesLoaded(Map<String, Object> map) {
        List<Table> tables = (List<Table>) map.get("serviceData");
        showTransferTableDialog(tables);
    }

    @Override
    public void onOrderSaved() {
        // Kitchen printing needs both the setting and at least one kitchen printer.
        if (settings.isKitchenPrintEnabled()) {
            if (!kitchenPrinters.isEmpty()) {
                // Every item is given status 1 before the kitchen order is printed.
                for (OrderItem item : getOrderItems()) {
                    item.setStatus(1);
                }
                ActivityNavigator.printKitchenOrder(this, order, getOrderItems(),
                        4, false);
            }
        }
        // The kitchen display is sent the items and the screen returns to the order list whether
        // or not printing ran.
        ActivityNavigator.sendToKitchenDisplay(this, getOrderItems());
        ActivityNavigator.returnToOrderList(this);
    }

    /**
     * Show the dialog for choosing the table to transfer the order to.
     */
    private void showTransferTableDialog(List<Table> tables) {
        // A null list means the tables are not loaded yet. The fetch result arrives in
        // onTablesLoaded, which calls this method again with the list.
        if (tables == null) {
            presenter.fetchTables();
        } else if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            final TableSelectDialog dialog = new TableSelectDialog(this, tables, true);
            dialog.setTitle(R.string.selectTransferTable);
            dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
                @Override
                public void onSave(Object object) {
                    Table selectedTable = (Table) object;
                    // The order's table and type are changed locally before the transfer request,
                    // which uses this order.
                    order.setTableId(selectedTable.getId());
                    order.setTableName(selectedTable.getName());
                    order.setOrderType(0);
                    orderHelper.transferTable(selectedTable);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onTableTransferred(Map<String, Object> map) {
        String msg = getString(R.string.changeSuccess);
        order = (Order) map.get("serviceData");
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        refreshOrderView();
        // After a transfer, the items are sent to the kitchen display again.
        ActivityNavigator.sendToKitchenDisplay(this, order.getOrderItems());
    }

    private void showArriveTimePicker(String dateTime) {
        SearchParamHelper.showDateTimePicker(dateTime, this, new DateTimePickerFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date, String time) {
                // Date and time are joined with a space, the same format used to open the picker.
                Date orderTime = SearchParamHelper.parseDateTime(date + " " + time);
                Date currentTime = SearchParamHelper.parseDateTime(Clock.currentDate() + " " +
                        Clock.currentTime());
                // A time earlier than now is rejected. An equal time passes because before() is
                // strict, and the order changes only after this check.
                if (orderTime.before(currentTime)) {
                    Toast.makeText(TakeOrderDeliveryActivity.this, R.string.errorTimeEarlier,
                            Toast.LENGTH_LONG).show();
                } else {
                    order.setDeliveryArriveDate(date);
                    order.setDeliveryArriveTime(time);
                    presenter.updateArriveTime(order);
                }

            }
        });
    }
}
