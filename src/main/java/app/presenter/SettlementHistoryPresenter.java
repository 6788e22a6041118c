/*
 * Runs a batch close on the configured payment terminal and keeps a history of the closes. settle
 * sends the close request, and only a response whose result is not Failed leads to record. record
 * totals the card payments since the previous close and inserts the row, after which loadHistory
 * reads the table again, newest first. Errors and failed closes only show a toast and write
 * nothing. show turns an empty list into the screen's cleared state.
 */
package app.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.restpos.OpSettlementHistoryActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import app.db.seed.DejaPayRequests;
import callback.PaymentCallback;
import request.DejaPayRequest;
import response.PaymentResponse;
import util.DateUtil;
import util.ErrorLogger;

/**
 * Terminal settlement: the gateway in use closes its batch on the terminal; an approved close is
 * kept (rest_payment_settlement) with the card payments taken since the last one. The history
 * lists them, newest first.
 */
public class SettlementHistoryPresenter {
    protected final Activity activity;

    public SettlementHistoryPresenter(OpSettlementHistoryActivity activity) {
        this.activity = activity;
    }

    protected SettlementHistoryPresenter(Activity activity, boolean older) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public void loadHistory() {
        List<PaymentSettlement> list = new ArrayList<>();
        // Columns are found by name, so this select-all does not depend on column order, but a
        // missing column throws.
        try (Cursor c = db().rawQuery("SELECT * FROM rest_payment_settlement ORDER BY id DESC", null)) {
            while (c.moveToNext()) {
                PaymentSettlement s = new PaymentSettlement();
                s.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                s.setGatewayId(c.getInt(c.getColumnIndexOrThrow("gatewayId")));
                s.setGatewayName(c.getString(c.getColumnIndexOrThrow("gatewayName")));
                s.setReferenceNumber(c.getString(c.getColumnIndexOrThrow("referenceNumber")));
                s.setSettleTime(c.getString(c.getColumnIndexOrThrow("settleTime")));
                s.setAmount(c.getDouble(c.getColumnIndexOrThrow("amount")));
                s.setPaymentCount(c.getInt(c.getColumnIndexOrThrow("paymentCount")));
                s.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
                list.add(s);
            }
        }
        show(list);
    }

    /** The screen shows the list (or its empty state). */
    protected void show(List<PaymentSettlement> list) {
        OpSettlementHistoryActivity screen = (OpSettlementHistoryActivity) activity;
        if (list.isEmpty()) {
            screen.clearHistory();
        } else {
            screen.showSettlements(list);
        }
    }

    /** Closes the batch of the gateway in use; the outcome is said on the screen. */
    public void settle() {
        // With no gateway configured, nothing is sent and the user is told so.
        final PaymentGateway gateway = POSApp.getInstance().getPaymentGateway();
        if (gateway == null) {
            Toast.makeText(activity, R.string.msgNoGateway, Toast.LENGTH_LONG).show();
            return;
        }
        DejaPayRequests requests = new DejaPayRequests(gateway);
        // The request is kept in a final local so the success handler can read its reference
        // number.
        final DejaPayRequest request = requests.buildSettleRequest();
        requests.createClient().execute(request, new PaymentCallback<PaymentResponse>() {
            @Override
            public void onError(DejavooThrowable throwable) {
                ErrorLogger.log(throwable);
                Toast.makeText(activity, gateway.getName() + " " + activity.getString(R.string.msgFail),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(PaymentResponse response) {
                // Only the Failed result code counts as failure; any other code is recorded as a
                // settled batch.
                if (response.getResultCode() == PaymentResponse.PaymentResultCode.Failed) {
                    Toast.makeText(activity, gateway.getName() + " " + activity.getString(R.string.msgFail),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The reference number comes from the request that was sent, and the message from
                // the terminal's response.
                record(gateway, request.getReferenceNumber(), response.getMessage());
                Toast.makeText(activity, gateway.getName() + " " + activity.getString(R.string.msgSuccess),
                        Toast.LENGTH_LONG).show();
                // Reads the history again so the new row appears first.
                loadHistory();
            }
        });
    }

    /** The card payments (methods of type 1 and 2) since the last settlement make its total. */
    private void record(PaymentGateway gateway, String reference, String message) {
        // With no earlier settlement, MAX returns a single NULL row, and since keeps its default.
        String since = "";
        try (Cursor c = db().rawQuery("SELECT MAX(settleTime) FROM rest_payment_settlement", null)) {
            if (c.moveToFirst() && c.getString(0) != null) {
                since = c.getString(0);
            }
        }
        ContentValues v = new ContentValues();
        // COUNT and TOTAL always give one row, and TOTAL yields 0.0 rather than NULL when no
        // payment matches, so the reads below need no null check; the strict greater-than leaves
        // out a payment stamped exactly at the previous settle time.
        try (Cursor c = db().rawQuery("SELECT COUNT(*), TOTAL(amount) FROM rest_order_payment"
                + " WHERE paymentMethodType IN (1, 2) AND paymentTime > ?", new String[]{since})) {
            c.moveToFirst();
            v.put("paymentCount", c.getInt(0));
            v.put("amount", c.getDouble(1));
        }
        v.put("gatewayId", gateway.getId());
        v.put("gatewayName", gateway.getName());
        v.put("referenceNumber", reference);
        // settleTime is taken after the totals are read, and it becomes the lower bound for the
        // next settlement's count.
        v.put("settleTime", DateUtil.now());
        v.put("message", message);
        db().insert("rest_payment_settlement", null, v);
    }
}
