/*
 * Runs the main table screen of the point-of-sale app: a table-group fragment in the left pane, a
 * row of order buttons, a pruned "more" popup menu, a wifi strength indicator, and
 * payment-terminal settlement. Button and menu visibility come from preferences (posPref), feature
 * checks (posApp), permissions and the printer setting, all read once in onCreate, so a settings
 * change only takes effect when the activity is restarted. The presenter (EndOfDayController) is
 * asked to refreshData on resume, on a printer-fail broadcast and when a print-error dialog
 * closes, and the public update methods forward data to whichever TableGroupFragment last
 * attached. Settlement sends a settle request to a gateway, records the result through the
 * presenter and prints it on a background task.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.SelectionDialog;
import app.dialog.PrintErrorDialog;

import app.ui.LoadingDialogFragment;
import app.ui.OpOrderTableView;
import app.ui.EndOfDayDialog2;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentSettlement;
import task.PrintJob;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.fragment.TableGroupFragment;
import com.dormevo.retail.pos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;

import controller.EndOfDayController;

import app.print.receipt.PosPrinterService;
import error.ErrorCodes;

import app.db.seed.MenuItemClickListener;
import app.db.seed.OrderActions;
import app.db.seed.PermissionChecker;
import app.db.seed.DejaPayRequests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import dialog.ConfirmDialog;
import dialog.ConfirmDialog2;
import dialog.MessageDialog;

import callback.PaymentCallback;

import broadcast.BroadcastHelper;
import response.PaymentResponse;

import common.WifiSignalHelper;
import common.BoolFormatter;
import mail.EmailSender;

import task.SettlementTaskCallback;
import task.AsyncPrintTask;
import util.DateUtil;
import util.ErrorLogger;
import print.PrintOrderTask;

/**
 * The presenter, posApp, posPref, user, company and menuContext used throughout are not declared
 * here, so they come from BaseActivity2. onClick is chained to the base before this class's own
 * dispatch.
 */
public class OpOrderTableActivity extends BaseActivity2<OpOrderTableActivity, EndOfDayController>
        implements OpOrderTableView {

    // btn layout
    private Button tabButton, deliveryButton, takeoutButton, orderButton;
    /**
     * Hidden whenever there is no visible right pane; in that layout the reservation entry stays
     * in the popup menu instead.
     */
    private Button reservationButton;
    /**
     * Shown only with a right pane, the printer enabled, drawer support enabled and its feature
     * check passing; otherwise the drawer is reached through the popup menu.
     */
    private Button cashDrawerButton;
    private Button tableGroupButton;
    /**
     * Starts hidden; only updatePrintButton shows it, and only when there is at least one print
     * job.
     */
    private Button printListButton;

    /**
     * Opens the popup built by showMoreMenu.
     */
    private ImageButton moreButton;

    // table layout
    private TableGroupFragment tableGroupFragment;

    // ToolBar status
    private Handler wifiHandler;
    /**
     * Repeating timer behind the wifi indicator; it is replaced on each startWifiMonitor and
     * cancelled in onPause.
     */
    private Timer wifiTimer;
    private Timer secondaryTimer;
    /**
     * Created in onCreate before anything else, because onResume calls isConnected on it.
     */
    private WifiSignalHelper wifiHelper;
    private LinearLayout wifiLinear;
    private TextView wifiText;
    private ImageView wifiImage;

    /**
     * Decided once in onCreate from the layout: true only if a rightFragment view exists and is
     * visible. It flips which of the drawer and reservation actions live on buttons and which live
     * in the popup menu.
     */
    private boolean hasRightFragment;
    /**
     * Loaded once in onCreate. Popup item ids in showTableGroupMenu are positions in this list, so
     * its order must not change while the popup is open.
     */
    private List<TableGroup> tableGroups;
    /**
     * Stays null if tableGroups is empty, because refreshTableGroupView only assigns it when the
     * list has entries.
     */
    private TableGroup selectedTableGroup;
    private PosPrinterService printerService;
    /**
     * Loaded once in onCreate and read by bindButtonVisibility, menu pruning and settlement
     * printing; a changed setting is picked up only after a restart such as the one in
     * onActivityResult.
     */
    private POSPrinterSetting printerSetting;
    /**
     * Registered in onCreate; every broadcast it receives triggers presenter.refreshData.
     */
    private PrinterFailReceiver printerFailReceiver;

    @Override
    protected EndOfDayController createPresenter() {
        // Gives the presenter this activity as its view, so presenter results reach the update
        // methods below.
        return new EndOfDayController(this);
    }

    /**
     * initButtons must run first, because bindButtonVisibility dereferences every button field it
     * assigns.
     */
    private void initViews() {
        wifiLinear = findViewById(R.id.wifiLinear);
        initButtons();

        bindButtonVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wifiHelper = new WifiSignalHelper(this);
        // Listens for the action string "broadcastPrinterFail"; the intent's extras are not read.
        IntentFilter f = new IntentFilter("broadcastPrinterFail");
        printerFailReceiver = new PrinterFailReceiver();
        // From Android 13 a receiver registered at runtime for non-system broadcasts must declare
        // whether it is exported. RECEIVER_EXPORTED also lets broadcasts sent by other apps reach
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(printerFailReceiver, f, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(printerFailReceiver, f);
        }

        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_op_order_table);

        View rightFragment = findViewById(R.id.rightFragment);
        // Large-screen layouts that show the right pane set this to true; a missing view or a
        // hidden one both count as no right pane.
        hasRightFragment = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;
        // Must load before initViews, because bindButtonVisibility reads printerSetting.isEnable
        // and isEnableDrawer.
        printerSetting = posApp.loadPrinterSetting();

        tableGroups = posApp.getTableGroups();
        printerService = new PosPrinterService(this);

        initViews();
        // Runs after initViews because it sets the text and visibility of tableGroupButton.
        refreshTableGroupView();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // A plain-text share into this activity opens a takeout order, passing the shared text
        // where the takeout button passes its label. An empty or missing text is ignored.
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
            if (!TextUtils.isEmpty(sharedText)) {
                OrderActions.openTakeout(this, sharedText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the receiver is released while the activity is still
        // valid.
        BroadcastHelper.getInstance(this).unregisterReceiver(printerFailReceiver);
        super.onDestroy();
    }

    /**
     * Preferences set the first visibility, and every later check can only set GONE, never
     * VISIBLE. A button is therefore shown only when its preference and all of its checks allow
     * it. The order, cash-drawer and print-list buttons are never set visible here.
     */
    private void bindButtonVisibility() {
        tabButton.setText(posPref.getTabLabel());
        takeoutButton.setText(posPref.getTakeoutLabel());
        // Show/Hide takeout button if takeout setting enabled/disabled
        if (posPref.isTakeoutEnabled()) {
            takeoutButton.setVisibility(View.VISIBLE);
        } else {
            takeoutButton.setVisibility(View.GONE);
        }
        // Show/Hide delivery button if delivery setting enabled/disabled
        if (posPref.isDeliveryEnabled()) {
            deliveryButton.setVisibility(View.VISIBLE);
        } else {
            deliveryButton.setVisibility(View.GONE);
        }
        // Show/Hide tab button if tab setting enabled/disabled
        if (posPref.isTabEnabled()) {
            tabButton.setVisibility(View.VISIBLE);
        } else {
            tabButton.setVisibility(View.GONE);
        }
        // Show/Hide reservation button if reservation setting enabled/disabled
        if (posPref.isReservationEnabled()) {
            reservationButton.setVisibility(View.VISIBLE);
        } else {
            reservationButton.setVisibility(View.GONE);
        }

        // Without a right pane the drawer and reservation buttons are hidden whatever the
        // preferences say. With one, the drawer also needs the printer enabled and drawer support
        // enabled.
        if (!hasRightFragment) {
            // hide cash drawer
            cashDrawerButton.setVisibility(View.GONE);
            // hide reservation btn
            reservationButton.setVisibility(View.GONE);
        } else {
            if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
                cashDrawerButton.setVisibility(View.GONE);
            }
        }

        // Always hidden at start; updatePrintButton decides later from the print-job list.
        printListButton.setVisibility(View.GONE);

        // Each isFeatureEnabled check takes a feature number and a bit value exactly as written. A
        // failed check hides the button even if its preference is on.
        if (!posApp.isFeatureEnabled(1002, 1)) {
            deliveryButton.setVisibility(View.GONE);
        }

        if (posApp.isFeatureHidden(12200)
                || !posApp.isFeatureEnabled(1003, 1)) {
            takeoutButton.setVisibility(View.GONE);
        }

        if (!posApp.isFeatureEnabled(1004, 1)) {
            tabButton.setVisibility(View.GONE);
        }

        // The order button survives if any one of these three checks passes; for example, if only
        // (1002, 256) is enabled, it stays visible.
        if (!posApp.isFeatureEnabled(1001, 32768)
                && !posApp.isFeatureEnabled(1002, 256)
                && !posApp.isFeatureEnabled(1004, 8192)) {
            orderButton.setVisibility(View.GONE);
        }

        if (!posApp.isFeatureEnabled(1007, 1)) {
            reservationButton.setVisibility(View.GONE);
        }

        if (!posApp.isFeatureEnabled(1005, 1)) {
            cashDrawerButton.setVisibility(View.GONE);
        }
    }

    private void runCashDrawerTask() {
        // Shared by the drawer button and the menuDrawer item. executeOnExecutor with
        // THREAD_POOL_EXECUTOR runs the task in parallel rather than on the serial default
        // AsyncTask queue, so it does not wait behind other tasks.
        new AsyncPrintTask(new PrintOrderTask(this, printerSetting), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Shows the end-of-day dialog.
     */
    private void showActionDialog() {
        // Shown under the fragment tag "dialog"; reached from the menuEndOfDay item.
        EndOfDayDialog2 dialogFragment = new EndOfDayDialog2();
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * open report list.
     */
    private void openReportList() {
        // Used by the menuReportStaff item. It opens ReportListActivity with report type 1 under
        // the key "bundleReportType".
        Intent intent = new Intent();
        intent.setClass(this, ReportListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundleReportType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * remove some menu items.
     *
     * @param menu menu
     */
    private void removeUnavailableMenuItems(Menu menu) {
        // Prunes the freshly inflated menu before it is shown. Menu.removeItem does nothing when
        // the id is already gone, so removing the same id several times has no effect. With a
        // right pane the drawer and reservation entries are removed, which mirrors
        // bindButtonVisibility, where those buttons exist only with a right pane.
        menu.removeItem(R.id.menuServer);

        if (hasRightFragment) {
            menu.removeItem(R.id.menuDrawer);
            menu.removeItem(R.id.menuReservation);
        }
        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            menu.removeItem(R.id.menuDrawer);
        }
        if (!posApp.isFeatureEnabled(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }
        menu.removeItem(R.id.menuInviteFriends);
        menu.removeItem(R.id.menuPrintError);
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);
        menu.removeItem(R.id.menuEmail);
        // Delivery management needs both the delivery preference and its feature check.
        if (!posPref.isDeliveryEnabled() || !posApp.isFeatureEnabled(1006, 1)) {
            menu.removeItem(R.id.menuDeliveryOrder);
        }
        if (!posPref.isReservationEnabled() || !posApp.isFeatureEnabled(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }
        if (posApp.isFeatureHidden(12101)
                || !posApp.isFeatureEnabled(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }
        if (!posApp.isFeatureEnabled(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }
        if (!posApp.isFeatureEnabled(1013, 1)) {
            menu.removeItem(R.id.menuReport);
            menu.removeItem(R.id.menuReportVoid);
        }
        // End-of-day and shift reports need the advanced-report preference as well as their
        // feature bit; the plain report items need only their feature.
        if (!posPref.isAdvancedReportEnabled() || !posApp.isFeatureEnabled(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }
        if (!posApp.isFeatureEnabled(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }
        if (!posPref.isAdvancedReportEnabled() || !posApp.isFeatureEnabled(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }
        if (!posApp.isFeatureEnabled(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }
        // Gift card, member and inventory items depend on PermissionChecker rather than on feature
        // checks.
        if (PermissionChecker.isPermissionDenied(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }
        if (!posApp.isFeatureEnabled(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }
        if (!posApp.isFeatureEnabled(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }
        if (!posApp.isFeatureEnabled(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }
        if (!posApp.isFeatureEnabled(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }
        if (!posApp.isFeatureEnabled(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }
        if (!posApp.isFeatureEnabled(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }
        if (PermissionChecker.isPermissionDenied(1027)) {
            menu.removeItem(R.id.menuMember);
        }
        // The inventory type chooses between the two inventory entries: type 1 keeps only
        // menuSiInventory, type 2 keeps only menuInventory, and any other value removes both.
        if (PermissionChecker.isPermissionDenied(1022) || posPref.getInventoryType() != 1) {
            menu.removeItem(R.id.menuSiInventory);
        }
        if (PermissionChecker.isPermissionDenied(1023) || posPref.getInventoryType() != 2) {
            menu.removeItem(R.id.menuInventory);
        }
        if (PermissionChecker.isPermissionDenied(1029) || !posApp.isFeatureEnabled(1029, 1)) {
            menu.removeItem(R.id.menuScan);
        }
        menu.removeItem(R.id.menuScan);
        if (PermissionChecker.isPermissionDenied(1012) || !posApp.isFeatureEnabled(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }
        menu.removeItem(R.id.menuRefund);
        // The tax report also needs tax to be enabled on the company, on top of its feature check
        // above.
        if (!company.isTaxEnable()) {
            menu.removeItem(R.id.menuReportTax);
        }

        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementHistory);
        menu.removeItem(R.id.menuSettlementAll);

        menu.removeItem(R.id.menuEndDay);

        if (!posPref.isKooxlEnabled()) {
            menu.removeItem(R.id.menuKooxlConsole);
        }
        if (!posPref.isReservationEnabled()) {
            menu.removeItem(R.id.menuReservation);
        }
        menu.removeItem(R.id.menuPrintError);
        if (!posApp.isFeatureEnabled(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }
        if (!posApp.isFeatureEnabled(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            menu.removeItem(R.id.menuDrawer);
        }
    }

    /**
     * open system setting page.
     */
    private void openSystemSettings() {
        // Starts settings with request code 1, the same code onActivityResult treats as a return
        // from system settings.
        OrderActions.openSettings(this, 1);
    }

    /**
     * Builds one PaymentSettlement from a successful terminal response. It stores the batch number
     * as a string, reads the transaction count, tip and total from the host-info map under the
     * keys NumTrans, TipAmt and TotalAmt, and stamps the gateway id, register id and staff
     * account. The record is saved through the presenter, printed on a background task, and
     * finishSettlement is called right after the print task starts, not after it completes.
     */
    private void recordPaymentSettlement(PaymentResponse response, PaymentGateway pg) {
        PaymentSettlement ps = new PaymentSettlement();
        ps.setSettlementTime(DateUtil.now());
        Map<String, String> hostInfo = response.getValueMap("");
        // Appending "" turns the int batch number into the String that setBatchNum receives.
        ps.setBatchNum(response.getInt("") + "");
        ps.setNumTrans(BoolFormatter.parseInt(hostInfo.get("NumTrans")));
        ps.setTipAmt(BoolFormatter.parseAmount(hostInfo.get("TipAmt")));
        ps.setTotalAmt(BoolFormatter.parseAmount(hostInfo.get("TotalAmt")));
        ps.setPaymentGatewayId(pg.getId());
        ps.setRegisterId(pg.getRegisterId());
        ps.setStaffName(user.getAccount());

        // saveSettlements takes a list, so the single record is wrapped in one.
        List<PaymentSettlement> psList = new ArrayList<>();
        psList.add(ps);
        presenter.saveSettlements(psList);
        // SettlementCallback supplies the print work and the error toast for AsyncPrintTask, with
        // the same parallel executor used for the cash drawer.
        new AsyncPrintTask(new SettlementCallback(ps), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        presenter.finishSettlement();
    }

    /**
     * Lists every table group in a popup. Each item's id is the group's position in tableGroups,
     * so the click handler can use the id directly as an index.
     */
    private void showTableGroupMenu() {
        PopupMenu popup = new PopupMenu(this, tableGroupButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Picking the group that is already selected, compared by table group id, does
                // nothing; any other pick saves its index and rebuilds the table fragment.
                if (selectedTableGroup.getTableGroupId() != tableGroups.get(id).getTableGroupId()) {
                    // Save selection index
                    posApp.saveTableGroupIndex(id);

                    // Switch to the selected table group
                    selectedTableGroup = tableGroups.get(id);
                    // refreshTableGroupView reselects from the saved index, so the save above must
                    // come first. For example, with three groups, picking the second saves 1 and
                    // the refresh loads group 1 again.
                    refreshTableGroupView();
                }
                return true;
            }
        });
        Menu menu = popup.getMenu();
        // Items are added in list order with ids 0, 1, 2 and so on, which keeps ids equal to
        // indexes.
        for (int i = 0; i < tableGroups.size(); i++) {
            menu.add(0, i, 0, tableGroups.get(i).getName());
        }
        popup.show();
    }

    /**
     * Called from onResume only when the wifi preference is on and wifi is connected at that
     * moment. A timer samples the signal and a Handler applies it to the toolbar views.
     */
    private void startWifiMonitor() {

        // Initialize all toolBar component
        wifiImage = findViewById(R.id.wifiImage);
        wifiText = findViewById(R.id.wifiText);

        // If same timer is still running, then cancel it before setting a new timer
        if (wifiTimer != null) {
            // onResume can run many times, so the previous timer is cancelled to keep only one
            // sampler running.
            wifiTimer.cancel();
        }
        // Timer task to determine wifi connection is available and its strength level in %
        wifiTimer = new Timer();
        // Fires first after 1000 ms and then every 5000 ms on the Timer's own thread. That thread
        // must not touch views, so it only packs the text and level into a Bundle and posts it to
        // wifiHandler.
        wifiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                if (wifiHelper.isConnected()) {
                    bundle.putString("percentage", wifiHelper.getSignalLevel() + "%");
                    // The level is parsed from the same string as the text, so getSignalLevel must
                    // return digits only. For example, "72" gives the text "72%" and the level 72.
                    bundle.putInt("level", Integer.parseInt(wifiHelper.getSignalLevel()));
                } else {
                    // When disconnected, the text shows "X" and level -1, which falls into the
                    // no-signal icon branch below.
                    bundle.putString("percentage", "X");
                    bundle.putInt("level", -1);
                }
                msg.setData(bundle);
                wifiHandler.sendMessage(msg);
            }
        }, 1000, 5000);

        // Handler to update wifi strength value and icon
        wifiHandler = new Handler() {
            // The no-argument Handler binds to the looper of the thread that creates it. Here that
            // is the main thread, because this runs from onResume, so handleMessage can update
            // views.
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String wifiStrength = bundle.getString("percentage");
                int strengthLevel = bundle.getInt("level");
                wifiText.setText(wifiStrength);
                // Bands are 81–100 for full, 51–80 for mid and 21–50 for bad; 20 or less, -1, or
                // anything above 100 shows the no-signal icon. For example, 72 gives wifi_mid.
                if (strengthLevel <= 100 && strengthLevel > 80) {
                    wifiImage.setImageResource(R.drawable.wifi);
                } else if (strengthLevel <= 80 && strengthLevel > 50) {
                    wifiImage.setImageResource(R.drawable.wifi_mid);
                } else if (strengthLevel <= 50 && strengthLevel > 20) {
                    wifiImage.setImageResource(R.drawable.wifi_bad);
                } else {
                    wifiImage.setImageResource(R.drawable.wifi_no);
                }
            }
        };

    }

    /**
     * Initialize and refresh table view.
     */
    private void refreshTableGroupView() {

        // With no groups nothing is replaced and selectedTableGroup is left as it was. The saved
        // index is used only when it is below the list size; for example, a saved 3 with only 2
        // groups falls back to group 0.
        if (!tableGroups.isEmpty()) {
            // Refresh table fragment
            if (posApp.getTableGroupIndex() < tableGroups.size()) {
                selectedTableGroup = tableGroups.get(posApp.getTableGroupIndex());
            } else {
                selectedTableGroup = tableGroups.get(0);
            }
            tableGroupButton.setText(selectedTableGroup.getName());

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A new fragment is built on every refresh. The field tableGroupFragment is not set
            // here, because this local shadows it; the field is updated in onAttachFragment.
            TableGroupFragment tableGroupFragment = new TableGroupFragment();
            tableGroupFragment.setListener(this);
            // Save table group into arguments
            Bundle args = new Bundle();
            // The fragment reads its group from its arguments under the key "bundleTableGroup", so
            // the group must be Parcelable.
            args.putParcelable("bundleTableGroup", selectedTableGroup);
            tableGroupFragment.setArguments(args);
            ft.replace(R.id.leftFragment, tableGroupFragment);
            // commit is asynchronous, so the new fragment attaches, and the field is replaced,
            // only after the transaction runs; calls made before then reach the previous fragment.
            ft.commit();
        }

        // The group switcher appears only when there are at least two groups to choose between.
        if (tableGroups.size() > 1) {
            tableGroupButton.setVisibility(View.VISIBLE);
        } else {
            tableGroupButton.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards table data and the selected table to the fragment recorded by onAttachFragment.
     */
    public void updateTableFragment(Map<String, Object> data, Table selectedTable) {
        tableGroupFragment.setTableData(data, selectedTable);
    }

    public void refreshTable(Table selectedTable) {
        tableGroupFragment.setTable(selectedTable);
    }

    private void showMoreMenu(View view) {
        // Inflates the full menu and then prunes it, so only the surviving items can reach the
        // branches below.
        PopupMenu popup = new PopupMenu(this, view);
        // MenuItemClickListener is built with menuContext; this override only dispatches by item
        // id.
        popup.setOnMenuItemClickListener(new MenuItemClickListener(menuContext) {

            @Override
            protected void onItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menuReservation) {
                    OrderActions.openFeature("com.dormevo.restpos.feature.reservation", ReservationActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuPrintError) {
                    // Both this entry and the print-list button open the same dialog. Closing it
                    // always triggers refreshData, so the screen reloads whatever the dialog did.
                    Dialog dialog = new PrintErrorDialog(OpOrderTableActivity.this, presenter, hasRightFragment);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            presenter.refreshData();
                        }
                    });
                    dialog.show();
                } else if (id == R.id.menuDrawer) {
                    runCashDrawerTask();
                } else if (id == R.id.menuRefund) {
                    OrderActions.showRefund(OpOrderTableActivity.this, getString(R.string.lbRefund));
                } else if (id == R.id.menuPayInOut) {
                    OrderActions.openFeature("com.dormevo.restpos.feature.payinout", CashInOutActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuCustomer) {
                    OrderActions.openCustomerList(OpOrderTableActivity.this);
                } else if (id == R.id.menuMember) {
                    startActivity(new Intent(OpOrderTableActivity.this, MemberMainActivity.class));
                } else if (id == R.id.menuDeliveryOrder) {
                    startActivity(new Intent(OpOrderTableActivity.this, DeliveryManageActivity.class));
                } else if (id == R.id.menuPayLater) {
                    OrderActions.openFeature("com.dormevo.restpos.feature.paylater", OpOrderPayLaterActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuReceipt) {
                    OrderActions.openFeature("com.dormevo.restpos.report.sales", ReceiptListActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuExpense) {
                    OrderActions.openFeature("com.dormevo.restpos.report.expense", OpExpenseListActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuSettlement) {
                    // Both settlement entries ask for confirmation first; only onConfirm starts
                    // the terminal request.
                    ConfirmDialog confirmDialog = new ConfirmDialog(OpOrderTableActivity.this);
                    confirmDialog.setMessageRes(R.string.msgConfirmSettlement);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            settleDefaultGateway();
                        }
                    });
                    confirmDialog.show();
                } else if (id == R.id.menuSettlementAll) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(OpOrderTableActivity.this);
                    confirmDialog.setMessageRes(R.string.msgConfirmSettlement);
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            settleAllGateways();
                        }
                    });
                    confirmDialog.show();
                } else if (id == R.id.menuSettlementHistory) {
                    OrderActions.openSettlementHistory(OpOrderTableActivity.this);
                } else if (id == R.id.menuReport) {
                    OrderActions.openFeature("com.dormevo.restpos.feature.companyreport", ReportListActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuReportStaff) {
                    openReportList();
                } else if (id == R.id.menuReportShift) {
                    presenter.openReport(1);
                } else if (id == R.id.menuEndOfDay) {
                    showActionDialog();
                } else if (id == R.id.menuEndDay) {
                    presenter.endDay();
                } else if (id == R.id.menuReportTax) {
                    OrderActions.openTaxReport(OpOrderTableActivity.this);
                } else if (id == R.id.menuReportVoid) {
                    OrderActions.openVoidReport(OpOrderTableActivity.this);
                } else if (id == R.id.menuTimeClock) {
                    OrderActions.openFeature("com.dormevo.restpos.report.timeclock", OpWorkingHourActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuSetting) {
                    openSystemSettings();
                } else if (id == R.id.menuDatabase) {
                    OrderActions.openDatabase(OpOrderTableActivity.this);
                } else if (id == R.id.menuServer) {
                    // This entry and menuPurchase both open PurchaseActivity.
                    Intent intent = new Intent(OpOrderTableActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuLogout) {
                    // Logout behaves the same as the back button.
                    exitActivity();
                } else if (id == R.id.menuPurchase) {
                    Intent intent2 = new Intent(OpOrderTableActivity.this, PurchaseActivity.class);
                    startActivity(intent2);
                } else if (id == R.id.menuSiInventory) {
                    OrderActions.openFeature("com.dormevo.restpos.inventory.analyze", InventorySimpleMainActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuInventory) {
                    OrderActions.openFeature("com.dormevo.restpos.inventory.analyze", IaMainActivity.class,
                            OpOrderTableActivity.this);
                } else if (id == R.id.menuInviteFriends) {
                    onInviteFriends();
                } else if (id == R.id.menuGiftCard) {
                    startActivity(new Intent(OpOrderTableActivity.this, OpGiftCardListActivity.class));
                } else if (id == R.id.menuScan) {
                    presenter.scanBarcode();
                } else if (id == R.id.menuEmail) {
                    EmailSender.sendEmail(OpOrderTableActivity.this);
                } else if (id == R.id.menuKooxlConsole) {
                    EmailSender.openUrl(OpOrderTableActivity.this, "https://restaurant.kooxl.com");
                }
            }
        });
        popup.getMenuInflater().inflate(R.menu.menu_btn_table_list, popup.getMenu());
        removeUnavailableMenuItems(popup.getMenu());
        popup.show();
    }

    private void onInviteFriends() {
    }

    /**
     * Sends a settle request for each enabled gateway, without waiting between them, so several
     * requests can be in flight at once. Each gateway gets its own non-cancelable loading
     * fragment, which only its own callback dismisses. Disabled gateways are skipped, and with
     * none enabled nothing is shown.
     */
    private void settleAllGateways() {
        List<PaymentGateway> pgList = posApp.getPaymentGateways();
        for (PaymentGateway pg : pgList) {
            if (pg.isEnable()) {
                LoadingDialogFragment loadingFragment = LoadingDialogFragment.newInstance(getString(R.string.msgTerminal));
                loadingFragment.setCancelable(false);
                getSupportFragmentManager().beginTransaction()
                        .add(loadingFragment, "loadingFragment")
                        .commit();
                DejaPayRequests dejaPay = new DejaPayRequests(pg);
                // Results arrive through the callback. UI work and recording are skipped once the
                // activity is finishing, so a settlement that succeeds after the user has left is
                // not recorded, but errors are always logged.
                dejaPay.createClient().execute(dejaPay.buildSettleRequest(), new PaymentCallback<PaymentResponse>() {
                    @Override
                    public void onError(DejavooThrowable throwable) {
                        if (!OpOrderTableActivity.this.isFinishing()) {
                            loadingFragment.dismiss();
                            Toast.makeText(
                                    OpOrderTableActivity.this,
                                    pg.getName() + " " + getString(R.string.msgFail),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                        ErrorLogger.log(throwable);
                    }

                    @Override
                    public void onSuccess(PaymentResponse dejavooTransactionResponse) {
                        if (!OpOrderTableActivity.this.isFinishing()) {
                            loadingFragment.dismiss();
                            // onSuccess only means the terminal answered. A Failed result code is
                            // still reported as a failure and is not recorded.
                            if (dejavooTransactionResponse.getResultCode() == PaymentResponse.PaymentResultCode.Failed) {
                                Toast.makeText(
                                        OpOrderTableActivity.this,
                                        pg.getName() + " " + getString(R.string.msgFail),
                                        Toast.LENGTH_LONG
                                ).show();
                            } else {
                                // Only a non-Failed result is saved and printed, followed by a
                                // toast with the gateway name.
                                recordPaymentSettlement(dejavooTransactionResponse, pg);
                                Toast.makeText(
                                        OpOrderTableActivity.this,
                                        pg.getName() + " " + getString(R.string.msgSuccess),
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        }
                    }
                });
            }
        }
    }

    private void settleDefaultGateway() {
        // Same flow as settleAllGateways but for the default gateway only, and it reports the
        // outcome in dialogs instead of toasts.
        LoadingDialogFragment loadingFragment = LoadingDialogFragment.newInstance(getString(R.string.msgTerminal));
        loadingFragment.setCancelable(false);
        getSupportFragmentManager().beginTransaction()
                .add(loadingFragment, "loadingFragment")
                .commit();
        PaymentGateway pg = posApp.getDefaultGateway();
        DejaPayRequests dejaPay = new DejaPayRequests(pg);
        dejaPay.createClient().execute(dejaPay.buildSettleRequest(), new PaymentCallback<PaymentResponse>() {
            @Override
            public void onError(DejavooThrowable throwable) {
                if (!OpOrderTableActivity.this.isFinishing()) {
                    loadingFragment.dismiss();
                    MessageDialog messageDialog = new ConfirmDialog2(OpOrderTableActivity.this);
                    // The message includes the throwable's string form after the
                    // terminal-exception text.
                    messageDialog.setMessage(getString(R.string.errorTerminalException) + ": " + throwable);
                    messageDialog.show();
                }
                ErrorLogger.log(throwable);
            }

            @Override
            public void onSuccess(PaymentResponse dejavooTransactionResponse) {
                if (!OpOrderTableActivity.this.isFinishing()) {
                    loadingFragment.dismiss();
                    if (dejavooTransactionResponse.getResultCode() == PaymentResponse.PaymentResultCode.Failed) {
                        MessageDialog messageDialog = new ConfirmDialog2(OpOrderTableActivity.this);
                        // A Failed result shows the terminal's own response message.
                        messageDialog.setMessage(getString(R.string.errorTerminalFail) + ": "
                                + dejavooTransactionResponse.getResponseMessage());
                        messageDialog.show();
                    } else {
                        MessageDialog messageDialog = new ConfirmDialog2(OpOrderTableActivity.this);
                        messageDialog.setInfoMessage("dejavooTransactionResponse success");
                        messageDialog.show();
                        // The success dialog is shown before the settlement is saved and printed.
                        recordPaymentSettlement(dejavooTransactionResponse, pg);
                    }
                }
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof TableGroupFragment) {
            this.tableGroupFragment = (TableGroupFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not use the default behaviour; it closes this screen and goes to home.
        exitActivity();
    }

    private void exitActivity() {
        // finish runs before goToHome, so this activity is already finishing when the home screen
        // starts.
        finish();
        OrderActions.goToHome(OpOrderTableActivity.this);
    }

    /**
     * Button UI component definition.
     */
    private void initButtons() {
        // Every id must exist in the layout; a missing one makes findViewById return null, and the
        // setOnClickListener calls below would then throw.
        tabButton = findViewById(R.id.menu_tab);
        deliveryButton = findViewById(R.id.menu_delivery);
        takeoutButton = findViewById(R.id.menu_takeout);
        orderButton = findViewById(R.id.menu_order);
        reservationButton = findViewById(R.id.menu_reservation);
        cashDrawerButton = findViewById(R.id.menu_cash_drawer);
        printListButton = findViewById(R.id.menu_print_list);

        moreButton = findViewById(R.id.menu_more);

        tableGroupButton = findViewById(R.id.menu_table_group);
        tableGroupButton.setOnClickListener(this);

        // button listener
        deliveryButton.setOnClickListener(this);
        tabButton.setOnClickListener(this);
        takeoutButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        reservationButton.setOnClickListener(this);
        cashDrawerButton.setOnClickListener(this);
        printListButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields set in initButtons, after the base
        // class has seen the click.
        super.onClick(v);
        if (v == tableGroupButton) {
            showTableGroupMenu();
        } else if (v == deliveryButton) {
            OrderActions.openDelivery(this);
        } else if (v == takeoutButton) {
            // Takeout and tab orders are opened with their configurable labels from preferences.
            OrderActions.openTakeout(this, posPref.getTakeoutLabel());
        } else if (v == tabButton) {
            OrderActions.openTab(this, posPref.getTabLabel());
        } else if (v == orderButton) {
            OrderActions.openOrder(this);
        } else if (v == cashDrawerButton) {
            runCashDrawerTask();
        } else if (v == printListButton) {
            // Same dialog and refresh-on-dismiss behaviour as the menuPrintError menu entry.
            Dialog dialog = new PrintErrorDialog(this, presenter, hasRightFragment);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    presenter.refreshData();
                }
            });
            dialog.show();
        } else if (v == reservationButton) {
            OrderActions.openFeature("com.dormevo.restpos.feature.reservation", ReservationActivity.class, this);
        } else if (v == moreButton) {
            showMoreMenu(moreButton);
        }
    }

    /**
     * Forwards to the attached fragment; until a fragment has attached, the field is null.
     */
    public void updateOrderSummary(Map<String, Object> data) {
        tableGroupFragment.setOrderSummary(data);
    }

    public void updatePrintButton(List<PrintJob> list) {
        // An empty list hides the button and any job shows it; the list must not be null.
        if (list.size() > 0) {
            printListButton.setVisibility(View.VISIBLE);
        } else {
            printListButton.setVisibility(View.GONE);
        }
    }

    public void updateTableSummary(Map<String, Object> data) {
        tableGroupFragment.setTableSummary(data);
    }

    public String getStaffAccount() {
        return user.getAccount();
    }

    /**
     * Flattens comma-separated entries into single values, drops empty strings, and removes
     * duplicates before showing them in a cancelable SelectionDialog. For example, ["A1,B2",
     * "B2,,C3", ""] yields A1, B2 and C3.
     */
    public void showSelectionDialog(List<String> authCodes) {
        List<String> tables = new ArrayList<>();
        for (String s : authCodes) {
            if (!TextUtils.isEmpty(s)) {
                String[] ts = s.split(",");
                for (String t : ts) {
                    if (!TextUtils.isEmpty(t)) {
                        tables.add(t);
                    }
                }
            }
        }

        // Passing through a HashSet removes duplicates but leaves the values in HashSet iteration
        // order, not input order.
        Set<String> hashSet = new HashSet<>(tables);
        tables.clear();
        tables.addAll(hashSet);

        Dialog authCodeDlg = new SelectionDialog(this, tables);
        authCodeDlg.setCancelable(true);
        authCodeDlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts with the same intent and no animation, so onCreate reloads printer settings,
        // table groups and button visibility after settings may have changed.
        if (requestCode == 1) {
            // Returning from system settings: restart this activity.
            Intent newIntent = getIntent();
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(newIntent);
        } else if (requestCode == 8888) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whether the indicator shows is decided at each resume. If wifi drops later, the timer
        // shows "X" instead of hiding the indicator.
        if (posPref.isWifiEnabled() && wifiHelper.isConnected()) {
            wifiLinear.setVisibility(View.VISIBLE);
            startWifiMonitor();
        } else {
            wifiLinear.setVisibility(View.GONE);
        }

        // Refresh order view
        presenter.refreshData();
    }

    @Override
    protected void onPause() {
        // Both timers are cancelled so no wifi ticks run while paused; onResume starts a new wifi
        // timer.
        super.onPause();
        if (wifiTimer != null) {
            wifiTimer.cancel();
        }

        if (secondaryTimer != null) {
            secondaryTimer.cancel();
        }
    }

    /**
     * Ignores the intent's contents; any matching broadcast simply reloads data through the
     * presenter.
     */
    private class PrinterFailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.refreshData();
        }
    }

    /**
     * Holds the settlement to print and the error code from the print attempt, which
     * AsyncPrintTask reads back through onShowError.
     */
    private class SettlementCallback implements SettlementTaskCallback {
        private final PaymentSettlement settlement;
        private int errorCode;

        SettlementCallback(PaymentSettlement settlement) {
            this.settlement = settlement;
        }

        @Override
        public void printSettlement() {
            // Prints using a clone with the drawer disabled, so printing the settlement does not
            // open the cash drawer and the shared printerSetting is left unchanged. If the printer
            // is disabled nothing prints and errorCode keeps its default of 0; an exception sets a
            // code from ErrorCodes and is logged.
            try {
                if (printerSetting.isEnable()) {
                    POSPrinterSetting setting = printerSetting.clone();
                    setting.setEnableDrawer(false);
                    printerService.printReceipt(setting, settlement);
                    errorCode = 0;
                }
            } catch (Exception e) {
                errorCode = ErrorCodes.fromException(e);
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onShowError() {
            // The int overload of Toast.makeText treats errorCode as a string resource id, and a
            // code of 0 shows nothing.
            if (errorCode != 0) {
                Toast.makeText(OpOrderTableActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }
    }
}
