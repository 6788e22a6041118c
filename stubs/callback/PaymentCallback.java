/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). No terminal is
 * reachable here, so every request ends in onError. */
package callback;

import com.dvmms.dejapay.exception.DejavooThrowable;

/** The outcome of a terminal request. */
public interface PaymentCallback<T> {
    void onError(DejavooThrowable throwable);

    void onSuccess(T response);
}
