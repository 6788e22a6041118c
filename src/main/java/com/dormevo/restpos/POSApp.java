/*
 * Application-wide POS state: one static instance, the current user and that user's role
 * permissions, plus caches for the company, payment methods, printers, gateways and other
 * settings. Most getters load their item on first use through a loader class and return the cached
 * object afterwards; reload and clear methods reset those caches. hasPermission looks an id up in
 * the licence's permission data, hasRolePermission tests bits of the role's value, and many
 * wrappers delegate to the two. onCreate prepares the database and installs the watcher that
 * restarts auto-logout on input.
 */
package com.dormevo.restpos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.async.TaskRunner;
import app.base.BaseApplication;
import app.base.ReportHandler;
import app.core.MoneyMath;
import app.db.seed.DatabaseMigrator;
import app.db.seed.OrderActions;
import app.db.seed.PermissionChecker;
import app.db.seed.PermissionIds;
import app.db.seed.PosPreferences;
import app.io.FileUtils;
import app.license.LicenseManager;
import app.license.SampleDataSetup;
import util.ErrorLogger;
import app.print.receipt.PosPrinterService;
import app.report.ErrorReporter;
import app.service.CompanyLoader;
import app.service.DataSyncer;
import app.service.KitchenDisplayLoader;
import app.service.MemberTypeLoader;
import app.service.PaymentGatewayLoader;
import app.service.PaymentMethodLoader;
import app.service.PrinterSettingLoader;
import app.service.PromotionLoader;
import app.service.RolePermissionLoader;
import app.service.ServiceFeeLoader;
import app.service.TableGroupLoader;
import app.task.BaseTask;
import app.task.DatabaseInit;
import app.task.UpgradeTask;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Application.
 */
public class POSApp extends BaseApplication {

    public static boolean isDebugMode = true;
    public static boolean isOfflineMode = true;
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static POSApp instance;
    /**
     * Static, so it is not tied to this object's fields. getCurrentUser rebuilds it from
     * preferences when null, and setCurrentUser replaces it and reloads rolePermissions.
     */
    private static User currentUser;
    /**
     * Maps a permission id to the bit set the role holds for it, already narrowed by the licence
     * data; null until loadRolePermissions runs.
     */
    private static Map<Integer, Integer> rolePermissions;
    private PosPreferences settingsStore;
    private LicenseManager sessionStore;
    private Company company;
    private List<MemberType> memberTypes;
    private int storeId;
    private int currentShiftId;
    private List<KitchenDisplay> kitchenDisplays;
    private List<TableGroup> tableGroups;
    private List<PaymentMethod> paymentMethods;
    /**
     * Starts empty rather than null, so getPromotionDiscounts returns this empty list until
     * loadPromotions (run by loadAllSettings) replaces it.
     */
    private List<PromotionDiscount> promotionDiscounts = new ArrayList<>();
    private List<POSPrinterSetting> receiptPrinterSettings;
    private List<PaymentGateway> paymentGateways;
    private List<POSPrinterSetting> kitchenPrinterSettings;
    private BroadcastReceiver usbReceiver;
    /**
     * Keeps registerUsbReceiver from registering a second receiver.
     */
    private boolean usbReceiverRegistered;
    // is used to control application timeout;
    private final Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            // The task is posted on timeoutHandler, so it and the message it sends both run on
            // that handler's looper.
            timeoutHandler.sendEmptyMessage(1);
        }
    };
    private POSPrinterSetting usbPrinterSetting;
    private POSPrinterSetting invoicePrinterSetting;
    private POSPrinterSetting customerPrinterSetting;
    private POSPrinterSetting reportPrinterSetting;
    private POSPrinterSetting labelPrinterSetting;
    private List<ServiceFee> serviceFees;
    private PaymentGateway paymentGateway;
    /**
     * The no-argument Handler constructor binds to the looper of the thread building the
     * application, which is the main thread.
     */
    private final Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any countdown still pending is cleared before the timeout action runs, so one expiry
            // triggers it once.
            timeoutHandler.removeCallbacks(timeoutTask);
            OrderActions.onTimeout(POSApp.this);
        }
    };

    /**
     * Stores the attached USB device's name on usbPrinterSetting and saves it through the loader;
     * nothing changes when no device is found. usbPrinterSetting must already be loaded.
     */
    private void refreshUsbPrinter() {
        PosPrinterService helper = new PosPrinterService(this);
        UsbDevice dev = helper.findUsbDevice(this);
        if (dev != null) {
            usbPrinterSetting.setUsbName(dev.getDeviceName());
            PrinterSettingLoader loader = new PrinterSettingLoader(this);
            loader.update(usbPrinterSetting);
        }
    }

    public static POSApp getInstance() {
        return instance;
    }

    /**
     * Licence permission ids, parsed once from the session store's permission data.
     * clearPermissionCache sets this back to null, so the next hasPermission call parses again.
     */
    private List<Integer> permissionIds;

    /**
     * Check if service has the specified permission.
     * @param permissionId permission id
     * @return true if service has the specified permission
     */
    public boolean hasPermission(int permissionId) {
        if (permissionIds == null) {
            permissionIds = new ArrayList<>();
            int[] perIds = PermissionIds.parse(sessionStore.getPermissionData());
            for (int id : perIds) {
                permissionIds.add(id);
            }
        }
        return permissionIds.contains(permissionId);
    }

    /**
     * Check if user has the specified role permission.
     *
     * @param permissionId permission id
     * @param value        value of open | edit
     */
    public boolean hasRolePermission(int permissionId, int value) {
        // Every bit of value must be set in the role's stored value. With 10 (binary 1010) stored,
        // value 8 gives true, while value 12 (1100) gives false because bit 4 is missing. An id
        // with no entry, or a stored 0, gives false. The map loads on first use.
        if (rolePermissions == null) {
            loadRolePermissions();
        }
        if (rolePermissions.get(permissionId) == null) {
            return false;
        }
        int per = rolePermissions.get(permissionId);
        if (per != 0) {
            return (per & value) == value;
        }
        return false;
    }

    public void applyDecimalPlace() {
        // Reads the company field directly, not through getCompany, so the company must be loaded
        // before this is called.
        MoneyMath.setScale2(company.getDecimalPlace());
    }

    public void registerUsbReceiver() {
        // Registers at most once, and only when the USB printer setting has printer type 21;
        // usbPrinterSetting must be loaded first.
        if (!usbReceiverRegistered && 21 == usbPrinterSetting.getPrinterType()) {
            usbReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A detach changes nothing here; only an attach refreshes the stored device
                    // name.
                    if (!UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                            refreshUsbPrinter();
                        }
                    }

                    if ("com.dormevo.restpos.USB_PERMISSION".equals(action)
                    ) {
                        synchronized (this) {
                            UsbDevice device = intent.getParcelableExtra(
                                    UsbManager.EXTRA_DEVICE);
                            boolean permission = intent.getBooleanExtra(
                                    UsbManager.EXTRA_PERMISSION_GRANTED, false);
                        }
                    }
                }
            };
            // Register the broadcast receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction("com.dormevo.restpos.USB_PERMISSION");

            // The flag-taking overload exists from API 33; older versions register without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(usbReceiver, filter, RECEIVER_EXPORTED);
            } else {
                registerReceiver(usbReceiver, filter);
            }
            usbReceiverRegistered = true;
        }
    }


    /**
     * Initialize the company setting.
     * 初始化公司设置
     */
    public void loadCompany() {
        CompanyLoader loader = new CompanyLoader(
                this);
        company = loader.getCompany();
    }

    /**
     * Load all settings.
     */
    public void loadAllSettings() {
        // Loads eagerly in this order. loadUsbPrinter must run before registerUsbReceiver or
        // refreshUsbPrinter use the setting, and loadRolePermissions uses whatever user
        // getCurrentUser gives at this point.
        loadCompany();
        loadPaymentMethods();
        loadUsbPrinter();
        loadReportPrinter();
        loadRolePermissions();
        loadServiceFees();
        loadPromotions();
        loadMemberTypes();

    }

    /**
     * 加载发票打印机设置
     * Load Invoice printer setting.
     */
    public void loadInvoicePrinter() {
        PrinterSettingLoader ps = new PrinterSettingLoader(this);
        // The invoice printer is looked up by the id stored as the kitchen printer id;
        // getKitchenPrinter returns this same setting.
        invoicePrinterSetting = ps.getInvoicePrinter(settingsStore.getKitchenPrinterId());
    }

    public void loadMemberTypes() {
        MemberTypeLoader loader = new MemberTypeLoader(this);
        memberTypes = loader.getMemberTypes();
    }

    public void loadCustomerPrinter() {
        PrinterSettingLoader ps = new PrinterSettingLoader(this);
        // Looked up by the stored order printer id.
        customerPrinterSetting = ps.getCustomerPrinter(settingsStore.getOrderPrinterId());
    }

    public void loadPaymentGateway() {
        PaymentGatewayLoader l = new PaymentGatewayLoader(this);
        paymentGateway = l.getPaymentGateway(settingsStore.getPaymentGatewayId());
    }

    public void loadPaymentMethods() {
        // With no saved id list, every loaded method is kept unchanged. Otherwise only methods
        // whose id appears in the comma-separated list are kept, in the loader's order rather than
        // the list's: saved "3,1" against loaded ids 1, 2, 3 keeps 1, then 3.
        PaymentMethodLoader loader = new PaymentMethodLoader(this);
        List<PaymentMethod> list = loader.getPaymentMethods();
        String lastPaymentMethods = settingsStore.getPaymentMethodIds();
        if (TextUtils.isEmpty(lastPaymentMethods)) {
            paymentMethods = list;
        } else {
            String[] arrays = lastPaymentMethods.split(",");
            paymentMethods = new ArrayList<>();
            boolean containDefault = false;
            for (PaymentMethod paymentMethod : list) {
                for (String payId : arrays) {
                    // Exact string comparison with each token, and tokens are not trimmed: "1, 3"
                    // matches id 1 but not id 3, because that token is " 3".
                    if (payId.equals("" + paymentMethod.getId())) {
                        paymentMethods.add(paymentMethod);
                        containDefault = containDefault || paymentMethod.isBeDefault();
                        break;
                    }
                }
            }
            // If no kept method is flagged default, the first kept one is flagged, so a
            // non-empty selection ends with a default.
            if (!containDefault && !paymentMethods.isEmpty()) {
                paymentMethods.get(0).setBeDefault(true);
            }
        }

    }

    public void loadLabelPrinter() {
        PrinterSettingLoader ps = new PrinterSettingLoader(this);
        // Looked up by the stored pickup printer id.
        labelPrinterSetting = ps.getLabelPrinter(settingsStore.getPickupPrinterId());
    }

    public void loadUsbPrinter() {
        PrinterSettingLoader ps = new PrinterSettingLoader(this);
        // Looked up by the stored receipt printer id; getReceiptPrinter, getPosPrinterSetting and
        // getDrawerPrinter all end up reading this setting.
        usbPrinterSetting = ps.getUsbPrinter(settingsStore.getReceiptPrinterId());
    }

    public void reloadKitchenDisplays() {
        loadKitchenDisplays();
    }

    public void checkAutoLogout() {
        // A stored value of 0 turns auto-logout off and cancels any pending countdown.
        if (settingsStore.getSessionAutoLogout() == 0) {
            timeoutHandler.removeCallbacks(timeoutTask);
        } else {
            scheduleAutoLogout();
        }
    }

    public void clearPermissionCache() {
        permissionIds = null;        
    }
    
    public void setCurrentShiftId(int currentShiftId) {
        this.currentShiftId = currentShiftId;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void syncData() {
        DataSyncer syncer = new DataSyncer(this);
        syncer.sync();
    }

    public void setCurrentUser(User user) {
        // Replacing the user reloads role permissions at once, so checks made after login use the
        // new role.
        currentUser = user;
        loadRolePermissions();
    }
    
    public int getCurrentShiftId() {
        return currentShiftId;
    }

    public void scheduleAutoLogout() {
        if (settingsStore.getSessionAutoLogout() != 0) {
            // Removing first leaves at most one countdown pending. The stored value is in seconds,
            // so 300 becomes 300000 ms.
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler.postDelayed(timeoutTask, settingsStore.getSessionAutoLogout() * 1000);
        }
    }

    /** Signed out: no countdown until the next login. */
    public void stopAutoLogout() {
        timeoutHandler.removeCallbacks(timeoutTask);
    }

    /** Each touch or key on any screen but the login restarts the auto-logout countdown. */
    private class AutoLogoutWatcher implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) {
            if (activity instanceof LoginActivity) {
                return;
            }
            // Wraps the window's existing callback, so each event still reaches the activity after
            // the countdown restarts; every activity created after registration in onCreate gets
            // the wrapper.
            activity.getWindow().setCallback(new androidx.appcompat.view.WindowCallbackWrapper(activity.getWindow().getCallback()) {
                @Override
                public boolean dispatchTouchEvent(android.view.MotionEvent event) {
                    scheduleAutoLogout();
                    return super.dispatchTouchEvent(event);
                }

                @Override
                public boolean dispatchKeyEvent(android.view.KeyEvent event) {
                    scheduleAutoLogout();
                    return super.dispatchKeyEvent(event);
                }
            });
        }

        @Override public void onActivityStarted(android.app.Activity activity) { }
        @Override public void onActivityResumed(android.app.Activity activity) { }
        @Override public void onActivityPaused(android.app.Activity activity) { }
        @Override public void onActivityStopped(android.app.Activity activity) { }
        @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) { }
        @Override public void onActivityDestroyed(android.app.Activity activity) { }
    }

    public Company getCompany() {
        // Loaded on first use; setCompany can replace it without a load.
        if (company == null) {
            loadCompany();
        }
        return company;
    }

    public void onStartupDelayed() {

    }

    public PaymentMethod getDefaultPaymentMethod() {
        // Loads the methods if needed and returns the first one flagged default, or null when none
        // is. loadPaymentMethods flags one whenever a saved selection keeps any method.
        if(paymentMethods == null) {
            loadPaymentMethods();
        }
        if (paymentMethods != null) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (paymentMethod.isBeDefault()) {
                    return paymentMethod;
                }
            }
        }
        return null;
    }

    public int getRolePermissionValue(int permissionId) {
        // Unlike hasRolePermission, this never loads the map: before it is loaded, and for an id
        // without an entry, it returns 0.
        if (rolePermissions == null) {
            return 0;
        }
        if (rolePermissions.get(permissionId) == null) {
            return 0;
        } else {
            return rolePermissions.get(permissionId);
        }
    }

    public List<KitchenDisplay> getKitchenDisplays() {
        if (kitchenDisplays == null) {
            loadKitchenDisplays();
        }
        return kitchenDisplays;
    }

    public POSPrinterSetting getInvoicePrinterSetting() {
        if (invoicePrinterSetting == null) {
            loadInvoicePrinter();
        }
        return invoicePrinterSetting;
    }

    public List<POSPrinterSetting> getReceiptPrinterSettings() {
        if (receiptPrinterSettings == null) {
            loadReceiptPrinters();
        }
        return receiptPrinterSettings;
    }

    public List<MemberType> getMemberTypes() {
        if (memberTypes == null) {
            loadMemberTypes();
        }
        return memberTypes;
    }

    public POSPrinterSetting getCustomerPrinterSetting() {
        // Never returns null. When no customer printer is found, a blank setting is created and
        // cached, so later calls return that blank until reloadPrinters clears it.
        if (customerPrinterSetting == null) {
            loadCustomerPrinter();
        }
        if (customerPrinterSetting == null) {
            customerPrinterSetting = new POSPrinterSetting();
        }
        return customerPrinterSetting;
    }


    public PaymentGateway getPaymentGateway() {
        if (paymentGateway == null) {
            loadPaymentGateway();
        }
        return paymentGateway;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settingsStore = new PosPreferences(this);
        sessionStore = new LicenseManager(this);
        DatabaseMigrator dbMigrator = new DatabaseMigrator(this);
        // On first install, the chosen sample data option is prepared and a bundled database is
        // copied from a raw resource into the database path; a copy failure is logged and startup
        // continues.
        if (dbMigrator.isFirstInstall()) {
            try {
                String path = this.getDatabasePath("restpos.db").getAbsolutePath();
                SampleDataSetup.prepare(settingsStore.getSampleDataOption());
                FileUtils.copyRawResource(this,R.raw.sample_retail, path);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        } else {
            // An existing install with no recorded version gets the initialization task; one with
            // a version gets the upgrade task. Both run on the shared thread pool, off the main
            // thread.
            if (TextUtils.isEmpty(sessionStore.getInstalledVersion())) {
                DatabaseInit task = new DatabaseInit(this);
                new TaskRunner(task, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            } else {
                UpgradeTask upgradeTask = new UpgradeTask(this);
                upgradeTask.setListener(new BaseTask.TaskListener() {
                    @Override
                    public void onFinished() {
                        // After the upgrade the licence permission cache is dropped, so
                        // hasPermission parses the stored data again.
                        POSApp.getInstance().clearPermissionCache();
                    }
                });
                new TaskRunner(upgradeTask, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }

        ErrorReporter.setHandler(new ReportHandler(this));
        ErrorReporter.init(this);
        registerActivityLifecycleCallbacks(new AutoLogoutWatcher());

        // onStartupDelayed runs on the main thread about two seconds after startup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onStartupDelayed();
            }
        }, 2000);

    }

    @Override
    public void onTerminate() {
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }
        super.onTerminate();
    }


    /**
     * load kitchen displays.
     */
    private void loadKitchenDisplays() {
        KitchenDisplayLoader loader = new KitchenDisplayLoader(this);
        kitchenDisplays = loader.getKitchenDisplays();
    }

    /**
     * Load receipt printers.
     */
    private void loadReceiptPrinters() {
        PrinterSettingLoader ps = new PrinterSettingLoader(this);
        receiptPrinterSettings = ps.getPrinters(2);
    }

    private void loadPaymentGateways() {
        PaymentGatewayLoader loader = new PaymentGatewayLoader(this);
        paymentGateways = loader.getPaymentGateways();
    }

    private void loadPromotions() {
        PromotionLoader loader = new PromotionLoader(this);
        promotionDiscounts = loader.getPromotionDiscounts();
    }

    public List<PaymentGateway> getPaymentGateways() {
        if (paymentGateways == null) {
            loadPaymentGateways();
        }
        return paymentGateways;
    }

    public List<PaymentMethod> getPaymentMethods() {
        if (paymentMethods == null) {
            loadPaymentMethods();
        }
        return paymentMethods;
    }

    public POSPrinterSetting getLabelPrinterSetting() {
        if(labelPrinterSetting == null){
            loadLabelPrinter();
        }
        return labelPrinterSetting;
    }

    public List<PromotionDiscount> getPromotionDiscounts() {
        if (promotionDiscounts == null) {
            loadPromotions();
        }
        return promotionDiscounts;
    }

    public POSPrinterSetting getUsbPrinterSetting() {
        if (usbPrinterSetting == null) {
            loadUsbPrinter();
        }
        return usbPrinterSetting;
    }

    public POSPrinterSetting getReportPrinterSetting() {
        if (reportPrinterSetting == null) {
            loadReportPrinter();
        }
        return reportPrinterSetting;
    }

    /**
     * load report printer.
     */
    private void loadReportPrinter() {
        PrinterSettingLoader ps = new PrinterSettingLoader(this);
        reportPrinterSetting = ps.getReportPrinter();
    }

    /**
     * load role permissions.
     */
    private void loadRolePermissions() {
        RolePermissionLoader loader = new RolePermissionLoader(this);
        // getCurrentUser rebuilds a user lost with the process from the preferences, so a restored
        // login keeps its role. The role's permissions are narrowed by the ids in the license data.
        if (getCurrentUser() == null) {
            rolePermissions = new HashMap<>();
        } else {
            rolePermissions = loader.getPermissions(currentUser.getRole());
            int[] perIds = PermissionIds.parse(sessionStore.getPermissionData());
            PermissionChecker.restrict(rolePermissions, perIds);
        }

    }

    /**
     * load service fees.
     */
    private void loadServiceFees() {
        ServiceFeeLoader loader = new ServiceFeeLoader(this);
        serviceFees = loader.getServiceFees();
    }

    public List<ServiceFee> getServiceFees() {
        if (serviceFees == null) {
            loadServiceFees();
        }
        return serviceFees;
    }

    /**
     * load table groups.
     */
    private void loadTableGroups() {
        TableGroupLoader loader = new TableGroupLoader(this);
        tableGroups = loader.getTableGroups();
    }

    public List<TableGroup> getTableGroups() {
        if (tableGroups == null) {
            loadTableGroups();
        }
        return tableGroups;
    }

    
    public int getStoreId() {
        return storeId;
    }

    /**
     * Get current user.
     * 
     * @return user
     */
    public User getCurrentUser() {

        // When no user is held, one is rebuilt from the default shared preferences with the saved
        // account (empty if none) and role (0 if none), plus a fixed password. This method never
        // returns null.
        if (currentUser == null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            currentUser = new User();
            currentUser.setAccount(sp.getString("pref_user_account", ""));
            currentUser.setRole(sp.getInt("pref_user_role", 0));
            currentUser.setPassword("000000");
        }
        return currentUser;
    }

    /**
     * Load kitchen printers.
     */
    private void loadKitchenPrinters() {
        PrinterSettingLoader ps = new PrinterSettingLoader(this);
        kitchenPrinterSettings = ps.getPrinters(9);
    }

    public List<POSPrinterSetting> getKitchenPrinterSettings() {
        if (kitchenPrinterSettings == null) {
            loadKitchenPrinters();
        }
        return kitchenPrinterSettings;
    }

    /**
     * Same result as hasRolePermission; isAllowed, isEnabled(int, int), hasPermission(int, int),
     * hasAccess, isPermitted and isFlagSet below are further names for the same check.
     */
    public boolean isFeatureEnabled(int permissionId, int value) {
        return hasRolePermission(permissionId, value);
    }

    public boolean isAllowed(int permissionId, int value) {
        return hasRolePermission(permissionId, value);
    }

    /** A device slot the licence does not grant is hidden. */
    public boolean isHidden(int functionId) {
        // Delegates to PermissionChecker.isRestricted, as isRestricted and isFeatureDisabled also
        // do; isFeatureHidden calls this.
        return app.db.seed.PermissionChecker.isRestricted(functionId);
    }

    public void reloadSettings() {
        // Reloads only what loadAllSettings covers. Table groups, kitchen displays, gateways, and
        // printers other than the USB and report ones keep their cached values.
        loadAllSettings();
    }

    public void reloadDevices() {
        reloadKitchenDisplays();
    }

    public boolean isEnabled(int permissionId, int value) {
        return hasRolePermission(permissionId, value);
    }

    /** The receipt printer (the card receipts print on it). */
    public POSPrinterSetting getPosPrinterSetting() {
        return getUsbPrinterSetting();
    }

    // The order screens.

    /** The printers items are sent to (the kitchen/item printers). */
    public List<POSPrinterSetting> getItemPrinters() {
        return getKitchenPrinterSettings();
    }

    /** The receipt printer chosen in the settings (prefPrinterReceiptId), or a blank (disabled) one. */
    public POSPrinterSetting getReceiptPrinter() {
        POSPrinterSetting printer = getUsbPrinterSetting();
        // Returns a new blank setting on each call when none is loaded. Unlike the customer
        // printer, this blank is not cached, so a later call retries the load.
        return printer == null ? new POSPrinterSetting() : printer;
    }

    /** The kitchen printer chosen in the settings (prefPrinterKitchenId), or a blank (disabled) one. */
    public POSPrinterSetting getKitchenPrinter() {
        POSPrinterSetting printer = getInvoicePrinterSetting();
        // Built on the invoice printer setting, which is found by the stored kitchen printer id.
        return printer == null ? new POSPrinterSetting() : printer;
    }

    /** A function the licence does not grant is hidden. */

    public boolean hasPermission(int permissionId, int value) {
        return hasRolePermission(permissionId, value);
    }

    /** A function the licence does not grant. */
    public boolean isDisabled(int functionId) {
        // Uses PermissionChecker.isDisabled, not the isRestricted that isHidden and isRestricted
        // use.
        return app.db.seed.PermissionChecker.isDisabled(functionId);
    }

    /** The receipt printer (gift card receipts print on it). */
    public POSPrinterSetting getPrinterSetting() {
        return getReceiptPrinter();
    }

    /** A function the licence does not grant (the item editor hides member prices by it). */
    public boolean isRestricted(int functionId) {
        return app.db.seed.PermissionChecker.isRestricted(functionId);
    }

    /** A licensed function (the licence's permission data). */
    public boolean hasFunction(int functionId) {
        // Licence check by id through hasPermission; isEnabled(int) and hasFeature give the same
        // result.
        return hasPermission(functionId);
    }

    /** The language list's choice ("prefLang") becomes the language the app reads ("prefLanguage"). */
    public void onLanguageChanged() {
        android.content.SharedPreferences p = android.preference.PreferenceManager.getDefaultSharedPreferences(this);
        // The list preference holds a string, parsed here into the int stored under prefLanguage;
        // a missing value becomes 0, and a non-numeric one throws NumberFormatException.
        p.edit().putInt("prefLanguage", Integer.parseInt(p.getString("prefLang", "0"))).apply();
    }

    public boolean hasAccess(int permissionId, int value) {
        return hasRolePermission(permissionId, value);
    }

    /** A function the licence grants. */
    public boolean isEnabled(int functionId) {
        return hasPermission(functionId);
    }

    /** The cash drawer is the receipt printer's. */
    public POSPrinterSetting getDrawerPrinter() {
        return getReceiptPrinter();
    }

    /** The report printer, or a blank (disabled) one. */
    public POSPrinterSetting getReportPrinter() {
        POSPrinterSetting printer = getReportPrinterSetting();
        return printer == null ? new POSPrinterSetting() : printer;
    }

    public User getOperator() {
        return getCurrentUser();
    }

    /** Gateways read again on next use (after the gateway screen changed them). */
    public void reloadPaymentGateways() {
        // Both are nulled rather than reloaded, so the next getter reads them from storage.
        paymentGateways = null;
        paymentGateway = null;
    }

    /** Printers read again (after the printer setup saved one). */
    public void reloadPrinters() {
        // The USB and report printers reload at once; the other printer settings are nulled and
        // load on their next read.
        loadUsbPrinter();
        loadReportPrinter();
        invoicePrinterSetting = null;
        customerPrinterSetting = null;
        labelPrinterSetting = null;
        receiptPrinterSettings = null;
        kitchenPrinterSettings = null;
    }

    public boolean isPermitted(int permissionId, int value) {
        return hasRolePermission(permissionId, value);
    }

    /** The printers set up (receipt printer first). */
    public List<POSPrinterSetting> getPrinterSettings() {
        // A new list on each call: the receipt printer (blank when none) first, then the kitchen
        // printer list.
        List<POSPrinterSetting> printers = new ArrayList<>();
        printers.add(getReceiptPrinter());
        printers.addAll(getKitchenPrinterSettings());
        return printers;
    }

    /** The app's settings. */
    public app.core.AppPreferences getPosConfig() {
        // A new preferences object is built on every call.
        return new app.core.AppPreferences(this);
    }

    public boolean isFlagSet(int permissionId, int value) {
        return hasRolePermission(permissionId, value);
    }

    public boolean hasFeature(int functionId) {
        return hasPermission(functionId);
    }

    /**
     * Reentrant: the owning thread may lock again, but each lock call needs its own unlock.
     * Calling unlock from a thread that does not hold the lock throws
     * IllegalMonitorStateException.
     */
    private final java.util.concurrent.locks.ReentrantLock appLock = new java.util.concurrent.locks.ReentrantLock();

    /** Holds the app's shared state for the caller (released by unlock). */
    public void lock() {
        appLock.lock();
    }

    public void unlock() {
        appLock.unlock();
    }

    /** A function the licence does not grant (the older payment screen's name). */
    public boolean isFeatureDisabled(int functionId) {
        return app.db.seed.PermissionChecker.isRestricted(functionId);
    }

    // The table screen.

    public boolean isFeatureHidden(int functionId) {
        return isHidden(functionId);
    }

    /** The receipt printer, read afresh. */
    public POSPrinterSetting loadPrinterSetting() {
        return getReceiptPrinter();
    }

    /** The table group the table screen showed last. */
    public int getTableGroupIndex() {
        // Defaults to the first group, index 0, when nothing was saved.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("prefTableGroupIndex", 0);
    }

    public void saveTableGroupIndex(int index) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("prefTableGroupIndex", index).apply();
    }

    /** The gateway settlements go to: the first enabled one (null when none is). */
    public PaymentGateway getDefaultGateway() {
        // Uses the lazily loaded gateway list and returns the first enabled entry in list order.
        for (PaymentGateway pg : getPaymentGateways()) {
            if (pg.isEnable()) {
                return pg;
            }
        }
        return null;
    }
}
