/*
 * Drives the older payment screen from the retail sale screen, opened the way login opens it, and
 * checks the payments it stores. The cases are cash with change, a gift card load recorded as cash
 * in the open drawer, and card payments that are approved, approved after a signature, or
 * declined. signIn licenses the functions, gives item 6 a barcode so the sale screen can find it,
 * signs in a manager, and resets the printer record, the payment server and the card session;
 * tearDown clears the session again. Card tests log in to the card account and link a reader
 * first, and use await because card results arrive asynchronously.
 */
package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.requests.SubmitLoginRequest;
import com.cyvenia.mintegrate.core.responses.LoginResponse;
import com.cyvenia.mintegrate.sdk.Mintegrate;
import com.cyvenia.mintegrate.sdk.ReaderConnectionListener;
import com.cyvenia.mintegrate.sdk.services.PaymentServer;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.User;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.restpos.fragment.CardProgressDialog;
import com.dormevo.retail.pos.st.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.db.PosDatabase;
import app.db.seed.OrderActions;
import setting.AppPreferences;

/** The older payment screen (PaymentActivity): an order from the sale screen paid in cash and by card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentActivityTest {

    /**
     * Returns the first column of the first row as a string, or null when the query returns no
     * rows.
     */
    private static String one(String sql, String... args) {
        try (Cursor c = PosDatabase.get(POSApp.getInstance()).getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Polls the condition, draining the main looper each round so posted callbacks run and
     * sleeping 5 ms between rounds; it fails once 10 seconds of wall-clock time have passed.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void signIn() {
        POSApp pos = POSApp.getInstance();
        // Past the licence gate: the licence grants the order and payment functions.
        pos.getSharedPreferences(pos.getPackageName() + "_preferences", 0).edit()
                .putString("licenseSignedData", "1001,1002,1003,1004,1005,1008,1009,1010,1011,1012,1013,1014,1015,1020,1022,1028,12101")
                .commit();
        pos.clearPermissionCache();
        // Item 6 gets barcode 4006, the code that payScreen types into the sale screen.
        PosDatabase.get(pos).getWritableDatabase().execSQL("UPDATE rest_item SET barCode1 = ? WHERE id = ?", new Object[]{"4006", 6});
        User manager = new User();
        manager.setId(2);
        manager.setAccount("Manager");
        manager.setRole(1);
        pos.setCurrentUser(manager);
        // Clears recorded printouts, payment server state and any card session left by an earlier
        // test.
        ReceiptPrinter.clear();
        PaymentServer.reset();
        SessionManager.clearSession();
    }

    @After
    public void tearDown() {
        SessionManager.clearSession();
    }

    /** The sale screen as the login opens it, an item scanned, and its order on PaymentActivity. */
    private PaymentActivity payScreen() {
        // Goes from login to the sale screen using the intent the login starts, scans 4006 and
        // presses pay; the extras of the started-for-result intent are copied into a new intent
        // for PaymentActivity.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        OrderActions.startMainActivity(login);
        OpOrderTakeRetailActivity sale = Robolectric.buildActivity(OpOrderTakeRetailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) sale.findViewById(R.id.menu_autoComp)).setText("4006");
        sale.findViewById(R.id.btn_search).performClick();
        sale.findViewById(R.id.btnPayOrder).performClick();
        Intent intent = new Intent(sale, PaymentActivity.class)
                .putExtras(shadowOf(sale).getNextStartedActivityForResult().intent);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    @Test
    public void orderIsPaidInCashWithChange() {
        PaymentActivity pay = payScreen();
        // The total is read before paying, so the change can be checked as 100 minus it.
        double total = pay.getCurrentOrder().getAmount();
        ((EditText) pay.findViewById(R.id.etAmount)).setText("100");
        ViewGroup methods = pay.findViewById(R.id.layoutMethods);
        for (int i = 0; i < methods.getChildCount(); i++) {
            // Clicks the first payment method button whose type is 0; no confirm step follows, so
            // the payment is stored by that click.
            if (((PaymentMethod) methods.getChildAt(i).getTag()).getType() == 0) {
                methods.getChildAt(i).performClick();
                break;
            }
        }
        String id = one("SELECT MAX(id) FROM rest_order");
        // Expects order status 1, and a payment of the full total with the change as 100 minus it;
        // for a total of 30, the amount is 30 and the change 70.
        assertEquals("1", one("SELECT status FROM rest_order WHERE id = ?", id));
        assertEquals(total, Double.parseDouble(one("SELECT amount FROM rest_order_payment WHERE orderId = ?", id)), 0.001);
        assertEquals(100 - total, Double.parseDouble(one("SELECT changeAmt FROM rest_order_payment WHERE orderId = ?", id)), 0.001);
    }

    @Test
    public void giftCardLoadedOnTheOlderScreenIsPaidIntoTheDrawer() {
        CashInOutActivity drawer = Robolectric.setupActivity(CashInOutActivity.class);
        ((EditText) drawer.findViewById(R.id.startCashNum)).setText("100");
        drawer.findViewById(R.id.btnStart).performClick();
        PosDatabase.get(POSApp.getInstance()).getWritableDatabase().execSQL("INSERT INTO rest_gift_card(cardNumber, balance) VALUES ('GC1', 0)");
        PaymentActivity pay = payScreen();
        // The first dialog takes the card number and the second the amount to load; each one is
        // fetched as the latest dialog after the previous confirm.
        pay.showGiftCardSelect(new app.db.OrderStore(pay).loadGiftCards());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etInput)).setText("GC1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etInput)).setText("25");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, Double.parseDouble(one("SELECT amount FROM rest_cash_in_out WHERE type = 1 AND closeOutId ="
                + " (SELECT id FROM rest_cash_close_out WHERE endDate IS NULL)")), 0.001);
    }

    /** The card account connected (as the card settings screen does) and the reader linked. */
    private static void connectCard() {
        // Initialises the card SDK, logs in, saves the returned auth token to the app preferences,
        // then connects a Bluetooth reader; each step waits for its callback.
        Mintegrate.initialise(POSApp.getInstance());
        Mintegrate.setApiKeyClientSecretKey("YOUR_MINT_API_KEY", "YOUR_MINT_CLIENT_SECRET", "au_mintmpos");
        // Single-element arrays let the anonymous callbacks pass results back to this method.
        String[] token = new String[1];
        SubmitLoginRequest login = new SubmitLoginRequest();
        login.setUserID("merchant@example.com");
        login.setUserPin("1234");
        Session session = Mintegrate.submitLogin(login, new SubmitLoginRequest.LoginCallback() {
            @Override
            public void onCompletion(Session s, LoginResponse response) {
                token[0] = response.getAuthToken();
            }

            @Override
            public void onError(Session s, MintegrateError.Error error) {
                fail(error.getMessage());
            }

            @Override
            public void onWaitForTerms(Session s) {
            }

            @Override
            public void onWaitForUserActivation(Session s) {
            }

            @Override
            public void onWaitForChangePIN(Session s) {
            }
        });
        // next() starts the login; the token is read once onCompletion sets it, and only then is
        // the session closed.
        session.next();
        await(() -> token[0] != null);
        session.close();
        new AppPreferences(POSApp.getInstance()).saveMintUser("merchant@example.com", token[0]);
        boolean[] linked = {false};
        Mintegrate.getReaderConnectionManager().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC"),
                new ReaderConnectionListener() {
                    @Override
                    public void onCompletion() {
                        linked[0] = true;
                    }

                    @Override
                    public void onError(MintegrateError.Error error) {
                        fail(error.getMessage());
                    }
                });
        await(() -> linked[0]);
    }

    @Test
    public void cardPaymentIsApprovedAndItsReceiptPrinted() {
        connectCard();
        // The receipt printer on USB: the printer stand-in.
        PosDatabase.get(POSApp.getInstance()).getWritableDatabase().execSQL("UPDATE rest_printer SET printerType = 21 WHERE id = 11");
        // Reloading the USB printer setting makes the payment screen use the changed printer type.
        POSApp.getInstance().loadUsbPrinter();

        PaymentActivity pay = payScreen();
        ((EditText) pay.findViewById(R.id.etAmount)).setText("12.50");
        // Pays 12.50 by card, waits for the approval toast and a receipt image 384 pixels wide,
        // then expects 12.5 stored with payment method type 1.
        pay.findViewById(R.id.btnCard).performClick();
        await(() -> "Card payment approved".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> !ReceiptPrinter.printed().isEmpty());
        assertEquals(384, ReceiptPrinter.last().image.getWidth());
        String id = one("SELECT MAX(id) FROM rest_order");
        assertEquals("12.5", one("SELECT amount FROM rest_order_payment WHERE orderId = ? AND paymentMethodType = 1", id));
    }

    /**
     * Connects the card account, opens the payment screen and starts a card payment of the given
     * amount; in the tests below, 12.20 leads to a signature prompt and 12.51 to a decline.
     */
    private void payByCard(String amount) {
        connectCard();
        PaymentActivity pay = payScreen();
        ((EditText) pay.findViewById(R.id.etAmount)).setText(amount);
        pay.findViewById(R.id.btnCard).performClick();
    }

    @Test
    public void cardVerifiedBySignatureIsApprovedOnceTheSignatureIsAccepted() {
        payByCard("12.20");
        // Waits until the progress dialog is replaced by the signature prompt, then accepts it
        // with the positive button.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof CardProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.showedToast("Card payment approved"));
        String id = one("SELECT MAX(id) FROM rest_order");
        assertEquals("12.2", one("SELECT amount FROM rest_order_payment WHERE orderId = ? AND paymentMethodType = 1", id));
    }

    @Test
    public void declinedCardPaymentIsNotStored() {
        payByCard("12.51");
        await(() -> ShadowToast.showedToast("Card payment declined"));
        // one() returns COUNT as the string 0, meaning no card payment row was stored at all.
        assertEquals("0", one("SELECT COUNT(*) FROM rest_order_payment WHERE paymentMethodType = 1"));
    }
}
