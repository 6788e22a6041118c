/*
 * Public static entry point of the SDK: it binds each core service interface to its SDK
 * implementation, stores credentials and settings, and starts payment, refund, void, login,
 * receipt, transaction and reader operations. Callers run initialise with a Context and set
 * credentials through setApiKeyClientSecretKey before starting operations. Most operation methods
 * follow one path: refuse a rooted device, refuse when SessionManager already reports an active
 * session, take the session from SessionManager, execute the operation, then register its handlers
 * so later background and foreground events reach it. SessionManager is the shared state, so a
 * second operation is refused while one is active.
 */
package com.cyvenia.mintegrate.sdk;

import android.app.Activity;
import android.content.Context;

import com.cyvenia.mintegrate.chipandpin.driver.dto.DriverContext;
import com.cyvenia.mintegrate.core.DefaultCallback;
import com.cyvenia.mintegrate.core.ErrorCallback;
import com.cyvenia.mintegrate.core.ImplementationRegistry;
import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.ReaderUpdateCallback;
import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.SessionManager;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.operations.ConfigureOperation;
import com.cyvenia.mintegrate.core.operations.ConfigureService;
import com.cyvenia.mintegrate.core.operations.ForgotPinOperation;
import com.cyvenia.mintegrate.core.operations.ForgotPinService;
import com.cyvenia.mintegrate.core.operations.GetReceiptOperation;
import com.cyvenia.mintegrate.core.operations.LoginOperation;
import com.cyvenia.mintegrate.core.operations.LoginService;
import com.cyvenia.mintegrate.core.operations.LogoutOperation;
import com.cyvenia.mintegrate.core.operations.LogoutService;
import com.cyvenia.mintegrate.core.operations.Operation;
import com.cyvenia.mintegrate.core.operations.PaymentOperation;
import com.cyvenia.mintegrate.core.operations.PaymentService;
import com.cyvenia.mintegrate.core.operations.ReaderDetailsOperation;
import com.cyvenia.mintegrate.core.operations.ReaderDetailsService;
import com.cyvenia.mintegrate.core.operations.ReaderUpdateOperation;
import com.cyvenia.mintegrate.core.operations.ReaderUpdateService;
import com.cyvenia.mintegrate.core.operations.ReceiptService;
import com.cyvenia.mintegrate.core.operations.RefundOperation;
import com.cyvenia.mintegrate.core.operations.RefundService;
import com.cyvenia.mintegrate.core.operations.SendReceiptOperation;
import com.cyvenia.mintegrate.core.operations.SendReceiptService;
import com.cyvenia.mintegrate.core.operations.TransactionDetailsOperation;
import com.cyvenia.mintegrate.core.operations.TransactionDetailsService;
import com.cyvenia.mintegrate.core.operations.TransactionsOperation;
import com.cyvenia.mintegrate.core.operations.TransactionsService;
import com.cyvenia.mintegrate.core.operations.VTPaymentOperation;
import com.cyvenia.mintegrate.core.operations.VTPaymentService;
import com.cyvenia.mintegrate.core.operations.VoidOperation;
import com.cyvenia.mintegrate.core.operations.VoidService;
import com.cyvenia.mintegrate.core.requests.ConfigureRequest;
import com.cyvenia.mintegrate.core.requests.ForgotPINRequest;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.requests.ReaderDetailRequest;
import com.cyvenia.mintegrate.core.requests.RequestBase;
import com.cyvenia.mintegrate.core.requests.SendReceiptRequest;
import com.cyvenia.mintegrate.core.requests.SubmitLoginRequest;
import com.cyvenia.mintegrate.core.requests.SubmitLogoutRequest;
import com.cyvenia.mintegrate.core.requests.SubmitPaymentRequest;
import com.cyvenia.mintegrate.core.requests.SubmitRefundRequest;
import com.cyvenia.mintegrate.core.requests.SubmitVTPaymentRequest;
import com.cyvenia.mintegrate.core.requests.SubmitVoidRequest;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;
import com.cyvenia.mintegrate.core.responses.ReaderDetailsResponse;
import com.cyvenia.mintegrate.sdk.dto.RegionRegistry;
import com.cyvenia.mintegrate.sdk.services.ConfigureServiceImpl;
import com.cyvenia.mintegrate.sdk.services.ForgotPinServiceImpl;
import com.cyvenia.mintegrate.sdk.services.LoginServiceImpl;
import com.cyvenia.mintegrate.sdk.services.LogoutServiceImpl;
import com.cyvenia.mintegrate.sdk.services.PaymentServiceImpl;
import com.cyvenia.mintegrate.sdk.services.ReaderDetailsServiceImpl;
import com.cyvenia.mintegrate.sdk.services.ReaderUpdateServiceImpl;
import com.cyvenia.mintegrate.sdk.services.ReceiptServiceImpl;
import com.cyvenia.mintegrate.sdk.services.RefundServiceImpl;
import com.cyvenia.mintegrate.sdk.services.SendReceiptServiceImpl;
import com.cyvenia.mintegrate.sdk.services.TransactionDetailsServiceImpl;
import com.cyvenia.mintegrate.sdk.services.TransactionsServiceImpl;
import com.cyvenia.mintegrate.sdk.services.VTPaymentServiceImpl;
import com.cyvenia.mintegrate.sdk.services.VoidServiceImpl;
import com.cyvenia.mintegrate.sdk.utils.EncryptionUtil;
import com.cyvenia.mintegrate.sdk.utils.LogUtil;
import com.cyvenia.mintegrate.sdk.utils.RootChecker;
import com.cyvenia.mintegrate.sdk.utils.SdkSettings;
import com.cyvenia.mintegrate.sdk.utils.SharedPreferencesUtil;

public class Mintegrate
{
    private static final String TAG = "Mintegrate";
    public static final String READER_REGISTER_RESPONSE = "com.mintegrate.reader.register.response";
    public static final String READER_ACTION_REGISTER_COMPLETED = "com.mintegrate.reader.action.register.completed";

    /**
     * Runs once when the class is loaded, so all fourteen interface-to-implementation mappings are
     * already in the registry the first time any method of this class is called.
     */
    static
    {
        ImplementationRegistry.register(PaymentService.class, PaymentServiceImpl.class);
        ImplementationRegistry.register(RefundService.class, RefundServiceImpl.class);
        ImplementationRegistry.register(TransactionsService.class, TransactionsServiceImpl.class);
        ImplementationRegistry.register(TransactionDetailsService.class, TransactionDetailsServiceImpl.class);
        ImplementationRegistry.register(ConfigureService.class, ConfigureServiceImpl.class);
        ImplementationRegistry.register(SendReceiptService.class, SendReceiptServiceImpl.class);
        ImplementationRegistry.register(LoginService.class, LoginServiceImpl.class);
        ImplementationRegistry.register(LogoutService.class, LogoutServiceImpl.class);
        ImplementationRegistry.register(ForgotPinService.class, ForgotPinServiceImpl.class);
        ImplementationRegistry.register(ReaderDetailsService.class, ReaderDetailsServiceImpl.class);
        ImplementationRegistry.register(ReaderUpdateService.class, ReaderUpdateServiceImpl.class);
        ImplementationRegistry.register(VTPaymentService.class, VTPaymentServiceImpl.class);
        ImplementationRegistry.register(VoidService.class, VoidServiceImpl.class);
        ImplementationRegistry.register(ReceiptService.class, ReceiptServiceImpl.class);
    }

    /**
     * Called first by every method that starts an operation, logout included. It throws instead of
     * returning a flag, so on a rooted device the session checks and the operation are never
     * reached.
     */
    private static void ensureNotRooted()
    {
        // The MintegrateException goes through sneakyThrow so it can leave methods that declare no
        // throws clause.
        if(new RootChecker().isRooted())
        {
            throw sneakyThrow(new MintegrateException("Mintegrate is not supported on a rooted device."));
        }
    }

    /**
     * Unlike the query methods, this one takes an Activity and passes it to the operation along
     * with the request, callback and session. A null return means another session was active, and
     * the error was reported to the callback rather than thrown.
     */
    public static Session checkForReaderUpdate(RequestBase request, ReaderUpdateCallback callback, Activity activity)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;
        // The session is obtained only after checkSessionAvailable passes. The same object goes to
        // the operation and to startOperation, so the handlers registered later are keyed to the
        // session the operation was built with.
        Session newSession = SessionManager.getSession();
        startOperation(ReaderUpdateOperation.create(request, callback, newSession,activity), newSession);
        return newSession;
    }

    public static String getMintegrateVersionNumber(){ return "4.1.1"; }

    /**
     * Same sequence as checkForReaderUpdate but without an Activity; a null return means the
     * request was refused because a session was already active.
     */
    public static Session configureRequest(ConfigureRequest loginRequest, DefaultCallback callback)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;

        Session newSession = SessionManager.getSession();
        startOperation(ConfigureOperation.create(loginRequest, callback, newSession), newSession);
        return newSession;
    }

    public static Session forgotPin(ForgotPINRequest req, DefaultCallback callback)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;
        Session newSession = SessionManager.getSession();
        startOperation(ForgotPinOperation.create(req, callback, newSession), newSession);
        return newSession;
    }

    public static Session sendReceipt(SendReceiptRequest req, DefaultCallback callback)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;
        Session newSession = SessionManager.getSession();
        startOperation(SendReceiptOperation.create(req, callback, newSession), newSession);
        return newSession;
    }

    public static Session getReceipt(GetReceiptRequest req, ResponseCallback<GetReceiptResponse> callback)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;
        Session newSession = SessionManager.getSession();
        startOperation(GetReceiptOperation.create(req, callback, newSession), newSession);
        return newSession;
    }

    public static Session getTransactionDetails(GetTransactionDetailsRequest req, ResponseCallback<GetTransactionDetailsResponse> callback)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;

        Session newSession = SessionManager.getSession();
        startOperation(TransactionDetailsOperation.create(req, callback, newSession), newSession);
        return newSession;
    }

    public static Session getTransactions(GetTransactionsRequest req, ResponseCallback<GetTransactionsResponse> callback)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;

        Session newSession = SessionManager.getSession();
        startOperation(TransactionsOperation.create(req, callback, newSession), newSession);
        return newSession;
    }

    public static Session getReaderDetails(ReaderDetailRequest req, ResponseCallback<ReaderDetailsResponse> callback)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;

        Session newSession = SessionManager.getSession();
        startOperation(ReaderDetailsOperation.create(req, callback, newSession), newSession);
        return newSession;
    }

    /**
     * Must run before operations. It initialises settings, the driver context, shared preferences
     * and encryption with the given Context, in that order, because the PIN step below needs both
     * SharedPreferencesUtil and EncryptionUtil ready. Debug mode is forced off on every call.
     */
    public static void initialise(Context context)
    {
        LogUtil.log(TAG, "Initialize");
        SdkSettings.init(context);
        SdkSettings.setDebugMode(false);
        DriverContext.init(context);
        SharedPreferencesUtil.init(context);
        EncryptionUtil.init(context);
        // When no PIN is stored, or the stored one is empty, the encrypted form of "0000" is
        // saved. An existing PIN is left untouched, so calling initialise again does not reset it.
        String pin = SharedPreferencesUtil.getPin(context);
        if (pin == null || pin.isEmpty())
            SharedPreferencesUtil.savePin(EncryptionUtil.getInstance().encrypt("0000"), context);
    }

    /**
     * Forwards a move to the background to the background handler that startOperation registered
     * for the current session. With no active session, or no handlers registered, it does nothing
     * beyond logging. The handler always receives null as its argument.
     */
    public static void handleGoingToBackground()
    {
        LogUtil.log(TAG, "handleGoingToBackground");
        if (SessionManager.hasActiveSession())
        {
            Session session = SessionManager.getSession();
            if (session != null)
            {
                SessionManager.SessionHandlers operationPair = SessionManager.getHandlers(session);
                if (operationPair != null)
                {
                    operationPair.getBackgroundHandler().handle(null);
                }
            }
        }
    }

    /**
     * Mirror of handleGoingToBackground that calls the foreground handler instead.
     */
    public static void handleGoingToForeground()
    {
        LogUtil.log(TAG, "handleGoingToForeground");
        if (SessionManager.hasActiveSession())
        {
            Session session = SessionManager.getSession();
            if (session != null)
            {
                SessionManager.SessionHandlers operationPair = SessionManager.getHandlers(session);
                if (operationPair != null)
                {
                    operationPair.getForegroundHandler().handle(null);
                }
            }
        }
    }

    /**
     * Checks run in order: region code present, region supported by RegionRegistry, then both keys
     * non-null and non-empty. All three setters run only after every check passes, so a rejected
     * call leaves the stored settings unchanged. For example, a supported region with an empty
     * client secret throws the key error and stores nothing.
     */
    public static void setApiKeyClientSecretKey(String apiKey, String clientSecretKey, String regionCode)
    {

        if (regionCode == null || regionCode.isEmpty())
        {
            throw new IllegalArgumentException("Region Code is not set");
        }
        else if (!RegionRegistry.getInstance().isSupported(regionCode))
        {
            throw new IllegalArgumentException("Region Code is not valid for this version of your SDK");
        }
        else if (apiKey == null || clientSecretKey == null || apiKey.length() == 0 || clientSecretKey.length() == 0)
        {
            throw new IllegalArgumentException("API key or Client key is invalid");
        }
        SdkSettings.setApiKey(apiKey);
        SdkSettings.setClientSecretKey(clientSecretKey);
        SdkSettings.setRegionCode(regionCode);
    }

    /**
     * Void and refund both report through a RefundCallback and take an Activity; otherwise they
     * follow the common start sequence.
     */
    public static Session submitVoid(SubmitVoidRequest req,RefundCallback callback,Activity activity)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;
        Session newSession = SessionManager.getSession();
        startOperation(VoidOperation.create(req,callback,newSession,activity),newSession);
        return newSession;
    }

    public static Session submitRefund(SubmitRefundRequest req, RefundCallback callback,Activity activity)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;
        Session newSession = SessionManager.getSession();
        startOperation(RefundOperation.create(req,callback,newSession,activity),newSession);
        return newSession;
    }

    /**
     * Login uses the callback type declared in SubmitLoginRequest; when a session is active it
     * posts the error and returns null.
     */
    public static Session submitLogin(SubmitLoginRequest loginRequest, SubmitLoginRequest.LoginCallback callback)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;

        Session newSession = SessionManager.getSession();
        startOperation(LoginOperation.create(loginRequest, callback, newSession), newSession);
        return newSession;
    }

    /**
     * Logout skips the session check and startOperation. It executes directly, even while another
     * session is active, returns no Session and registers no handlers, so background and
     * foreground events never reach it.
     */
    public static void submitLogout(SubmitLogoutRequest logoutRequest)
    {
        ensureNotRooted();
        LogoutOperation.create(logoutRequest).execute(logoutRequest);
    }

    public static Session submitPayment(SubmitPaymentRequest req, PaymentCallback callback,Activity activity)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;
        Session newSession = SessionManager.getSession();
        startOperation(PaymentOperation.create(req, callback, newSession,activity), newSession);
        return newSession;
    }

    /**
     * Mirrors submitPayment but reports through the callback type declared in
     * SubmitVTPaymentRequest.
     */
    public static Session submitVTPayment(SubmitVTPaymentRequest req, SubmitVTPaymentRequest.VTPaymentCallback callback,Activity activity)
    {
        ensureNotRooted();
        if (!checkSessionAvailable(callback))
            return null;
        Session newSession = SessionManager.getSession();
        startOperation(VTPaymentOperation.create(req, callback, newSession,activity), newSession);
        return newSession;
    }

    /**
     * Returns true only when SessionManager reports no active session. Otherwise it posts an error
     * with code 70001 to the given callback, so the caller learns of the refusal through its
     * callback while the entry point returns null. Every entry point's callback fits here because
     * the parameter is typed as ErrorCallback.
     */
    private static boolean checkSessionAvailable(ErrorCallback errorCallback)
    {
        if (SessionManager.hasActiveSession())
        {
            MintegrateError.postErrorMessage(errorCallback, null, 0, null, 70001, 0, MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_OTHER);
            return false;
        }
        return true;
    }

    /**
     * Returns the shared ReaderConnectionManager singleton, so repeated calls give the same
     * object.
     */
    public static ReaderConnectionManager getReaderConnectionManager()
    {
        return ReaderConnectionManager.getInstance();
    }

    /**
     * Executes the operation synchronously and only then attaches handlers to the session. If
     * execute throws, no handlers are set and the exception reaches the caller of the entry point.
     * Exceptions other than MintegrateException leave SessionManager's session as it was.
     */
    private static void startOperation(Operation operation, Session session)
    {
        try
        {
            operation.execute();
        }
        catch (Exception e)
        {
            // a MintegrateException aborts the session before it is registered
            if (e instanceof MintegrateException)
            {
                SessionManager.clearSession();
            }
            throw e;
        }
        // Every wrapper is built around the same operation, so lifecycle events, callbacks and
        // response creation for this session all route back to it.
        SessionManager.setHandlers(session,
                new OperationHandler(operation),
                new OperationCallback(operation),
                new GetTransactionsResponseCreator(operation),
                new TransactionSummaryCreator(operation),
                new ReaderDetailsResponseCreator(operation)
        );
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause while the thrown object keeps its real type. The method never returns; the
        // declared return type lets callers write throw sneakyThrow(...), so the compiler treats
        // the statement as ending that path.
        throw (T) thrown;
    }
}
