/* Stand-in: the Dejavoo payment terminal SDK (a device on the shop network). Only a terminal at
 * this machine's address answers (see client.DejaPayClient). */
package callback;

import com.dvmms.dejapay.exception.DejavooThrowable;

/** The outcome of a terminal request. */
public interface PaymentCallback<T> {
    void onError(DejavooThrowable throwable);

    void onSuccess(T response);
}
