/*
 * Screen for taking and managing a delivery order, built on the shared order activity whose fields
 * (order, ordered, printers, presenter) it reads. onCreate sets the layout, inflates the delivery
 * button bar and then hides buttons that the state or permissions disallow. The overflow popup is
 * rebuilt each time it opens: its menu depends on whether the order has been placed, and the same
 * permission rules prune its items. Menu actions either act directly or go through the presenter,
 * and the on… callbacks replace the order with the returned one and refresh the views.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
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

import dialog.TableSelectDialog;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.fragment.DateTimePickerFragment;
import com.dormevo.retail.pos.st.R;

import app.db.seed.ClickAction;
import app.db.seed.MenuItemClickListener;
import app.db.seed.OrderActions;
import app.db.seed.PermissionChecker;
import app.db.seed.StringUtil;

import util.DateUtil;

import picker.ItemPicker;

import java.util.List;
import java.util.Map;

public class OpOrderTakeDeliveryActivity extends BaseOrderActivity {

    private ImageButton personNumButton;
    private Button printReceiptButton;
    private Button payExactlyButton;

    /**
     * Opens a date-time picker seeded with dateTime. A chosen moment strictly before now is
     * rejected with a message. An equal or later one is written to the order and saved at once
     * through the presenter.
     */
    private void showDeliveryTimePicker(String dateTime) {
        StringUtil.showDateTimePicker(dateTime, this, new DateTimePickerFragment.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date, String time) {
                if (StringUtil.parseDateTime(date + " " + time)
                        .before(StringUtil.parseDateTime(DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime()))) {
                    Toast.makeText(OpOrderTakeDeliveryActivity.this, R.string.errorTimeEarlier, Toast.LENGTH_LONG).show();
                } else {
                    order.setDeliveryArriveDate(date);
                    order.setDeliveryArriveTime(time);
                    presenter.saveOrder(order);
                }
            }
        });
    }

    /**
     * Passing null makes hideUnavailableMenuItems change only buttons. A placed order hides the
     * clear button, while an order still being entered hides the payment, receipt and more
     * buttons. Views are only hidden here, never shown again.
     */
    private void updateButtonVisibility() {
        hideUnavailableMenuItems(null);
        if (ordered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        updateCustomerViews();
    }

    /**
     * Applies each availability rule. With a null menu only the receipt and pay-exactly buttons
     * are affected; with a popup menu its matching items are removed too. Removing an item absent
     * from the menu does nothing, so the same rules serve both popup variants.
     */
    private void hideUnavailableMenuItems(Menu optionMenu) {
        POSPrinterSetting receiptPrinter = this.receiptPrinter;
        if (receiptPrinter == null || !receiptPrinter.isEnable()
                || !PermissionChecker.isAllowed(getOrderType(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
        }
        if (itemPrinters == null || itemPrinters.isEmpty()
                || !PermissionChecker.isAllowed(getOrderType(), 8)) {
            if (optionMenu != null) {
                Menu dropDownMenu = optionMenu;
                dropDownMenu.removeItem(R.id.menuPrintKitchen);
            }
        }

        // Void is offered only for a saved order (id not 0) that has no payments and passes
        // permission code 2.
        if (order.getId() == 0 || !order.getOrderPayments().isEmpty()
                || !PermissionChecker.isAllowed(getOrderType(), 2)) {
            if (optionMenu != null) {
                Menu dropDownMenu = optionMenu;
                dropDownMenu.removeItem(R.id.menuVoid);
            }
        }

        // Pay exactly needs all four: the fast-pay feature, permission code 12, the 1001/8192
        // setting flag and a placed order.
        if (!featureFlags.isFastPayEnabled() || !PermissionChecker.isAllowed(getOrderType(), 12)
                || !posSettings.isFlagSet(1001, 8192) || !ordered) {
            payExactlyButton.setVisibility(View.GONE);
        }
        // This check uses the order's own type rather than getOrderType().
        if (!PermissionChecker.isAllowed(order.getOrderType(), 18)) {
            if (optionMenu != null) {
                Menu dropDownMenu = optionMenu;
                dropDownMenu.removeItem(R.id.menuFire);
            }
        }

        if (!PermissionChecker.isAllowed(getOrderType(), 20)) {
            if (optionMenu != null) {
                Menu dropDownMenu = optionMenu;
                dropDownMenu.removeItem(R.id.menuNotifyPayment);
            }
        }

        // menuKdsTime is removed if either code 0 or code 21 is denied.
        if (!PermissionChecker.isAllowed(getOrderType(), 0)) {
            if (optionMenu != null) {
                Menu dropDownMenu = optionMenu;
                dropDownMenu.removeItem(R.id.menuKdsTime);
            }
        }
        if (!PermissionChecker.isAllowed(getOrderType(), 0)) {
            if (optionMenu != null) {
                optionMenu.removeItem(R.id.menuChangeArrivedTime);
                optionMenu.removeItem(R.id.menuDineIn);
            }
        }
        if (!PermissionChecker.isAllowed(getOrderType(), 21)) {
            if (optionMenu != null) {
                Menu dropDownMenu = optionMenu;
                dropDownMenu.removeItem(R.id.menuKdsTime);
            }
        }
        // Dine-in is removed from every popup whatever the permissions.
        if (optionMenu != null) {
            optionMenu.removeItem(R.id.menuDineIn);
        }
    }


    /**
     * inflate menu buttons.
     */
    private void initMenuButtons() {
        LinearLayout lladdMenu = (LinearLayout) findViewById(R.id.layoutMenu);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The delivery button bar is inflated and attached to layoutMenu, so the findViewById
        // calls below can reach its buttons.
        inflater.inflate(R.layout.inc_menu_take_order_delivery, lladdMenu, true);

        personNumButton = (ImageButton) findViewById(R.id.menu_personNum);
        personNumButton.setOnClickListener(this);
        printReceiptButton = (Button) findViewById(R.id.menu_print_receipt);
        printReceiptButton.setOnClickListener(this);
        payExactlyButton = (Button) findViewById(R.id.menu_pay_exactly);
        // Pay exactly has its own ClickAction instead of the shared onClick, and it refuses an
        // order with no items.
        payExactlyButton.setOnClickListener(new ClickAction() {

            @Override
            public void execute() {
                if (getOrderItems2().size() == 0) {
                    showErrorMessage(R.string.msgOrderEmpty);
                } else {
                    orderFragment.payExactly(order);
                }
            }
        });

        initMenu();
    }

    /**
     * A null list means the tables are not loaded yet, so the presenter is asked to load them and
     * the method returns. An empty list only shows a message.
     */
    private void showTransferTableDialog(List<Table> tables) {
        if (tables == null) {
            presenter.loadTables();
            return;
        }
        if (tables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
            return;
        }

        TableSelectDialog tableDialog = new TableSelectDialog(this, tables, true);
        tableDialog.setTitle(R.string.titleSelectTransferTable);

        tableDialog.setOnTableSelectedListener(new ItemPicker.OnItemPickedListener<Table>() {
            @Override
            public void onItemPicked(Table selTable) {
                // The chosen table is stored on the order and the order type is set to 0 before
                // the fragment performs the transfer.
                order.setTableId(selTable.getId());
                order.setTableName(selTable.getName());
                order.setOrderType(0);
                orderFragment.transferTable(selTable);
            }
        });
        tableDialog.show();
    }

    @Override
    protected void showPopupMenu(ImageButton view) {
        // The popup is built fresh on each press, so its items reflect the current ordered state
        // and permissions.
        PopupMenu dropDownMenu = new PopupMenu(this, view);
        dropDownMenu.setOnMenuItemClickListener(new MenuItemClickListener(context) {

            @Override
            protected void onMenuItemSelected(MenuItem item) {
                int i = item.getItemId();
                if (i == android.R.id.home) {
                    handleBack();
                } else if (i == R.id.menuCustomer) {
                    // Customer selection is offered only when allItemsNonGift() holds.
                    if (allItemsNonGift()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OpOrderTakeDeliveryActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (i == R.id.menuFire) {
                    showResendDialog();
                } else if (i == R.id.menuClear) {
                    getOrderingItems().clear();
                    saveAndRefresh();
                } else if (i == R.id.menuVoid) {
                    cancelOrder();
                } else if (i == R.id.menuPrintKitchen) {
                    printOrder(false);
                } else if (i == R.id.menuChangeArrivedTime) {
                    // The picker starts from the stored arrive date and time when a time is set,
                    // otherwise from the current moment.
                    if (order.getDeliveryArriveTime() != null) {
                        showArriveTimeDialog(OpOrderTakeDeliveryActivity.this,
                                order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime());
                    } else {
                        showArriveTimeDialog(OpOrderTakeDeliveryActivity.this,
                                DateUtil.getCurrentDate() + " " + DateUtil.getCurrentTime());
                    }
                } else if (i == R.id.menuKdsTime) {
                    presenter.updateKdsTime(order);
                }
            }
        });
        MenuInflater inflater = dropDownMenu.getMenuInflater();
        Menu menu = dropDownMenu.getMenu();
        // Placed and in-progress orders use different menu resources.
        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered_delivery, menu);
            if (order.getOrderType() == 7) {
                // For order type 7 the item is retitled to pickup time. This happens before
                // hideUnavailableMenuItems runs, because that may remove the item and findItem
                // would then return null.
                MenuItem changeArrivedTime = menu.findItem(R.id.menuChangeArrivedTime);
                changeArrivedTime.setTitle(R.string.lbPickupTime);
            }
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering_delivery, menu);
        }
        hideUnavailableMenuItems(dropDownMenu.getMenu());

        dropDownMenu.show();


    }

    @Override
    public void onCustomerSaved(Map<String, Object> result) {
        // The result's serviceData is read as the table list. A null value makes
        // showTransferTableDialog request the tables from the presenter.
        List<Table> tables = (List<Table>) result.get("serviceData");
        showTransferTableDialog(tables);
    }

    @Override
    public void onNoteAdded(Map<String, Object> result) {
        // The returned order replaces the current one before the views refresh.
        order = (Order) result.get("serviceData");
        updateCustomerViews();
        refreshOrderFragmentIfPresent();
    }

    @Override
    public void onReceiptPrinted(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
        refreshOrderFragmentIfPresent();
        // After the success message, the kitchen is notified with the updated order's items.
        OrderActions.notifyKitchen(this, order.getOrderItems());
    }

    /**
     * Static entry point that forwards to the instance's private picker.
     */
    static void showArriveTimeDialog(OpOrderTakeDeliveryActivity activity, String dateTime) {
        activity.showDeliveryTimePicker(dateTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results are handled; all others are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                Bundle bundle = data.getExtras();
                // This screen closes and the order screen reopens with the returned order, keeping
                // the current ordered flag.
                order = bundle.getParcelable("bundleOrder");
                this.finish();
                OrderActions.openOrderScreen(this, order, ordered);
            } else if (requestCode == 6) {
                Bundle bundle = data.getExtras();
                // The returned customer is appended to the list and preselected in the picker.
                Customer customer = bundle.getParcelable("bundleCustomer");
                customers.add(customer);
                showCustomerPicker(customers, customer);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; this class adds the person-count and receipt buttons.
        super.onClick(v);
        if (v == personNumButton) {
            modifyPersonNum();
        } else if (v == printReceiptButton) {
            printReceipt();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initMenuButtons must run before updateButtonVisibility, because the buttons it looks up
        // are the ones that get hidden.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take);
        initMenuButtons();
        updateButtonVisibility();
    }


    @Override
    public void onCashierChanged() {
        // With KDS enabled and at least one item printer, every item is set to status 1 and resent
        // with code 4. In every case the kitchen is then notified and the order flow is closed.
        if (featureFlags.isKdsEnabled()) {
            if (!itemPrinters.isEmpty()) {
                for (OrderItem orderItem : getOrderItems2()) {
                    orderItem.setStatus(1);
                }
                OrderActions.sendOrderItems(this, order, getOrderItems2(), 4, false);
            }
        }
        OrderActions.notifyKitchen(this, getOrderItems2());
        OrderActions.closeOrderFlow(this);
    }
}
