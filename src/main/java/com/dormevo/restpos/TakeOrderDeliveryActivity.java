/*
 * Runs the screen for taking a delivery order: it inflates a bottom button bar, shows or hides its
 * buttons and the entries of a "more" popup menu, and sends clicks and menu picks to handlers in
 * the base class and the presenter. What is visible depends on whether the order is already saved
 * (`ordered`), whether receipt and item printers exist, and per-order-type FeatureGate checks.
 * Presenter callbacks replace the shared `order` field and then refresh the customer button and
 * order view. `onCreate` must bind the views before setting visibility, because the visibility
 * code reads the button fields.
 */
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
import app.db.seed.ClickAction;
import b2.FeatureGate;
import app.db.seed.OrderActions;
import app.db.seed.StringUtil;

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

/**
 * Implements the popup listener so the "more" menu goes through the same handler as the options
 * menu.
 */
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
        // The layout is set here, so the views that bindViews looks up exist only after this call.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take);
        bindViews();
        initButtonVisibility();
    }

    @Override
    protected void refreshCustomerName() {
        // Shows the order's customer name, or the default "customer" label when the name is null
        // or empty.
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.customer));
        }
        Customer customer = order.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            // Redeem is shown only for a customer whose member type is a reward type; a missing
            // customer or member type hides it.
            if (memberType != null && memberType.getIsReward()) {
                redeemGiftButton.setVisibility(View.VISIBLE);
            } else {
                redeemGiftButton.setVisibility(View.GONE);
            }

        } else {
            redeemGiftButton.setVisibility(View.GONE);
        }
        // Runs last, so it overrides the choice above: a reward member still gets no redeem button
        // when gate 16 is off for this order type.
        if (!FeatureGate.isEnabled(getOrderType(), 16)) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }

    private void initButtonVisibility() {
        // Passing null applies only the button rules, since no popup menu exists yet; every menu
        // removal is skipped.
        removeUnavailableMenuItems(null);
        // A saved order hides Clear; an unsaved one hides pay-exactly, print-receipt and the
        // "more" button, so its popup cannot be opened from the bar.
        if (ordered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        // Refresh customer button status
        refreshCustomerName();
    }

    /**
     * Remove menu item.
     *
     * @param menu the menu
     */
    private void removeUnavailableMenuItems(Menu menu) {

        // The receipt button and menu entry go away if there is no receipt printer, it is
        // disabled, or gate 7 is off for this order type.
        if (receiptPrinter == null || !receiptPrinter.isEnable() || !FeatureGate.isEnabled(getOrderType(),
                7)) {
            printReceiptButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPrintReceipt);
            }
        }

        // Kitchen printing has no bar button, so only the menu entry is removed.
        if (itemPrinters == null || itemPrinters.isEmpty() || !FeatureGate.isEnabled(getOrderType(),
                8)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }
        // Void menu item is available only for a saved order without payments.
        if (order.getId() == 0L
                || !order.getOrderPayments().isEmpty()
                || !FeatureGate.isEnabled(getOrderType(), 2)) {
            if (menu != null) {
                menu.removeItem(R.id.menuVoid);
            }
        }
        // Pay exactly menu item.
        if (!featureFlags.isFastPayEnabled() || !FeatureGate.isEnabled(getOrderType(),
                12)
                || !posSettings.isFlagSet(1001, 8192) || !ordered) {
            payExactlyButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuQuickPay);
            }
        }

        // Reads the type from the order itself, not from getOrderType().
        if (!FeatureGate.isEnabled(order.getOrderType(), 18)) {
            if (menu != null) {
                menu.removeItem(R.id.menuFire);
            }
        }

        if (!FeatureGate.isEnabled(getOrderType(), 20)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }

        // KDS time is removed if either gate 0 or gate 21 is off. Removing an absent id twice does
        // no harm, because Menu.removeItem ignores missing ids.
        if (!FeatureGate.isEnabled(getOrderType(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        if (!FeatureGate.isEnabled(getOrderType(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuChangeArrivedTime);
                menu.removeItem(R.id.menuDineIn);
            }
        }

        if (!FeatureGate.isEnabled(getOrderType(), 21)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        // Dine-in is removed from every popup, whatever the gate checks above decided.
        if (menu != null) {
            menu.removeItem(R.id.menuDineIn);
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true so the popup treats the pick as consumed, whatever onOptionsItemSelected
        // decided.
        onOptionsItemSelected(menuItem);
        return true;
    }

    /**
     * Show popup menu.
     */
    protected void showPopupMenu(ImageButton view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();

        // Saved and unsaved orders inflate different menus; for order type 7 the arrived-time
        // entry is retitled with the pickup-time label.
        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered_delivery, menu);
            if (order.getOrderType() == 7) {
                menu.findItem(R.id.menuChangeArrivedTime).setTitle(R.string.lbPickupTime);
            }
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering_delivery, menu);
        }

        // Filtering runs after inflation, so the removals act on the entries just added.
        removeUnavailableMenuItems(popup.getMenu());
        popup.show();
    }

    /**
     * Bind buttons.
     */
    private void bindViews() {
        LinearLayout displayView = findViewById(R.id.layoutMenu);
        // Attaches the button bar straight into layoutMenu, so the findViewById calls below can
        // find its buttons.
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

        // These buttons share this activity's onClick; pay-exactly instead gets its own
        // ClickAction, which fires onSingleClick.
        redeemGiftButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);

        payExactlyButton.setOnClickListener(new ClickAction() {
            @Override
            public void onSingleClick() {
                // An order with no items shows a message instead of starting payment.
                if (getOrderItems().size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    orderFragment.payExactly(order);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the chain below then matches by view
        // identity.
        super.onClick(v);
        if (v == customerButton) {
            // If canChooseCustomer returns false, no customers are loaded and a long toast is
            // shown instead.
            if (canChooseCustomer()) {
                presenter.loadCustomers();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG)
                        .show();
            }
        } else if (v == redeemGiftButton) {
            presenter.loadMemberGifts();
        } else if (v == printReceiptButton) {
            printReceipt();
        } else if (v == personNumButton) {
            modifyPersonNum();
        } else if (v == clearButton) {
            // Only the items still being ordered are cleared; then the order is saved and the view
            // refreshed.
            getOrderingItems().clear();
            saveAndRefresh();
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == moreButton) {
            showPopupMenu(moreButton);
        } else if (v == backButton) {
            handleBack();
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
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                // The activity is finished and started again with the returned order, keeping the
                // same ordered state, rather than refreshed in place.
                order = data.getExtras().getParcelable("bundleOrder");
                finish();
                ActivityNavigator.startTakeOrder(this, order, ordered);
            } else if (requestCode == 6) {
                // The returned customer is appended to the cached list, and the picker is reopened
                // with that list and the new customer.
                Customer customer = data.getExtras().getParcelable("bundleCustomer");
                customers.add(customer);
                showCustomerPicker(customers, customer);
            }
        }
    }

    @Override
    public void onOrderUpdated(Map<String, Object> map) {
        // Replaces the order with the service result; the customer name and redeem button are
        // refreshed before the order view.
        order = (Order) map.get("serviceData");

        refreshCustomerName();
        refreshOrderView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates nothing into the action bar; actions come only from the button bar and the
        // popup.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class sees each item first; this method returns true even for ids it does not
        // handle.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.menuChangeArrivedTime:
                // The picker starts at the saved arrive date and time joined by a space, or at the
                // current clock time when no arrive time is set.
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
                getOrderingItems().clear();
                saveAndRefresh();
                break;
            case R.id.menuPrintReceipt:
                printReceipt();
                break;
            case R.id.menuPrintKitchen:
                // Prints the order to the kitchen with the flag set to false.
                printOrder(false);
                break;
            case R.id.menuPersonNum:
                modifyPersonNum();
                break;
            case R.id.menuCustomer:
                if (canChooseCustomer()) {
                    presenter.loadCustomers();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer,
                                   Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuVoid:
                cancelOrder();
                break;
            case R.id.menuRedeem:
                presenter.loadMemberGifts();
                break;
            case android.R.id.home:
                handleBack();
                break;
            case R.id.menuFire:
                showResendDialog();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCustomerSaved(Map<String, Object> map) {
        // Casts the service result to a table list without checking and opens the transfer dialog
        // with it.
        List<Table> tables = (List<Table>) map.get("serviceData");
        showTransferTableDialog(tables);
    }

    @Override
    public void onCashierChanged() {
        // With KDS on and at least one item printer, every item's status is set to 1 and all items
        // are sent with mode 4. The kitchen is notified and the order flow closed in all cases.
        if (featureFlags.isKdsEnabled()) {
            if (!itemPrinters.isEmpty()) {
                for (OrderItem item : getOrderItems()) {
                    item.setStatus(1);
                }
                OrderActions.sendOrderItems(this, order, getOrderItems(),
                        4, false);
            }
        }
        OrderActions.notifyKitchen(this, getOrderItems());
        OrderActions.closeOrderFlow(this);
    }

    /**
     * Show the dialog for choosing the table to transfer the order to.
     */
    private void showTransferTableDialog(List<Table> tables) {
        // A null list asks the presenter for tables instead of opening the dialog; an empty list
        // only shows a toast.
        if (tables == null) {
            presenter.loadTables();
        } else if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            final TableSelectDialog dialog = new TableSelectDialog(this, tables, true);
            dialog.setTitle(R.string.titleSelectTransferTable);
            dialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
                @Override
                public void onSave(Object object) {
                    // Writes the chosen table's id and name onto the order and sets its type to 0
                    // before the fragment performs the transfer.
                    Table selectedTable = (Table) object;
                    order.setTableId(selectedTable.getId());
                    order.setTableName(selectedTable.getName());
                    order.setOrderType(0);
                    orderFragment.transferTable(selectedTable);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onTransferTableSuccess(Map<String, Object> map) {
        String msg = getString(R.string.msgChangeSuccess);
        // The order returned by the service replaces the current one, so the kitchen is notified
        // with its items, not the old ones.
        order = (Order) map.get("serviceData");
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        refreshOrderView();
        OrderActions.notifyKitchen(this, order.getOrderItems());
    }

    private void showArriveTimePicker(String dateTime) {
        StringUtil.showDateTimePicker(dateTime, this, new DateTimePickerFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date, String time) {
                // The chosen date and time are joined and parsed the same way as the current
                // clock. A time earlier than now is rejected with a toast and the order is left
                // unchanged; the same time or later is stored and saved.
                Date orderTime = StringUtil.parseDateTime(date + " " + time);
                Date currentTime = StringUtil.parseDateTime(Clock.currentDate() + " " +
                        Clock.currentTime());
                if (orderTime.before(currentTime)) {
                    Toast.makeText(TakeOrderDeliveryActivity.this, R.string.errorTimeEarlier,
                            Toast.LENGTH_LONG).show();
                } else {
                    order.setDeliveryArriveDate(date);
                    order.setDeliveryArriveTime(time);
                    presenter.saveOrder(order);
                }

            }
        });
    }
}
