/*
 * Runs the retail order-taking screen on top of BaseOrderActivity. onCreate hands the layout to
 * initActivity, binds the quick-search and drawer buttons, then hides the controls the signed-in
 * role may not use. Each press of the overflow button builds a popup menu, strips entries by role
 * permission, feature flags and quick-sale mode, and routes each pick to a local helper, a
 * presenter call or another screen. Terminal settlement goes through DejaPayRequests with
 * callbacks that touch the UI only while the activity is not finishing. onActivityResult
 * dispatches on request code to restart after settings, pass scanned barcodes to the item search
 * dialog or the right-hand fragment, add a chosen customer, or take back an unpaid order.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import callback.PaymentCallback;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.retail.pos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;

import dialog.ConfirmDialog2;
import dialog.MessageDialog;

import app.dialog.RetailItemSearchDialog;

import util.ErrorLogger;

import mail.EmailSender;

import print.PrintOrderTask;

import response.PaymentResponse;

import scanner.ScanIntegrator;
import scanner.ScanResult;

import task.AsyncPrintTask;

import app.ui.EndOfDayDialog;
import app.ui.LoadingDialogFragment;

import app.db.seed.DejaPayRequests;
import app.db.seed.MenuItemClickListener;
import app.db.seed.OrderActions;
import app.db.seed.PermissionChecker;

import java.util.ArrayList;

/**
 * Retail order screen. Its popup menu is filtered by role permissions and feature flags. Result
 * request codes: 10 settings, 20 barcode scan, 21 scan for the right-hand fragment, 6 customer,
 * 8 the payment screen left unpaid.
 */
public class OpOrderTakeRetailActivity extends BaseOrderActivity {

    /**
     * Both buttons are bound in initViews and matched by reference in onClick, so they must be set
     * before any click arrives.
     */
    private Button quickSearchButton;
    private Button drawerButton;

    /**
     * Opens the report list with report type 1 in its extras; the staff report entry lands here,
     * while the company report entry reaches the same screen through OrderActions.openFeature.
     */
    private void startReportList() {
        Intent intent = new Intent();
        intent.setClass(this, ReportListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundleReportType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Runs on every freshly inflated popup menu, so each check reflects the current permissions
     * and flags at the moment the menu opens. An entry is removed when its role permission pair is
     * missing or a flag turns its feature off.
     */
    private void removeHiddenMenuItems(Menu menu) {
        if (!posApp.hasRolePermission(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }
        // Refund needs both the feature enabled and the role permission; either one failing
        // removes the entry.
        if (PermissionChecker.isDisabled(1012) || !posApp.hasRolePermission(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);
        menu.removeItem(R.id.menuEmail);
        if (!posApp.hasRolePermission(1013, 1)) {
            menu.removeItem(R.id.menuReport);
        }
        if (!featureFlags.isFeatureOn() || !posApp.hasRolePermission(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }
        if (!posApp.hasRolePermission(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }
        if (!taxSettings.isTaxEnable() || !posApp.hasRolePermission(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }
        if (!featureFlags.isFeatureOn() || !posApp.hasRolePermission(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }
        if (!posApp.hasRolePermission(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }
        if (!posApp.hasRolePermission(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }
        if (!posApp.hasRolePermission(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }
        if (!posApp.hasRolePermission(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }
        // Inventory stays only when its feature is enabled and the inventory mode is exactly 1.
        if (PermissionChecker.isDisabled(1022) || featureFlags.getInventoryMode() != 1) {
            menu.removeItem(R.id.menuInventory);
        }
        // Pay later needs both a visible setting and the role permission, checked here through
        // POSApp.getInstance().
        if (posApp.isHidden(12101) || !POSApp.getInstance()
                .hasRolePermission(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }
        if (!posApp.hasRolePermission(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }
        if (PermissionChecker.isDisabled(1027)) {
            menu.removeItem(R.id.menuMember);
        }
        if (PermissionChecker.isDisabled(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }

        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);

        if (!posApp.hasRolePermission(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        // Matches initViews and setupButtonVisibility, which hide the order and customer panels in
        // quick-sale mode; removing menuCustomer a second time does nothing because
        // Menu.removeItem ignores an id that is already gone.
        if (isQuickSale) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }
    }

    /**
     * Request code 10 makes onActivityResult rebuild this activity when settings return, whatever
     * the result code.
     */
    private void openSettings() {
        OrderActions.openSettingsForResult(this, 10);
    }

    /**
     * open barcode scanner.
     */
    private void launchBarcodeScanner() {
        // Without a camera, the search dialog opens with an empty query so the item can be looked
        // up by hand instead of scanned.
        if (featureFlags.isCameraAvailable()) {
            ScanIntegrator integrator = new ScanIntegrator(this);
            integrator.setBarcodeFormats(ScanIntegrator.formats);
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setAutoRotate(true);
            integrator.setCaptureEnabled(true);
            // The result comes back under request code 20, where it is parsed into a barcode for
            // the search dialog.
            startActivityForResult(integrator.createIntent(), 20);
        } else {
            RetailItemSearchDialog dialog = new RetailItemSearchDialog(this, "");
            dialog.show();
        }
    }

    /**
     * Each enabled gateway gets its own loading fragment, request and callback, and each toast
     * names its gateway so the results can be told apart. Disabled gateways are skipped, and with
     * none enabled nothing is shown.
     */
    private void settleAllGateways() {
        for (PaymentGateway paymentGateway : posApp.getPaymentGateways()) {
            if (paymentGateway.isEnable()) {
                final PaymentGateway finalGateway = paymentGateway;
                final LoadingDialogFragment loading = LoadingDialogFragment.newInstance(getString(R.string.msgTerminal));
                // Not cancelable, so the user cannot dismiss it before the callback does.
                loading.setCancelable(false);

                getSupportFragmentManager().beginTransaction().add(loading, "loadingFragment").commit();

                // Perform the transaction
                DejaPayRequests dejaPayRequests = new DejaPayRequests(paymentGateway);

                // Settle
                dejaPayRequests.createClient().execute(dejaPayRequests.buildSettleRequest(), new PaymentCallback<PaymentResponse>() {
                    @Override
                    public void onError(DejavooThrowable throwable) {
                        // The isFinishing check keeps the dismiss and the toast away from an
                        // activity that is closing, while the error is still logged either way.
                        if (!isFinishing()) {
                            loading.dismiss();
                            Toast.makeText(OpOrderTakeRetailActivity.this, finalGateway.getName() + " " + getString(R.string.msgFail), Toast.LENGTH_LONG).show();
                        }
                        ErrorLogger.log(throwable);
                    }

                    @Override
                    public void onSuccess(PaymentResponse dejavooTransactionResponse) {
                        if (!isFinishing()) {
                            loading.dismiss();
                            // Only the Failed result code counts as failure; any other code is
                            // reported as success.
                            if (dejavooTransactionResponse.getResultCode() == PaymentResponse.PaymentResultCode.Failed) {
                                Toast.makeText(OpOrderTakeRetailActivity.this, finalGateway.getName() + " " + getString(R.string.msgFail), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OpOrderTakeRetailActivity.this, finalGateway.getName() + " " + getString(R.string.msgSuccess), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Settles only the gateway returned by posApp.getPaymentGateway() and reports through dialogs
     * instead of toasts. The error dialog appends the throwable's text, and the failure dialog
     * appends the response message.
     */
    private void settleTerminal() {
        final LoadingDialogFragment loading = LoadingDialogFragment.newInstance(getString(R.string.msgTerminal));
        loading.setCancelable(false);

        getSupportFragmentManager().beginTransaction().add(loading, "loadingFragment").commit();

        // Perform the transaction
        DejaPayRequests dejaPayRequests = new DejaPayRequests(posApp.getPaymentGateway());

        // Settle
        dejaPayRequests.createClient().execute(dejaPayRequests.buildSettleRequest(), new PaymentCallback<PaymentResponse>() {
            @Override
            public void onError(DejavooThrowable throwable) {
                if (!isFinishing()) {
                    loading.dismiss();
                    MessageDialog dialog = new ConfirmDialog2(OpOrderTakeRetailActivity.this);
                    dialog.setMessage(OpOrderTakeRetailActivity.this.getString(R.string.errorTerminalException) + ": " + throwable);
                    dialog.show();
                }
                ErrorLogger.log(throwable);
            }

            @Override
            public void onSuccess(PaymentResponse dejavooTransactionResponse) {
                if (!isFinishing()) {
                    loading.dismiss();
                    if (dejavooTransactionResponse.getResultCode() == PaymentResponse.PaymentResultCode.Failed) {
                        MessageDialog dialog = new ConfirmDialog2(OpOrderTakeRetailActivity.this);
                        dialog.setMessage(OpOrderTakeRetailActivity.this.getString(R.string.errorTerminalFail) + ": " + dejavooTransactionResponse.getMessage());
                        dialog.show();
                    } else {
                        MessageDialog dialog = new ConfirmDialog2(OpOrderTakeRetailActivity.this);
                        dialog.setTitleText("dejavooTransactionResponse success");
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Initial UI views.
     */
    private void initViews() {
        // initMenu runs after the two buttons are bound. In quick-sale mode the order panel is
        // hidden, which pairs with the keep and customer entries being dropped from the popup.
        quickSearchButton = findViewById(R.id.menu_quick_search);
        drawerButton = findViewById(R.id.menu_drawer);
        quickSearchButton.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        initMenu();
        if (isQuickSale) {
            orderPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after initViews in onCreate because it needs the buttons bound there; the drawer button
     * uses the same permission pair as the drawer menu entry.
     */
    private void setupButtonVisibility() {
        if (!posApp.hasRolePermission(1005, 1)) {
            drawerButton.setVisibility(View.GONE);
        }
        if (!posApp.hasRolePermission(1003, 64)) {
            quickSearchButton.setVisibility(View.GONE);
        }
        if (isQuickSale) {
            customerPanel.setVisibility(View.GONE);
        }
        refreshDisplay();
    }

    /**
     * Prints on the AsyncTask thread pool, so the work runs off the main thread; with the receipt
     * printer disabled it only shows a toast. The drawer button and the drawer menu entry both end
     * up here.
     */
    void printReceipt() {

        if (receiptPrinter.isEnable()) {
            new AsyncPrintTask(new PrintOrderTask(OpOrderTakeRetailActivity.this, receiptPrinter),
                    OpOrderTakeRetailActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else {
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    private void showEndOfDayDialog() {
        EndOfDayDialog fragment = new EndOfDayDialog();
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void showPopupMenu(ImageButton imageButton) {

        // A new popup and listener are built on each press, so the filtering and the handler
        // always see the current state.
        PopupMenu popup = new PopupMenu(this, imageButton);
        MenuItemClickListener menuItemClickListener = new MenuItemClickListener(menuContext) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                // Ids are checked in one if chain, and an id with no branch does nothing.
                int i = item.getItemId();
                // Both the home id and logout leave through exitToHome.
                if (i == android.R.id.home || i == R.id.menuLogout) {
                    exitToHome();

                } else if (i == R.id.menuDrawer) {
                    printReceipt();
                } else if (i == R.id.menuKeep) {
                    placeOrder();
                } else if (i == R.id.menuClear) {
                    // Empties the cart list in place and then persists and redraws it through
                    // saveAndRefresh.
                    getOrderItems().clear();
                    saveAndRefresh();
                } else if (i == R.id.menuCustomer) {
                    // A customer can be attached only when allItemsNonGift returns true; otherwise
                    // a toast is shown and no customers are loaded.
                    if (allItemsNonGift()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OpOrderTakeRetailActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (i == R.id.menuRefund) {
                    OrderActions.openRefund(OpOrderTakeRetailActivity.this, getString(R.string.lbRefund));
                } else if (i == R.id.menuPayInOut) {
                    OrderActions.openFeature("com.dormevo.restpos.feature.payinout", CashInOutActivity.class, OpOrderTakeRetailActivity.this);
                } else if (i == R.id.menuExpense) {
                    OrderActions.openFeature("com.dormevo.restpos.report.expense", OpExpenseListActivity.class, OpOrderTakeRetailActivity.this);
                } else if (i == R.id.menuSettlement) {
                	settleTerminal();
                }  else if (i == R.id.menuSettlementAll) {
                     settleAllGateways();
                } else if (i == R.id.menuManageCustomer) {
                    OrderActions.openManageCustomers(OpOrderTakeRetailActivity.this);
                } else if (i == R.id.menuMember) {
                    startActivity(new Intent(OpOrderTakeRetailActivity.this, MemberMainActivity.class));
                } else if (i == R.id.menuPayLater) {
                    OrderActions.openFeature("com.dormevo.restpos.feature.paylater", OpOrderPayLaterActivity.class, OpOrderTakeRetailActivity.this);
                } else if (i == R.id.menuReceipt) {
                    OrderActions.openFeature("com.dormevo.restpos.report.sales", ReceiptListActivity.class, OpOrderTakeRetailActivity.this);
                } else if (i == R.id.menuReport) {
                    OrderActions.openFeature("com.dormevo.restpos.feature.companyreport", ReportListActivity.class, OpOrderTakeRetailActivity.this);
                } else if (i == R.id.menuReportStaff) {
                    startReportList();
                } else if (i == R.id.menuReportShift) {
                    presenter.openReport(1);
                } else if (i == R.id.menuEndOfDay) {
                    showEndOfDayDialog();
                } else if (i == R.id.menuReportTax) {
                    OrderActions.openTaxReport(OpOrderTakeRetailActivity.this);
                } else if (i == R.id.menuTimeClock) {
                    OrderActions.openFeature("com.dormevo.restpos.report.timeclock", OpWorkingHourActivity.class, OpOrderTakeRetailActivity.this);
                } else if (i == R.id.menuSetting) {
                    openSettings();
                } else if (i == R.id.menuDatabase) {
                    OrderActions.openDatabase(OpOrderTakeRetailActivity.this);

                } else if (i == R.id.menuPurchase) {
                    Intent intentP = new Intent(OpOrderTakeRetailActivity.this, PurchaseRetailActivity.class);
                    startActivity(intentP);
                } else if (i == R.id.menuInventory) {
                    OrderActions.openFeature("com.dormevo.restpos.inventory.analyze", InventorySimpleMainActivity.class, OpOrderTakeRetailActivity.this);

                } else if (i == R.id.menuGiftCard) {
                    startActivity(new Intent(OpOrderTakeRetailActivity.this, OpGiftCardListActivity.class));
                } else if (i == R.id.menuRetrieve) {
                    presenter.retrieveOrder();
                } else if (i == R.id.menuEmail) {
                	EmailSender.send(OpOrderTakeRetailActivity.this);
                }
            }
        };
        popup.setOnMenuItemClickListener(menuItemClickListener);
        MenuInflater inflater = popup.getMenuInflater();
        // Every entry starts present after inflation, and removeHiddenMenuItems only takes entries
        // away, so the filter must run before show.
        inflater.inflate(R.menu.menu_btn_take_order_retail, popup.getMenu());
        removeHiddenMenuItems(popup.getMenu());
        popup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After settings, the same launch intent is restarted without animation and carries the
        // current order as bundleOrder, while this instance finishes, so the rebuilt screen starts
        // from the same cart.
        if (requestCode == 10) {
            Intent startIntent = getIntent();
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startIntent.putExtra("bundleOrder", order);
            finish();
            startActivity(startIntent);
        } else if (requestCode == 20) {
            // A null scan result or empty contents leaves the screen unchanged; otherwise the
            // search dialog opens with the barcode as its query.
            ScanResult scanResult = ScanIntegrator.parseActivityResult(49374, resultCode, intent);
            if (scanResult != null) {
                String barcode = scanResult.getContents();
                if (!TextUtils.isEmpty(barcode)) {
                    RetailItemSearchDialog dialog = new RetailItemSearchDialog(this, barcode);
                    dialog.show();
                }
            }
        } else if (requestCode == 21) {
        	ScanResult scanResult = ScanIntegrator.parseActivityResult(49374, resultCode, intent);
        	if (scanResult != null) {
        		String barcode = scanResult.getContents();
        		if (!TextUtils.isEmpty(barcode)) {
        			// Only a non-empty scan is forwarded, and the fragment in rightFragment
        			// receives the original request code, result code and intent unchanged.
        			Fragment f = fragmentManager.findFragmentById(R.id.rightFragment);
        			f.onActivityResult(requestCode, resultCode, intent);
        		}
        	}
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == 6) {
            // A successful customer pick is added to the shared customers list, and the picker is
            // shown again with the list and the new customer.
            Customer mCustomer = intent.getExtras().getParcelable("bundleCustomer");
            customers.add(mCustomer);
            showCustomerPicker(customers, mCustomer);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 8) {
            // The payment screen left without paying in full hands its order back, with any part
            // paid: the cart goes on as that order. Its lines stay the cart's, as Pay joins them.
            order = intent.getExtras().getParcelable("bundleOrder");
            order.setOrderItems(new ArrayList<>());
            updateOrderFragment();
        } else {
            // Any other request code, or codes 6 and 8 with a result other than OK, goes to the
            // base class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; after that, the two retail buttons are
        // matched by reference.
        super.onClick(v);
        if (v == drawerButton) {
            printReceipt();
        } else if (v == quickSearchButton) {
            launchBarcodeScanner();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initActivity receives the layout and runs first; initViews then binds buttons from it,
        // and setupButtonVisibility needs those buttons.
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take_retail);
        initViews();
        setupButtonVisibility();
    }
}
