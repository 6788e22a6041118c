/*
 * Runs the SDK's login, payment, decline, signature, refund, void, listing, details and receipt
 * flows through its static facade, and checks the refusal of a second session and of a rooted
 * device. Most flows follow one pattern: build a request, hand it to the facade with a callback
 * holder, start the returned Session with next(), then poll with await until the holder's fields
 * fill in. Answers to prompts go back through nextWithParameter on the same Session. A session is
 * closed before the next flow starts, because a second open session is refused with error 70001.
 */
package com.cyvenia.mintegrate.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.models.ApplicationSelectionItem;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.requests.SubmitLoginRequest;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.core.responses.AddOnFeatureResponse;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;
import com.cyvenia.mintegrate.core.responses.LoginResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.services.PaymentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The SDK's jobs through its facade, against the reader and payment server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MintegrateTest {

    @Before
    public void setUp() {
        // Resetting the payment server and clearing the session gives each test an empty
        // transaction history and no open session. The listing test relies on this when it expects
        // a total of exactly "2".
        PaymentServer.reset();
        SessionManager.clearSession();
        Mintegrate.initialise(RuntimeEnvironment.getApplication());
        Mintegrate.setApiKeyClientSecretKey("YOUR_MINT_API_KEY", "YOUR_MINT_CLIENT_SECRET", "au_mintmpos");
    }

    @After
    public void tearDown() {
        // Clearing again after each test stops a session left open by a failed or unfinished test
        // from refusing the next test's login.
        SessionManager.clearSession();
    }

    @Test
    public void wrongPinIsRefusedAndRightPinLogsIn() {
        // PIN 9999 is refused with code 25001. The session is still closed afterwards, since
        // leaving it open would make the next login fail with 70001.
        Login wrong = login("merchant@example.com", "9999");
        await(() -> wrong.error != null);
        assertEquals(25001, wrong.error.getCode());
        wrong.session.close();

        assertNotNull(logIn());
    }

    @Test
    public void newUserAcceptsTermsActivatesAndChangesPin() {
        // The new user is led through three prompts in a fixed order: terms, then activation code,
        // then PIN change. Each prompt is answered on the same session with nextWithParameter.
        Login login = login("new.merchant@example.com", "1234");
        await(() -> login.events.contains("terms"));
        login.session.nextWithParameter(null);
        await(() -> login.events.contains("activation"));
        // Activation code "0000" is rejected with 25007, yet the session stays usable. The
        // accepted code "5678" is then sent through the same session, which moves on to the PIN
        // change.
        login.session.nextWithParameter("0000");
        await(() -> login.error != null);
        assertEquals(25007, login.error.getCode());
        login.session.nextWithParameter("5678");
        await(() -> login.events.contains("pin"));
        login.session.nextWithParameter("4321");
        await(() -> login.token != null);
        login.session.close();

        // Logging in again with the new PIN 4321 shows the change was stored, not just accepted
        // for the one session.
        Login again = login("new.merchant@example.com", "4321");
        await(() -> again.token != null);
    }

    @Test
    public void paymentIsApprovedAndItsReceiptIsAnImage() {
        String token = logIn();
        // Amounts are passed as cents in text, so "1250" comes back as the transaction amount
        // "12.50".
        Pay pay = pay(token, "1250");
        await(() -> pay.response != null);
        assertEquals(SubmitPaymentResponse.Status.APPROVED, pay.response.getTransactionStatus());
        assertEquals("12.50", pay.response.getTransactionAmount());
        // "card" is only added by onPrepareToWaitForCard, so this shows the flow asked for card
        // detection before completing.
        assertTrue(pay.events.contains("card"));
        pay.session.close();

        GetReceiptRequest request = new GetReceiptRequest();
        request.setAuthToken(token);
        // The receipt is requested as a bitmap image of the approved transaction. getData() holds
        // encoded image bytes that BitmapFactory can decode, and the check expects a width of 384
        // pixels.
        request.setImageType("bmp");
        request.setTransactionRequestId(pay.response.getTransactionRequestID());
        Result<GetReceiptResponse> receipt = new Result<>();
        // The Session returned by getReceipt is started at once and not kept. The response arrives
        // in receipt.value through Result.onCompletion.
        Mintegrate.getReceipt(request, receipt).next();
        await(() -> receipt.value != null);
        Bitmap image = BitmapFactory.decodeByteArray(receipt.value.getData(), 0, receipt.value.getData().length);
        assertEquals(384, image.getWidth());
    }

    @Test
    public void paymentIsDeclined() {
        // Only the amount differs from the approved case here. "2051" comes back DECLINED with the
        // reason "Insufficient funds".
        Pay pay = pay(logIn(), "2051");
        await(() -> pay.response != null);
        assertEquals(SubmitPaymentResponse.Status.DECLINED, pay.response.getTransactionStatus());
        assertEquals("Insufficient funds", pay.response.getDeclineReason());
    }

    @Test
    public void signedPaymentWaitsForTheMerchantToAcceptTheSignature() {
        // With amount "3020" the flow stops at onWaitForSignature and has no response yet. The
        // slip handed over there already carries receipt bytes.
        Pay pay = pay(logIn(), "3020");
        await(() -> pay.events.contains("signature"));
        assertNull(pay.response);
        assertTrue(pay.signatureSlip.getReceiptData().length > 0);
        // A null parameter accepts the signature, and only then does the payment complete as
        // approved.
        pay.session.nextWithParameter(null);
        await(() -> pay.response != null);
        assertEquals(SubmitPaymentResponse.Status.APPROVED, pay.response.getTransactionStatus());
    }

    @Test
    public void refundGivesBackPartOfAPayment() {
        String token = logIn();
        // A 50.00 payment is made first, and its transaction request id becomes the source of the
        // refund.
        String paid = approvedPayment(token, "5000");
        SubmitRefundRequest request = new SubmitRefundRequest();
        request.setAuthToken(token);
        request.setAmount("2000");
        request.setRefundSourceTransactionRequestId(paid);
        Pay refund = new Pay();
        // Pay also implements RefundCallback, so one holder records both the original transaction
        // and the refund response.
        refund.session = Mintegrate.submitRefund(request, refund, null);
        refund.session.next();
        // Before refunding, the flow hands over the original transaction through
        // onWaitForMerchantSignature and waits. Sending a signature string continues it to a 20.00
        // refund of the 50.00 payment.
        await(() -> refund.original != null);
        assertEquals("50.00", refund.original.getAmount());
        refund.session.nextWithParameter("merchant-signature");
        await(() -> refund.response != null);
        assertTrue(refund.response.isRefund());
        assertEquals("20.00", refund.response.getTransactionAmount());
    }

    @Test
    public void voidCancelsAPayment() {
        String token = logIn();
        String paid = approvedPayment(token, "4200");
        SubmitVoidRequest request = new SubmitVoidRequest();
        request.setAuthToken(token);
        request.setVoidSourceTransactionRequestId(paid);
        Pay voided = new Pay();
        voided.session = Mintegrate.submitVoid(request, voided, null);
        voided.session.next();
        await(() -> voided.original != null);
        voided.session.nextWithParameter("merchant-signature");
        await(() -> voided.response != null);
        assertTrue(voided.response.isVoidTransaction());
        // The void's session is closed before details() runs, because details opens a session of
        // its own.
        voided.session.close();

        GetTransactionDetailsResponse original = details(token, paid);
        // After the void, the original payment reads as PAYMENT_CANCELLED and is no longer
        // refundable.
        assertEquals(GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS.PAYMENT_CANCELLED, original.getPaymentStatus());
        assertFalse(original.isRefundable());
    }

    @Test
    public void transactionsAreListedAndOneIsRead() {
        String token = logIn();
        // Two payments are made, 10.00 and then 25.00.
        approvedPayment(token, "1000");
        String second = approvedPayment(token, "2500");
        GetTransactionsRequest request = new GetTransactionsRequest();
        request.setAuthToken(token);
        // With setLatest(true) the list holds both payments, and its first summary is the later
        // one, so the newest comes first.
        request.setLatest(true);
        Result<GetTransactionsResponse> list = new Result<>();
        Mintegrate.getTransactions(request, list).next();
        await(() -> list.value != null);
        assertEquals("2", list.value.getTotal());
        GetTransactionsResponse.TransactionSummary newest = list.value.getTransactionSummaries().get(0);
        assertEquals(second, newest.getTransactionRequestID());
        assertEquals(GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS.PAYMENT_APPROVED, newest.getPaymentStatus());
        // The listing's Session was never kept, so it cannot be closed. Clearing the session lets
        // details() open a new one.
        SessionManager.clearSession();

        GetTransactionDetailsResponse details = details(token, second);
        assertEquals("25.00", details.getAmount());
        assertTrue(details.isRefundable());
    }

    @Test
    public void aSecondSessionIsRefused() {
        // This first login is started but not awaited, so its session is still active when the
        // second submitLogin call is made.
        Login first = login("merchant@example.com", "1234");
        Login second = new Login();
        SubmitLoginRequest request = new SubmitLoginRequest();
        request.setUserID("merchant@example.com");
        request.setUserPin("1234");
        // The refused login returns null instead of a Session and reports 70001 to its callback.
        // Meanwhile the first login still finishes with a token.
        assertNull(Mintegrate.submitLogin(request, second));
        await(() -> second.error != null);
        assertEquals(70001, second.error.getCode());
        await(() -> first.token != null);
    }

    @Test
    public void aRootedDeviceIsRefused() {
        // Adding "test-keys" to the build tags makes submitLogin throw the SDK's exception
        // synchronously, and no session is left active.
        ShadowBuild.setTags("release-keys,test-keys");
        try {
            Mintegrate.submitLogin(new SubmitLoginRequest(), new Login());
            fail("a rooted device was served");
        } catch (Exception e) {
            assertTrue(e instanceof MintegrateException);
        }
        assertFalse(SessionManager.hasActiveSession());
    }

    // --- helpers ---

    private static void await(BooleanSupplier done) {
        // await polls for up to 10 seconds. Each pass drains the main Looper so that callbacks
        // posted there run, then checks the condition, then sleeps 5 ms so that work on other
        // threads can advance. Passing the deadline fails the test, and an interrupt becomes an
        // AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * login only starts the flow and returns at once. Callers wait on whichever of token, error or
     * events they expect.
     */
    private static Login login(String user, String pin) {
        SubmitLoginRequest request = new SubmitLoginRequest();
        request.setUserID(user);
        request.setUserPin(pin);
        Login login = new Login();
        login.session = Mintegrate.submitLogin(request, login);
        login.session.next();
        return login;
    }

    /**
     * logIn uses the accepted credentials, waits for the token and closes the session, so the
     * caller's next flow can open its own.
     */
    private static String logIn() {
        Login login = login("merchant@example.com", "1234");
        await(() -> login.token != null);
        login.session.close();
        return login.token;
    }

    private static Pay pay(String token, String cents) {
        // A one-element array lets the anonymous listener set a flag that the await lambda can
        // read, since captured locals must be effectively final.
        final boolean[] connected = {false};
        // Every payment first connects the reader at a fixed Bluetooth address and waits for
        // onCompletion. A connection error fails the test at once.
        Mintegrate.getReaderConnectionManager().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC"),
                new ReaderConnectionListener() {
                    @Override
                    public void onCompletion() {
                        connected[0] = true;
                    }

                    @Override
                    public void onError(MintegrateError.Error error) {
                        fail(error.getMessage());
                    }
                });
        await(() -> connected[0]);
        SubmitPaymentRequest request = new SubmitPaymentRequest();
        request.setAuthToken(token);
        request.setAmount(cents);
        Pay pay = new Pay();
        pay.session = Mintegrate.submitPayment(request, pay, null);
        pay.session.next();
        return pay;
    }

    /**
     * approvedPayment waits only for a response and returns its request id after closing the
     * session. It does not itself check that the status is APPROVED.
     */
    private static String approvedPayment(String token, String cents) {
        Pay pay = pay(token, cents);
        await(() -> pay.response != null);
        pay.session.close();
        return pay.response.getTransactionRequestID();
    }

    private static GetTransactionDetailsResponse details(String token, String id) {
        // The details lookup receives a summary that carries only the transaction request id.
        GetTransactionsResponse.TransactionSummary summary = new GetTransactionsResponse.TransactionSummary();
        summary.setTransactionRequestID(id);
        GetTransactionDetailsRequest request = new GetTransactionDetailsRequest();
        request.setAuthToken(token);
        request.setTransactionSummary(summary);
        Result<GetTransactionDetailsResponse> details = new Result<>();
        Session session = Mintegrate.getTransactionDetails(request, details);
        session.next();
        await(() -> details.value != null);
        session.close();
        return details.value;
    }

    /**
     * Result keeps the response passed to onCompletion, and any error fails the test.
     */
    static class Result<T> implements ResponseCallback<T> {
        T value;

        @Override
        public void onCompletion(Session session, T response) {
            value = response;
        }

        @Override
        public void onError(Session session, MintegrateError.Error error) {
            fail(error.toString());
        }
    }

    /**
     * Login records the token, the error and the prompt events instead of failing. This lets tests
     * assert on error codes and on which prompts appeared.
     */
    static class Login implements SubmitLoginRequest.LoginCallback {
        Session session;
        String token;
        MintegrateError.Error error;
        final List<String> events = new ArrayList<>();

        @Override
        public void onCompletion(Session s, LoginResponse response) {
            token = response.getAuthToken();
        }

        @Override
        public void onError(Session s, MintegrateError.Error e) {
            error = e;
        }

        @Override
        public void onWaitForTerms(Session s) {
            events.add("terms");
        }

        @Override
        public void onWaitForUserActivation(Session s) {
            events.add("activation");
        }

        @Override
        public void onWaitForChangePIN(Session s) {
            events.add("pin");
        }
    }

    /**
     * Pay serves payment, refund and void flows. Errors fail the test, and only the callbacks the
     * tests inspect store anything.
     */
    static class Pay implements PaymentCallback, RefundCallback {
        Session session;
        SubmitPaymentResponse response, signatureSlip;
        GetTransactionDetailsResponse original;
        final List<String> events = new ArrayList<>();

        @Override
        public void onCompletion(Session s, SubmitPaymentResponse r) {
            response = r;
        }

        @Override
        public void onError(Session s, MintegrateError.Error e) {
            fail(e.toString());
        }

        @Override
        public void onPrepareToWaitForCard(Session s, CardDetectionModeController controller) {
            events.add("card");
        }

        @Override
        public void onWaitForSignature(Session s, SubmitPaymentResponse r) {
            // The slip is kept so the test can check its receipt bytes before the signature is
            // accepted.
            signatureSlip = r;
            events.add("signature");
        }

        @Override
        public void onWaitForMerchantSignature(Session s, GetTransactionDetailsResponse o) {
            original = o;
        }

        @Override
        public void onAddOnFeatureStateChanged(AddOnFeatureResponse r) {
        }

        @Override
        public void onCardApplicationSelection(Session s, ArrayList<ApplicationSelectionItem> items) {
        }

        @Override
        public void onDuplicateTransactionFound(Session s) {
            events.add("duplicate");
        }

        @Override
        public void onProgress(String message) {
        }

        @Override
        public void onReaderStatusMessageReceived(String message) {
        }

        @Override
        public void onWaitForSignatureVerification(Session s) {
        }

        @Override
        public void onWaitForRemoveCard(Session s, SubmitPaymentResponse r) {
        }

        @Override
        public void onUpdatingReader(String message, float progress) {
        }
    }
}
