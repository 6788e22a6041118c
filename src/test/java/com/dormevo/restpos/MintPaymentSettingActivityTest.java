/*
 * Drives the card payment settings activity under Robolectric while the payment SDK answers on its
 * own thread, so every check goes through await, which idles the main looper and polls a condition
 * for up to ten seconds. setUp clears PaymentServer and the SDK session before building the
 * activity, and tearDown clears the session again. Tests fill the user ID and PIN through connect,
 * answer any dialogs the activity raises, then read the stored user ID from AppPreferences, toasts
 * and isFinishing.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.sdk.services.PaymentServer;
import com.dormevo.retail.pos.st.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import setting.AppPreferences;

/** Connecting a card payment account on the card settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MintPaymentSettingActivityTest {

    /**
     * Built fresh in each setUp; connect and answer both act on it.
     */
    private MintPaymentSettingActivity activity;

    @Before
    public void setUp() {
        // Both resets run before the activity is created, so the screen never opens onto a session
        // left by an earlier test.
        PaymentServer.reset();
        SessionManager.clearSession();
        activity = Robolectric.setupActivity(MintPaymentSettingActivity.class);
    }

    @After
    public void tearDown() {
        SessionManager.clearSession();
    }

    @Test
    public void rightPinConnectsAndDisconnectClearsTheAccount() {
        // The reply arrives later on the SDK thread, which is why the test waits for isFinishing
        // instead of checking at once.
        connect("merchant@example.com", "1234");
        await(activity::isFinishing);
        assertEquals("merchant@example.com", new AppPreferences(activity).getMintUserId());

        // A second activity opened over the stored ID shows the user ID field disabled; the same
        // connect button then disconnects, emptying the stored ID and enabling the field again.
        MintPaymentSettingActivity again = Robolectric.setupActivity(MintPaymentSettingActivity.class);
        assertFalse(again.findViewById(R.id.etUserId).isEnabled());
        again.findViewById(R.id.btnConnect).performClick();
        assertEquals("", new AppPreferences(again).getMintUserId());
        assertTrue(again.findViewById(R.id.etUserId).isEnabled());
    }

    @Test
    public void wrongPinIsRefused() {
        // The server refuses this PIN; the wait is on the toast because the refusal also arrives
        // asynchronously.
        connect("merchant@example.com", "9999");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid user ID or PIN.", ShadowToast.getTextOfLatestToast());
        // A refused connect keeps the screen open and stores no user ID.
        assertFalse(activity.isFinishing());
        assertEquals("", new AppPreferences(activity).getMintUserId());
    }

    @Test
    public void newMerchantAcceptsTermsActivatesAndChangesPin() {
        // A new account first gets an AlertDialog whose positive button accepts it, then two
        // tagged dialog fragments in turn.
        connect("new.merchant@example.com", "1234");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Order matters: answer waits for each tag to show, so "reset_pin" is only answered after
        // the "user_activation" answer makes the activity raise it.
        answer("user_activation", "5678");
        answer("reset_pin", "4321");
        await(activity::isFinishing);
        assertEquals("new.merchant@example.com", new AppPreferences(activity).getMintUserId());
    }

    private void connect(String user, String pin) {
        ((EditText) activity.findViewById(R.id.etUserId)).setText(user);
        ((EditText) activity.findViewById(R.id.etUserPin)).setText(pin);
        activity.findViewById(R.id.btnConnect).performClick();
    }

    /** Types the value into the dialog fragment of this tag and presses OK. */
    private void answer(String tag, String value) {
        // Until the fragment is attached and its dialog is showing, the lookup yields null or an
        // unshown dialog, so the lookup is polled.
        await(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // The field is found by walking the decor view, so the dialog's layout ids are not needed.
        findEditText(dialog.getWindow().getDecorView()).setText(value);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first in child order; the view itself counts, and null comes back when the tree holds
     * no EditText.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until done, while the SDK works on its own thread. */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before the check lets callbacks posted by the SDK thread run, so a condition
            // already met returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // fail throws AssertionError, which ends the loop once the ten seconds have passed.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of leaving the loop spinning.
                throw new AssertionError(e);
            }
        }
    }
}
