/*
 * Drives a quick-service order-taking screen. onCreate hands the layout to the base activity's
 * initActivity. Button clicks and popup-menu choices go through onClick and onMenuItemClick to
 * printing, keeping, retrieving and submitting orders, choosing a customer and redeeming rewards,
 * mostly handed on to the presenter or OrderActions. The popup menu is rebuilt on every open, and
 * prepareMenu trims it against the user's permissions, feature flags, the order's customer and
 * isRestricted. Customer changes come back through onActivityResult and refreshCustomerName, which
 * keep the customer and redeem buttons in step with the inherited order.
 */
package com.dormevo.restpos;

import android.app.Activity;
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

import app.db.seed.OrderActions;
import app.db.seed.PermissionChecker;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Table;
import com.dormevo.retail.pos.st.R;

import j1.DialogListeners;
import mail.EmailSender;
import task.PrintJobTask;
import printer.PrinterConnector;

import java.util.List;
import java.util.Map;

import app.dialog.TransferTableDialog;

import app.ui.EndOfDayDialog2;

public class TakeOrderQuickServiceActivity extends BaseOrderActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * onClick compares the clicked view against these references by identity, so each must point
     * at the view actually wired to this listener or its branch never runs.
     */
    private Button keepButton;
    private Button retrieveButton;
    private Button clearButton;
    private Button chooseCustomerButton;
    private Button listButton;
    private Button moreButton;
    private ImageButton searchButton;
    private ImageButton menuButton;
    private Button deliveryButton;
    private Button printButton;
    private Button redeemButton;
    private Button tableButton;

    /**
     * Layout setup and the rest of the initialisation are left to initActivity in the base class;
     * this class only supplies the quick-service layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.activity_fragment_take_order_quick_service);
    }

    /**
     * Runs the print job on AsyncTask's thread pool executor rather than the default serial one,
     * so it does not queue behind other AsyncTasks. When the receipt printer is disabled, the user
     * only gets a toast and nothing is printed. The drawer menu item calls this too.
     */
    void printReceipt() {
        if (receiptPrinter.isEnable()) {
            new PrintJobTask(new PrinterConnector(this, receiptPrinter), this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog fragment is shown through the support fragment manager under the tag "dialog".
     */
    private void showEndOfDayDialog() {
        EndOfDayDialog2 dialogFragment = new EndOfDayDialog2();
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Each check removes an item when a permission check fails or a feature is hidden or off.
     * Purchase, email and both settlement items are removed unconditionally, so they never show on
     * this screen. Order matters near the end: the customer item's title is set only if the item
     * survived the earlier checks, and the isRestricted step runs last, so it strips keep and
     * customer whatever the permissions.
     */
    private void prepareMenu(Menu menu) {
        if (!posApp.hasPermission(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }

        if (PermissionChecker.isHidden(1012)
                || !posApp.hasPermission(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }

        menu.removeItem(R.id.menuPurchase);

        menu.removeItem(R.id.menuEmail);

        if (!posApp.hasPermission(1013, 1)) {
            menu.removeItem(R.id.menuReport);
        }

        if (!featureFlags.isShiftEnabled() ||
                !posApp.hasPermission(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }

        if (!posApp.hasPermission(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }

        if (!company.isTaxEnable() || !posApp.hasPermission(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }


        if (!featureFlags.isShiftEnabled() ||
                !posApp.hasPermission(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }

        if (!posApp.hasPermission(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }

        if (!posApp.hasPermission(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }

        if (!posApp.hasPermission(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }

        if (!posApp.hasPermission(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }


        if (PermissionChecker.isHidden(1022)
                || featureFlags.getInventoryMode() != 1) {
            menu.removeItem(R.id.menuInventory);
        }

        if (posApp.isFeatureHidden(12101)
                || !POSApp.getInstance().hasPermission(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }
        if (!posApp.hasPermission(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }

        if (PermissionChecker.isHidden(1027)) {
            menu.removeItem(R.id.menuMember);
        }

        if (PermissionChecker.isHidden(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);

        if (!posApp.hasPermission(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }
        if (!posApp.hasPermission(1003, 64)) {
            menu.removeItem(R.id.menuStock);
        }

        // the customer item may already have been removed above
        MenuItem menuItem = menu.findItem(R.id.menuCustomer);
        if (menuItem != null) {
            if (!TextUtils.isEmpty(order.getCustomerName())) {
                menuItem.setTitle(order.getCustomerName());
            } else {
                menuItem.setTitle(getString(R.string.customer));
            }
        }

        // Redeem stays only when the user permission passes the check for 16 and the order has a
        // customer whose member type exists and is marked as reward. A missing customer or member
        // type removes it too, which mirrors updateRedeemVisibility.
        if (!PermissionChecker.hasPermission(getUserPermission(), 16)) {
            menu.removeItem(R.id.menuRedeem);
        } else {
            Customer customer = order.getCustomer();
            if (customer != null) {
                MemberType memberType=customer.getMemberType();
                if(memberType==null || !memberType.getIsReward()){
                    menu.removeItem(R.id.menuRedeem);
                }
            } else {
                menu.removeItem(R.id.menuRedeem);
            }
        }

        // Runs after the customer title update, so in restricted mode the item is removed even if
        // it was just retitled.
        if (isRestricted) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }
    }


    /**
     * Request code 10 makes onActivityResult restart this screen when settings returns, whatever
     * the result code.
     */
    private void openSettingsForResult() {
        OrderActions.startSettingActivity(this, 10);
    }

    /**
     * With an empty item list this only shows a message; otherwise submission goes to the
     * presenter. The table button calls this.
     */
    private void sendOrder() {
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgSendNoRecord);
        } else {
            presenter.submitOrder();
        }
    }

    /**
     * update redeem visibility only when in reward mode.
     */
    private void updateRedeemVisibility(Customer customer) {
        // The permission check runs after the customer check, so it overrides it. For example, a
        // reward customer first sets the button VISIBLE, then a user failing the check for 16
        // hides it again. No customer, or no member type, hides it either way.
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsReward()) {
                redeemButton.setVisibility(View.VISIBLE);
            } else {
                redeemButton.setVisibility(View.GONE);
            }
        } else {
            redeemButton.setVisibility(View.GONE);
        }
        if (!PermissionChecker.hasPermission(getUserPermission(), 16)) {
            redeemButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the order's customer name on the customer button and falls back to the generic
     * customer label when the name is null or empty, since TextUtils.isEmpty covers both. It then
     * re-evaluates the redeem button for the same customer.
     */
    @Override

    protected void refreshCustomerName() {
        // update customer button
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            chooseCustomerButton.setText(order.getCustomerName());
        } else {
            chooseCustomerButton.setText(getString(R.string.customer));
        }
        // update redeem visibility
        updateRedeemVisibility(order.getCustomer());
    }

    /**
     * The base implementation runs first. The table list is then read from the "serviceData" entry
     * of the map and cast unchecked to a list of Table.
     */
    @Override
    public void showTransferTable(Map<String, Object> map) {
        super.showTransferTable(map);

        final List<Table> tableList = (List<Table>) map.get("serviceData");
        TransferTableDialog transferDialog=new TransferTableDialog(this,tableList);
        transferDialog.setTitle(R.string.titleSelectTransferTable);
        transferDialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
           @Override
           public void onSave(Object object){
               Table table=(Table)object;
               order.setTableId(table.getId());
               order.setOrderType(1);
               order.setTableName(table.getName());
               order.setPersonNum(1);
               tableButton.setText(table.getName());

           }
        });
        transferDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 10 comes back from both the settings and delivery screens. The current
        // order goes into the relaunch intent under "bundleOrder", then this activity finishes and
        // restarts itself without animation, so it reopens with the same order. The result code is
        // not checked.
        if (requestCode == 10) {
            // reopen this screen with the current order
            Intent activityIntent = getIntent();
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activityIntent.putExtra("bundleOrder", order);
            finish();
            startActivity(activityIntent);
        }

        // Only an OK result for request code 6 is handled. The returned customer is appended to
        // the customers list before refreshCustomer runs, so the list already holds it when it is
        // selected.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 6) {
            // after edit customer and choose a customer return
            Bundle bundle = intent.getExtras();
            Customer customer = bundle.getParcelable("bundleCustomer");
            // add customer to list
            customers.add(customer);
            // choose current customer
            refreshCustomer(customers, customer);
        }

    }


    /**
     * The base class handles the click first. The view is then matched against the fields in
     * order, and at most one branch runs. The clear branch empties the order items and refreshes,
     * just like the clear menu item.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == printButton) {
            printReceipt();
        } else if (v == keepButton) {
            keepOrder();
        } else if (v == retrieveButton) {
            presenter.retrieveOrder();
        } else if (v == clearButton) {
            getOrderItems().clear();
            refreshOrder();
        } else if (v == tableButton) {
            sendOrder();
        } else if (v == deliveryButton) {
            // The order is passed as a parcelable "bundleOrder" extra and the delivery screen
            // starts with request code 10, so its return also restarts this screen.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, DeliveryOrderActivity.class);
            startActivityForResult(intent, 10);
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == listButton) {
            showOrderList();
        } else if (v == moreButton) {
            showTableMenu(v);
        } else if (v == menuButton) {
            showPopupMenu(menuButton);
        } else if (v == chooseCustomerButton) {
            // When canChooseCustomer is false, selection is refused with a toast; the menu's
            // customer item applies the same rule.
            if (canChooseCustomer()) {
                presenter.selectCustomer();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (v == redeemButton) {
            presenter.showReward();
        }
    }

    /**
     * A new PopupMenu is built and inflated on each call, so prepareMenu sees the current
     * permissions and order state. Removals happen before show, so hidden items never appear, and
     * this activity receives the item clicks.
     */
    @Override
    protected void showPopupMenu(ImageButton anchor) {
        PopupMenu popupMenu = new PopupMenu(this, anchor);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.menu_btn_take_order_retail, popupMenu.getMenu());

        prepareMenu(popupMenu.getMenu());

        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each chosen item is recorded before dispatch, including ids that have no case below.
        recordMenuItem(item);

        switch (item.getItemId()) {
            case R.id.menuSetting:
                openSettingsForResult();
                break;
            // The home id and the logout item both log out.
            case android.R.id.home:
                logout();
                break;
            case R.id.menuLogout:
                logout();
                break;
            case R.id.menuCustomer:
                if (canChooseCustomer()) {
                    presenter.selectCustomer();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG)
                            .show();
                }
                break;
            case R.id.menuManageCustomer:
                OrderActions.startCustomerManager(this);
                break;
            case R.id.menuClear:
                getOrderItems().clear();
                refreshOrder();
                break;
            case R.id.menuDatabase:
                OrderActions.openDatabase(this);
                break;
            case R.id.menuReport:
                OrderActions.openFeature("com.dormevo.restpos.feature.companyreport", ReportListActivity.class, this);
                break;
            case R.id.menuPayLater:
                OrderActions.openFeature("com.dormevo.restpos.feature.paylater", PayLaterListActivity.class, this);
                break;
            case R.id.menuReportTax:
                OrderActions.openTaxReport(this);
                break;
            // The drawer item reuses printReceipt rather than a separate drawer action.
            case R.id.menuDrawer:
                printReceipt();
                break;
            case R.id.menuRetrieve:
                presenter.retrieveOrder();
                break;
            case R.id.menuEmail:
                EmailSender.launch(this);
                break;
            case R.id.menuKeep:
                keepOrder();
                break;
            case R.id.menuSearch:
                showSearch(findViewById(R.id.menuSearch));
                break;
            case R.id.menuPurchase:
                startActivity(new Intent(TakeOrderQuickServiceActivity.this, PurchaseRetailActivity.class));
                break;
            case R.id.menuGiftCard:
                startActivity(new Intent(TakeOrderQuickServiceActivity.this, OpGiftCardListActivity.class));
                break;
            case R.id.menuMember:
                startActivity(new Intent(TakeOrderQuickServiceActivity.this, MemberMainActivity.class));
                break;

            case R.id.menuInventory:
                OrderActions.openFeature("com.dormevo.restpos.inventory.analyze", InventorySimpleMainActivity.class, this);

                break;
            case R.id.menuTimeClock:
                OrderActions.openFeature("com.dormevo.restpos.report.timeclock", WorkingHourActivity.class, this);
                break;
            case R.id.menuExpense:
                OrderActions.openFeature("com.dormevo.restpos.report.expense", ExpenseActivity.class, this);
                break;
            case R.id.menuPayInOut:
                OrderActions.openFeature("com.dormevo.restpos.feature.payinout", CashInOutActivity.class, this);
                break;
            case R.id.menuEndOfDay:
                showEndOfDayDialog();
                break;
            case R.id.menuReportShift:
                presenter.showShiftReport(1);
                break;
            case R.id.menuRefund:
                OrderActions.openRefund(this, getString(R.string.lbRefund));
                break;
            case R.id.menuReceipt:
                OrderActions.openFeature("com.dormevo.restpos.report.sales", ReceiptListActivity.class, this);
                break;
            case R.id.menuRedeem:
                presenter.showReward();
                break;
        }

        // Always returns true, marking every click as handled, even for ids without a case.
        return true;
    }
}
