/*
 * Runs a quick-service order-taking screen. onCreate loads the layout through initActivity, binds
 * twelve buttons and sends all their clicks to onClick, which picks an action by comparing the
 * clicked view against each button. The overflow menu in showPopupMenu is inflated, pruned by
 * removeUnauthorizedMenuItems using role permissions, feature flags and tax settings, then shown;
 * its selections start other activities or call the presenter. The order, its item list, the
 * presenter and the settings objects come from the base class and are shared by all these methods.
 * Returning from request code 10 restarts this activity with the current order, while request code
 * 6 with RESULT_OK adds a returned customer.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Table;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseDialog;
import app.dialog.TransferTableDialog;
import app.ui.EndOfDayDialog2;
import mail.EmailSender;
import print.PrintOrderTask;
import task.AsyncPrintTask;
import app.db.seed.MenuItemClickListener;
import app.db.seed.OrderActions;
import app.db.seed.PermissionChecker;

import java.util.List;
import java.util.Map;

public class OpOrderTakeQuickServiceActivity extends BaseOrderActivity {
    // views
    private Button btnDiscount;
    private Button btnPayment;
    private Button btnRetrieve;
    private Button btnKeep;
    private Button btnPrint;
    private Button btnClear;
    private Button btnCustomer;
    private Button btnReward;
    private Button btnSend;
    private Button btnDelivery;
    private ImageButton btnMenu;
    private ImageButton btnTableOrMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initActivity receives the layout resource, so it has to run before the findViewById
        // lookups below, which search that layout.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take_quick_service);
        btnDiscount = findViewById(R.id.btnDiscount);
        btnPayment = findViewById(R.id.btnPayment);
        btnRetrieve = findViewById(R.id.btnRetrieve);
        btnKeep = findViewById(R.id.btnKeep);
        btnPrint = findViewById(R.id.btnPrint);
        btnClear = findViewById(R.id.btnClear);
        btnCustomer = findViewById(R.id.btnCustomer);
        btnReward = findViewById(R.id.btnReward);
        btnSend = findViewById(R.id.btnSend);
        btnDelivery = findViewById(R.id.btnDelivery);
        btnMenu = findViewById(R.id.btnMenu);
        btnTableOrMore = findViewById(R.id.btnTableOrMore);
        // Every button gets this activity as its listener, and onClick tells them apart by
        // identity, so a new button needs an entry here and a branch in onClick.
        for (View button : new View[]{btnDiscount, btnPayment, btnRetrieve, btnKeep, btnPrint, btnClear,
                btnCustomer, btnReward, btnSend, btnDelivery, btnMenu, btnTableOrMore}) {
            button.setOnClickListener(this);
        }
    }

    /**
     * Both btnPrint and the menuDrawer menu item land here. When the printer is enabled, the print
     * job runs on AsyncTask's shared thread pool, so it can run alongside other tasks instead of
     * queueing on the serial default executor; otherwise only a long toast is shown.
     */
    void printReceipt() {
        if (receiptPrinter.isEnable()) {
            new AsyncPrintTask(new PrintOrderTask(this,receiptPrinter), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    private void showDialogFragment() {
        // The end-of-day dialog is a fragment, so it is shown through the support fragment manager
        // under the tag "dialog".
        EndOfDayDialog2 dialogFragment = new EndOfDayDialog2();
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Prunes an already-inflated popup menu. Each item is removed when its condition fails, and
     * nothing is ever added back, so the caller must inflate a fresh menu before each call.
     */
    private void removeUnauthorizedMenuItems(Menu menu) {
        if (!posSettings.hasRolePermission(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }

        // Refund is removed when either its entry is hidden or the role lacks permission (1012,
        // 4); it survives only if both checks pass.
        if (PermissionChecker.isHidden(1012)
                || !posSettings.hasRolePermission(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }
        // Purchase and email are removed unconditionally, so this menu never shows them.
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);
        if (!posSettings.hasRolePermission(1013, 1)) {
            menu.removeItem(R.id.menuReport);
        }

        // End of day needs both shifts enabled and role permission (1013, 4).
        if (!featureFlags.isShiftEnabled() || !posSettings.hasRolePermission(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }

        if (!posSettings.hasRolePermission(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }

        if (!taxSettings.isTaxEnable() || !posSettings
                .hasRolePermission(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }
        if (!featureFlags.isShiftEnabled() || !posSettings
                .hasRolePermission(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }
        if (!posSettings.hasRolePermission(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }

        if (!posSettings.hasRolePermission(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }

        if (!posSettings.hasRolePermission(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }

        if (!posSettings.hasRolePermission(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }

        // Inventory stays only when it is not hidden and the inventory mode equals exactly 1.
        if (PermissionChecker.isHidden(1022)
                || featureFlags.getInventoryMode() != 1) {
            menu.removeItem(R.id.menuInventory);
        }

        // Pay later is checked against a setting plus the role permission held by the POSApp
        // instance, not the posSettings object used elsewhere.
        if (posSettings.isDisabled(12101)
                || !POSApp.getInstance().hasRolePermission(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }

        if (!posSettings.hasRolePermission(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }

        if (PermissionChecker.isHidden(1027)) {
            menu.removeItem(R.id.menuMember);
        }

        if (PermissionChecker.isHidden(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }

        // Both settlement items are always removed here.
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);

        if (!posSettings.hasRolePermission(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        // the customer item may already have been removed above
        MenuItem item = menu.findItem(R.id.menuCustomer);
        // findItem returns null once menuCustomer has been removed for lacking permission (1010,
        // 2), so the retitle is skipped in that case.
        if (item != null) {
            // A null or empty customer name falls back to the generic customer label.
            if (!TextUtils.isEmpty(order.getCustomerName())) {
                item.setTitle(order.getCustomerName());
            } else {
                item.setTitle(getString(R.string.lbCustomer));
            }
        }

        // Restricted mode removes keep and customer last, after the title was set, so it wins over
        // every earlier decision.
        if (isRestricted) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }

    }

    @Override
    protected void showPopupMenu(ImageButton button) {
        // A new PopupMenu is built on each call, so the pruning and the customer title always
        // reflect the current order and permissions.
        PopupMenu p = new PopupMenu(this, button);
        p.setOnMenuItemClickListener(new MenuItemClickListener(context) {
            @Override
            protected void onItemSelected(MenuItem item) {
                // Only items that survived pruning can reach this chain. Both android.R.id.home
                // and menuLogout call logout.
                int itemId = item.getItemId();
                if (itemId == android.R.id.home) {
                    logout();
                } else if (itemId == R.id.menuDrawer) {
                    printReceipt();
                } else if (itemId == R.id.menuKeep) {
                    keepOrder();
                } else if (itemId == R.id.menuClear) {
                    // The list is cleared in place, then updateOrderList redraws it so the screen
                    // matches the now-empty order.
                    getOrderItems().clear();
                    updateOrderList();
                } else if (itemId == R.id.menuCustomer) {
                    // Uses the same canChooseCustomer guard as btnCustomer in onClick, so both
                    // entry points behave alike.
                    if (canChooseCustomer()) {
                        presenter.selectCustomer();
                    } else {
                        Toast.makeText(OpOrderTakeQuickServiceActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (itemId == R.id.menuRefund) {
                    OrderActions.startRefund(
                            OpOrderTakeQuickServiceActivity.this, getString(R.string.lbRefund));
                } else if (itemId == R.id.menuPayInOut) {
                    // Each startFeatureActivity call passes a feature key string, the target
                    // activity class and this activity as the context.
                    OrderActions.startFeatureActivity("com.dormevo.restpos.feature.payinout", CashInOutActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuExpense) {
                    OrderActions.startFeatureActivity("com.dormevo.restpos.report.expense", OpExpenseListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuManageCustomer) {
                    OrderActions.startCustomerManager(OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuMember) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, MemberMainActivity.class);
                    startActivity(intent);
                } else if (itemId == R.id.menuPayLater) {
                    OrderActions.startFeatureActivity("com.dormevo.restpos.feature.paylater", OpOrderPayLaterActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuReceipt) {
                    OrderActions.startFeatureActivity("com.dormevo.restpos.report.sales", ReceiptListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuReport) {
                    OrderActions.startFeatureActivity("com.dormevo.restpos.feature.companyreport", ReportListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuReportShift) {
                    presenter.showShiftReport(1);
                } else if (itemId == R.id.menuEndOfDay) {
                    showDialogFragment();
                } else if (itemId == R.id.menuReportTax) {
                    OrderActions.startTaxReport(OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuTimeClock) {
                    OrderActions.startFeatureActivity("com.dormevo.restpos.report.timeclock", OpWorkingHourActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuSetting) {
                    openSettings();
                } else if (itemId == R.id.menuDatabase) {
                    OrderActions.startDatabase(OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuPurchase) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, PurchaseRetailActivity.class);
                    startActivity(intent);
                } else if (itemId == R.id.menuInventory) {
                    OrderActions.startFeatureActivity("com.dormevo.restpos.inventory.analyze", InventorySimpleMainActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (itemId == R.id.menuLogout) {
                    logout();
                } else if (itemId == R.id.menuGiftCard) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, OpGiftCardListActivity.class);
                    startActivity(intent);
                } else if (itemId == R.id.menuRetrieve) {
                    presenter.retrieveOrder();
                } else if (itemId == R.id.menuEmail) {
                    EmailSender.sendEmail(OpOrderTakeQuickServiceActivity.this);
                }
            }
        });
        // Inflation happens after the listener is set and before pruning; show is called only once
        // removeUnauthorizedMenuItems has finished.
        p.getMenuInflater().inflate(R.menu.menu_btn_take_order_retail, p.getMenu());
        removeUnauthorizedMenuItems(p.getMenu());

        p.show();
    }

    @Override
    protected void refreshCustomerName() {
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            btnCustomer.setText(order.getCustomerName());
        } else {
            btnCustomer.setText(getString(R.string.lbCustomer));
        }
        updateRewardVisibility(order.getCustomer());
    }

    private void openSettings() {
        // Request code 10 is handled in onActivityResult, which restarts this activity when
        // settings closes.
        OrderActions.startSettingActivity(this, 10);
    }

    private void sendOrder() {
        // With no items, only a message is shown and nothing is submitted to the presenter.
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgSendNoRecord);
        } else {
            presenter.submitOrder();
        }
    }

    /**
     * The reward button is visible only when the customer is non-null, has a member type and that
     * type has the reward flag set.
     */
    private void updateRewardVisibility(Customer customer) {
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsReward()) {
                btnReward.setVisibility(View.VISIBLE);
            } else {
                btnReward.setVisibility(View.GONE);
            }

        } else {
            btnReward.setVisibility(View.GONE);
        }

        // This check runs last and can override the branch above: for a reward member whose user
        // lacks permission 16, the button is first set VISIBLE and then GONE.
        if (!PermissionChecker.hasPermission(getUserPermission(), 16)) {
            btnReward.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTransferTable(Map<String, Object> map) {
        // The base class runs first; afterwards the "serviceData" entry is read as a list of
        // tables through an unchecked cast.
        super.showTransferTable(map);
        @SuppressWarnings("unchecked") List<Table> list = (List<Table>) map.get("serviceData");
        TransferTableDialog selectTransferTableDialog = new TransferTableDialog(this, list);
        selectTransferTableDialog.setTitle(R.string.titleSelectTransferTable);
        selectTransferTableDialog
                .setListener(new BaseDialog.OnPaymentResultListener<Table>() {
                    @Override
                    public void onResult(Table table) {
                        order.setTableId(table.getId());
                        order.setOrderType(1);
                        order.setTableName(table.getName());
                        order.setPersonNum(1);

                        btnSend.setText(table.getName());
                    }
                });
        selectTransferTableDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is handled whatever the result code. The launching intent is reused with
        // the current order under "bundleOrder" and no animation, and finish runs before
        // startActivity so only the new copy stays.
        if (requestCode == 10) {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("bundleOrder", order);
            finish();
            startActivity(intent);
        }
        // Only a successful request 6 adds the returned "bundleCustomer" to the customer list and
        // passes the list and new customer to refreshCustomer.
        if (resultCode == RESULT_OK) {
            if (requestCode == 6) {
                Customer cust = data.getExtras().getParcelable("bundleCustomer");
                customers.add(cust);
                refreshCustomer(this.customers, cust);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The chain below then compares by reference, so at
        // most one branch runs.
        super.onClick(v);
        if (v == btnPrint) {
            printReceipt();
        } else if (v == btnKeep) {
            keepOrder();
        } else if (v == btnRetrieve) {
            presenter.retrieveOrder();
        } else if (v == btnClear) {
            getOrderItems().clear();
            updateOrderList();
        } else if (v == btnSend) {
            sendOrder();
        }  else if (v == btnDelivery) {
            // The order travels as a parcel under "bundleOrder" with request code 10, so returning
            // from the delivery screen restarts this activity just as returning from settings
            // does.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, OpOrderDeliveryCustomerActivity.class);
            startActivityForResult(intent,10);
        } else if (v == btnTableOrMore) {
            showTableMenu(v);
        } else if (v == btnDiscount) {
            showDiscount();
        } else if (v == btnPayment) {
            showPayment();
        } else if (v == btnMenu) {
            showPopupMenu(btnMenu);
        } else if (v == btnCustomer) {
            // Same guard as the menuCustomer item: without permission to choose, a long toast is
            // shown instead of the customer picker.
            if(canChooseCustomer()){
                presenter.selectCustomer();
            }else{
                Toast.makeText(
                        this, R.string.msgIsChooseCustomer,
                        Toast.LENGTH_LONG).show();
            }
        } else if (v == btnReward) {
            presenter.showReward();
        }

    }
}
