/*
 * Robolectric tests drive the device setup screens through their views, then check what ends up in
 * shared preferences, in helper stores or in started services. The cash drawer test takes a USB
 * device through attach, detach and permission-grant broadcasts. It idles the main looper after
 * each one so the screen's receivers have run before the next click. The scale test seeds one
 * bonded Bluetooth device and checks that picking it stores its address. The two display tests
 * open a preference's dialog, fill it in, confirm it, and check the stored value and the
 * preference summary.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.printer.UsbCashDrawer;
import com.dormevo.retail.pos.st.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.billing.FeatureStore;
import app.core.AppPreferences;
import app.service.KitchenDisplayLoader;
import app.ui.CustomerDisplaySettingFragment;
import app.ui.KitchenDisplayFragment;
import y1.ScaleDeviceFragment;

/** The cash drawer and scale screens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    /**
     * Application instance from POSApp.getInstance(), used for system services and the default
     * shared preferences.
     */
    private Context app;

    /**
     * Clears the drawer's recorded openings before each test, because the drawer test compares
     * openings() with a one-element list and any earlier entry would fail that check.
     */
    @Before
    public void setUp() {
        app = POSApp.getInstance();
        UsbCashDrawer.clear();
    }

    @Test
    public void cashDrawerIsEnabledAndOpens() throws PendingIntent.CanceledException {
        // The builder's device name is the path the screen should show after a search and send
        // with the open command, and the serial reader answers "1".
        UsbDevice drawer = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 1, 0, 0, 0, "Maker",
                "Cash drawer", "1.0", new UsbConfiguration[0], "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // Registers the device with the shadow USB manager with permission already granted, so the
        // first search and test click can use it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(drawer, true);

        CashDrawerActivity activity = Robolectric.setupActivity(CashDrawerActivity.class);
        ((SwitchCompat) activity.findViewById(R.id.cbEnable)).setChecked(true);
        // The read defaults to false, so this passes only if checking the switch wrote the
        // enableCashDrawer preference right away.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enableCashDrawer", false));

        // The attach broadcast is queued, and idling the looper runs the screen's receiver before
        // the search click reads the attached devices.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, drawer));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSearchIp).performClick();
        assertEquals("/dev/bus/usb/001/002", ((EditText) activity.findViewById(R.id.usbCashDrawer)).getText().toString());

        activity.findViewById(R.id.btnTestConnect).performClick();
        // The test button does not open the drawer itself; it starts CashDrawerService, and the
        // test runs that intent's onHandleIntent synchronously so the opening is recorded before
        // the assert.
        Intent service = shadowOf(activity).getNextStartedService();
        Robolectric.buildIntentService(CashDrawerService.class, service).get().onHandleIntent(service);
        assertEquals(Collections.singletonList("/dev/bus/usb/001/002 1b,70,00,19,fa"), UsbCashDrawer.openings());

        // Unplugged: the test has no drawer to open.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, drawer));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnTestConnect).performClick();
        // After detaching, a test click starts no service and shows the errorUsbCashDrawer toast
        // instead.
        assertEquals(null, shadowOf(activity).getNextStartedService());
        assertEquals(activity.getString(R.string.errorUsbCashDrawer), ShadowToast.getTextOfLatestToast());

        // Plugged in without permission: the system's answer carries the device back.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(drawer, false);
        // The device is registered again without permission, so on attach the screen has to ask
        // the system for it.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, drawer));
        shadowOf(Looper.getMainLooper()).idle();
        // FLAG_NO_CREATE returns a PendingIntent only if one with this action, package and request
        // code already exists, so the send below works only if the screen asked for permission
        // with a matching broadcast.
        PendingIntent asked = PendingIntent.getBroadcast(app, 0, new Intent("com.dormevo.restpos.USB_PERMISSION")
                .setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // The fill-in intent carries the device and a granted flag, in the way the system's answer
        // would, and idling lets the screen's receiver handle it.
        asked.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, drawer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.usbCashDrawer)).setText("");
        activity.findViewById(R.id.btnSearchIp).performClick();
        assertEquals("/dev/bus/usb/001/002", ((EditText) activity.findViewById(R.id.usbCashDrawer)).getText().toString());
    }

    @Test
    public void chosenScaleIsKept() {
        // Grants BLUETOOTH_CONNECT, so the screen's reads of device names and bonded devices are
        // not refused for lack of that permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scale).setName("Kitchen scale");
        // The bonded set holds only this scale, so the list should show exactly one row.
        shadowOf(adapter).setBondedDevices(Collections.singleton(scale));

        ScaleBluetoothActivity activity = Robolectric.setupActivity(ScaleBluetoothActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ScaleDeviceFragment list = (ScaleDeviceFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView view = list.getListView();
        assertEquals(1, view.getCount());
        // A click on the only row stores its address through AppPreferences and finishes the
        // activity.
        view.performItemClick(view.getChildAt(0), 0, 0);
        assertEquals("00:11:22:33:44:55", new AppPreferences(app).getScaleAddress());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kitchenDisplayIsSaved() {
        // Sets the signed licence data and buys the kds1 feature before the screen opens, since
        // both are read during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("licenseSignedData", "10908,10909,10910,10911,10912,10913").commit();
        FeatureStore.setPurchased("com.dormevo.restpos.feature.kds1", true);
        // The printerType extra picks the screen that DeviceActivity shows at
        // android.R.id.content; the cast below expects a KitchenDisplayFragment for 4.
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(app, DeviceActivity.class).putExtra("printerType", 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        KitchenDisplayFragment screen = (KitchenDisplayFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        Preference first = screen.findPreference("prefKitchen1");
        // Calls the fragment's click handler directly with the preference instead of clicking a
        // list row.
        screen.onPreferenceClick(first);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDisplayName)).setText("Grill");
        ((EditText) dialog.findViewById(R.id.etDisplayAddress)).setText("127.0.0.1");
        dialog.findViewById(R.id.btnConfirm).performClick();

        // Reads the first saved display back through the loader, then checks that the preference
        // summary now shows the address.
        KitchenDisplay saved = new KitchenDisplayLoader(app).getKitchenDisplays().get(0);
        assertEquals("Grill", saved.getName());
        assertEquals("127.0.0.1", saved.getIp());
        assertEquals("127.0.0.1", first.getSummary().toString());
        activity.onBackPressed();
        // Going back should return a result intent flagged with bundleSettingUpdate.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("bundleSettingUpdate", false));
    }

    @Test
    public void customerDisplayAddressIsSaved() {
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class,
                new Intent(app, DeviceActivity.class).putExtra("printerType", 6)).setup().get();
        // The test adds this fragment itself with commitNow, so its preferences exist before
        // findPreference is called.
        CustomerDisplaySettingFragment screen = new CustomerDisplaySettingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        Preference pref = screen.findPreference("prefCustomerDisplay");
        screen.onPreferenceClick(pref);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDisplayAddress)).setText("127.0.0.1");
        dialog.findViewById(R.id.btnConfirm).performClick();

        // Confirming the address also turns the customer display on in AppPreferences.
        assertEquals("127.0.0.1", new AppPreferences(app).getCustomerDisplayIp());
        assertTrue(new AppPreferences(app).isCustomerDisplayEnabled());
        assertEquals("127.0.0.1", pref.getSummary().toString());
    }
}
