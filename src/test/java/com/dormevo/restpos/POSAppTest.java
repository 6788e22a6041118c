/*
 * Tests the application object: the sample database and settings present at first start, a later
 * start that records the installed version, and a database upgrade. It also checks role
 * permissions narrowed by licensed functions and the return to login after inactivity. Licences
 * are written as comma-separated function ids into the default shared preferences.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.dormevo.pos.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import app.db.PosDatabase;
import app.license.LicenseManager;

@RunWith(RobolectricTestRunner.class)
public class POSAppTest {

    private POSApp app;

    @Before
    public void setUp() {
        // The Robolectric application is this app's POSApp, so the cast holds.
        app = (POSApp) RuntimeEnvironment.getApplication();
    }

    private void storeLicensedFunctions(String ids) {
        // commit writes synchronously, so the next permission check can see the ids.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("licenseSignedData", ids).commit();
    }

    @Test
    public void firstStartInstallsSampleDatabaseAndLoadsSettings() {
        assertTrue(app.getDatabasePath("restpos.db").exists());
        app.loadAllSettings();
        assertEquals("My Store", app.getCompany().getName());
        assertEquals(4, app.getPaymentMethods().size());
        assertEquals("Cash", app.getDefaultPaymentMethod().getName());
        assertEquals(11, app.getUsbPrinterSetting().getId());
        assertTrue(app.getUsbPrinterSetting().getDisplayOptions().get("displayCustomer"));
        assertEquals(30, app.getReportPrinterSetting().getId());
        assertEquals("Weekend socks deal", app.getPromotionDiscounts().get(0).getName());
        assertTrue(app.getServiceFees().isEmpty());
        assertTrue(app.getMemberTypes().isEmpty());
        assertTrue(app.getTableGroups().isEmpty());
        assertNull(app.getPaymentGateway());
    }

    @Test
    public void laterStartsInitialiseThenUpgrade() {
        // Runs async tasks inline, so the work started by onCreate completes when the looper is
        // drained.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LicenseManager licence = new LicenseManager(app);
        // No version is recorded before onCreate; after it, the version is 1.0.
        assertEquals("", licence.getInstalledVersion());

        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0", licence.getInstalledVersion());
        assertEquals("My Store", app.getCompany().getName());

        assertFalse(app.hasPermission(1014));
        storeLicensedFunctions("1014");
        // An installed version 1 database, whose rest_company has no gratuityEnable and rest_order no refund columns yet.
        PosDatabase.get(app).close();
        try (android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openDatabase(
                app.getDatabasePath("restpos.db").getPath(), null, 0)) {
            old.execSQL("ALTER TABLE rest_company DROP COLUMN gratuityEnable");
            old.execSQL("ALTER TABLE rest_order DROP COLUMN refundReason");
            old.execSQL("ALTER TABLE rest_order DROP COLUMN refundTime");
            old.setVersion(1);
        }
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        // the finished upgrade dropped the cached licence permissions
        assertTrue(app.hasPermission(1014));
        app.loadCompany();
        // The upgrade restores gratuityEnable, and the reloaded company has it enabled.
        assertTrue(app.getCompany().isGratuityEnable());
    }

    @Test
    public void rolePermissionsAreNarrowedByTheLicence() {
        User cashier = new User();
        cashier.setRole(2);
        app.setCurrentUser(cashier);
        assertFalse(app.hasRolePermission(1014, 8));

        storeLicensedFunctions("1014,1001");
        app.setCurrentUser(cashier);
        assertTrue(app.hasRolePermission(1014, 8));
        assertFalse(app.hasRolePermission(1014, 1));
        assertFalse(app.hasRolePermission(1001, 1));
        assertFalse(app.hasRolePermission(1005, 1));
    }

    @Test
    public void inactivityReturnsToLogin() {
        app.scheduleAutoLogout();
        // Advances the paused looper clock by 300 seconds, which runs the logout task scheduled
        // above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
