/*
 * Robolectric tests that drive the login screen through its password field and button, then check
 * the next started activity, whether the screen finishes, the latest toast, the stored account and
 * the current user's role. The idle test sets the auto-logout preference and advances the main
 * looper's clock, then looks for a login screen started through the application; touches, a backup
 * notification and a logout change whether one is started. An after-each hook clears the purchase
 * flag that the gated-feature test sets.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dormevo.retail.pos.st.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.billing.FeatureStore;
import app.db.seed.OrderActions;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Builds a fresh activity through its full lifecycle on every call, so each attempt starts
     * from an empty field and its own queue of started intents.
     */
    private LoginActivity logIn(String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void rightPasswordLogsInAndOpensMainScreen() {
        LoginActivity activity = logIn("111111");
        // getNextStartedActivity removes and returns the oldest pending intent, or null when the
        // screen started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpOrderTakeRetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Manager", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("pref_user_account", null));
        // This password opens the account stored as Manager, and the application singleton then
        // reports role 1 for the current user.
        assertEquals(1, POSApp.getInstance().getCurrentUser().getRole());
    }

    @Test
    public void wrongOrEmptyPasswordIsRefused() {
        LoginActivity activity = logIn("999999");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());

        // An empty field gets its own message instead of the wrong-password one.
        activity = logIn("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Enter your password", ShadowToast.getTextOfLatestToast());

        // No password is built into the app: the super admin's is an install's own setting.
        activity = logIn("201107");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idleTillLogsOutAfterTheSetTimeAndOneInUseDoesNot() {
        // The value is a count of seconds held as a string; 60 here matches the 60-second idle
        // that follows.
        PreferenceManager.getDefaultSharedPreferences(POSApp.getInstance()).edit()
                .putString("prefSessionAutoLogout", "60").commit();
        // Consumes the sale screen's intent so that only an intent started by the timeout can be
        // found next.
        shadowOf(logIn("111111")).getNextStartedActivity(); // the sale screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(POSApp.getInstance()).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = logIn("111111");
        OpOrderTakeRetailActivity sale = Robolectric.buildActivity(OpOrderTakeRetailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Three 40-second gaps add up to 120 seconds, twice the timeout, but each gap is shorter
        // than 60 and ends in a touch on the sale screen, so the countdown restarts each time and
        // nothing is started.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
            sale.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        assertNull(shadowOf(POSApp.getInstance()).getNextStartedActivity());

        // Still signed in under the login screen that the backup's notification opens and Back leaves.
        BackupService backup = StoreAdminTest.backup(2, "");
        Intent fromNotification = shadowOf(shadowOf(backup).getLastForegroundNotification().contentIntent).getSavedIntent();
        Robolectric.buildActivity(LoginActivity.class, fromNotification).setup().get().onBackPressed();
        // After Back leaves that login screen, 60 seconds without a touch still start a login
        // screen, so the session outlived it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(POSApp.getInstance()).getNextStartedActivity().getComponent().getClassName());

        // Logged out: no countdown runs on the login screen, touched or not, until the next login.
        OpOrderTakeRetailActivityTest.menu(sale, R.id.menuLogout);
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // 120 seconds is twice the timeout, so a running countdown would have fired here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertNull(shadowOf(POSApp.getInstance()).getNextStartedActivity());
    }

    /**
     * Runs after every test and clears the purchase flag set by the gated-feature test, so the
     * next test starts with the feature unbought.
     */
    @After
    public void unbuy() {
        FeatureStore.setPurchased("com.dormevo.restpos.report.expense", false);
    }

    @Test
    public void gatedFeatureOpensOnlyWhenBought() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // While unbought, the request leads to the purchase screen, whose message names the
        // feature key.
        OrderActions.openFeature("com.dormevo.restpos.report.expense", LoginActivity.class, activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        PurchaseActivity prompt = Robolectric.buildActivity(PurchaseActivity.class, next).setup().get();
        assertTrue(((android.widget.TextView) prompt.findViewById(R.id.tvPurchaseMessage)).getText()
                .toString().contains("com.dormevo.restpos.report.expense"));

        // Once bought, the same call starts the requested screen, here the login screen itself.
        FeatureStore.setPurchased("com.dormevo.restpos.report.expense", true);
        OrderActions.openFeature("com.dormevo.restpos.report.expense", LoginActivity.class, activity);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
