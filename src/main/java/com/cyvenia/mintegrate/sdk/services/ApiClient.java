/*
 * Sends JSON requests to PaymentServer and turns its replies into SDK response objects. post
 * builds the body from alternating name and value arguments, adds the SDK's API key, client secret
 * key and region code, and turns any reply holding an error field into a MintegrateException.
 * payment, details and summary then map one returned transaction record onto a response type.
 * Absent record fields get org.json defaults: empty string, zero or false.
 */
package com.cyvenia.mintegrate.sdk.services;

import android.os.Parcel;
import android.util.Base64;

import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.utils.LogUtil;
import com.cyvenia.mintegrate.sdk.utils.SdkSettings;

import org.json.JSONException;
import org.json.JSONObject;

/** Calls the payment server with the SDK's keys, and reads its transaction records. */
final class ApiClient {
    private ApiClient() {
    }

    /** Body pairs: name, value, name, value... */
    static JSONObject post(String path, Object... pairs) throws MintegrateException {
        try {
            JSONObject body = new JSONObject();
            // Arguments are read two at a time, so a trailing unmatched name is skipped; for
            // example, three arguments yield one field. A null value becomes JSONObject.NULL, so
            // its key is still sent.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                body.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
            // These are written after the caller's pairs, so they replace any caller value that
            // has the same name.
            body.put("apiKey", SdkSettings.getApiKey());
            body.put("clientSecret", SdkSettings.getClientSecretKey());
            body.put("region", SdkSettings.getRegionCode());
            LogUtil.log("ApiClient", "POST " + path);
            JSONObject reply = new JSONObject(PaymentServer.getInstance().handle(path, body.toString()));
            if (reply.has("error")) {
                // The server's error number fills both code arguments of newError; the message is
                // empty when the reply has none.
                int code = reply.getInt("error");
                throw new MintegrateException(MintegrateError.newError(code, code, reply.optString("message"), 0,
                        MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_SERVER));
            }
            return reply;
        } catch (JSONException e) {
            // A reply that cannot be parsed, or an error field that is not an int, ends up here as
            // a server-origin error with code 60001.
            throw new MintegrateException(MintegrateError.newError(60001, 0, e.getMessage(), 0,
                    MintegrateError.DebugDetails.OriginStates.MARK_ORIGIN_AS_SERVER));
        }
    }

    static SubmitPaymentResponse payment(JSONObject t) {
        SubmitPaymentResponse r = new SubmitPaymentResponse();
        r.setTransactionRequestID(t.optString("id"));
        r.setTransactionDate(t.optString("date"));
        r.setTransactionAmount(t.optString("amount"));
        r.setSurchargeAmount(t.optString("surcharge"));
        r.setMaskedPAN(t.optString("maskedPan"));
        r.setApplicationLabel(t.optString("applicationLabel"));
        r.setCardHolderName(t.optString("cardHolderName"));
        r.setMerchantTradingName(t.optString("merchantTradingName"));
        // With null as the fallback, a missing decline reason stays null, while the other fields
        // become empty strings.
        r.setDeclineReason(t.optString("declineReason", null));
        r.setIsTransactionRefund(t.optBoolean("refund"));
        r.setIsTransactionVoid(t.optBoolean("void"));
        // Only 100, 101 and 103 get their own status; any other value, including a missing field
        // read as 0, counts as declined.
        switch (t.optInt("status")) {
            case 100:
                r.setTransactionStatus(SubmitPaymentResponse.Status.APPROVED);
                break;
            case 101:
                r.setTransactionStatus(SubmitPaymentResponse.Status.CANCELLED);
                break;
            case 103:
                r.setTransactionStatus(SubmitPaymentResponse.Status.PENDING);
                break;
            default:
                r.setTransactionStatus(SubmitPaymentResponse.Status.DECLINED);
        }
        // Any scheme other than exactly VISA or MASTERCARD, lower case included, becomes NONE.
        String scheme = t.optString("cardType");
        r.setCardScheme("VISA".equals(scheme) ? SubmitPaymentResponse.CARD_SCHEMES.VISA
                : "MASTERCARD".equals(scheme) ? SubmitPaymentResponse.CARD_SCHEMES.MASTERCARD
                : SubmitPaymentResponse.CARD_SCHEMES.NONE);
        // When fromName rejects the name with IllegalArgumentException, the type falls back to
        // UNKNOWN and the rest of the mapping still runs.
        try {
            r.setAccountType(SubmitPaymentResponse.AccountType.fromName(t.optString("accountType")));
        } catch (IllegalArgumentException e) {
            r.setAccountType(SubmitPaymentResponse.AccountType.UNKNOWN);
        }
        // The receipt stays unset when the field is absent; when it is present, it is decoded from
        // Base64 into raw bytes.
        if (t.has("receipt")) {
            r.setReceiptData(Base64.decode(t.optString("receipt"), Base64.DEFAULT));
        }
        return r;
    }

    static GetTransactionDetailsResponse details(JSONObject t) {
        GetTransactionDetailsResponse d = new GetTransactionDetailsResponse();
        d.setTransactionRequestID(t.optString("id"));
        d.setAmount(t.optString("amount"));
        // Unlike the other amounts, a missing refunded amount reads as 0.00 and not as an empty
        // string.
        d.setRefundedAmount(t.optString("refundedAmount", "0.00"));
        d.setSurcharge(t.optString("surcharge"));
        d.setTipAmount(t.optString("tip"));
        d.setTransactionDate(t.optString("date"));
        d.setTransactionTime(t.optString("time"));
        // The date and time are joined by one space; for example, "D" and "T" give "D T", and if
        // both are missing the result is a single space.
        d.setTransLocalDate(t.optString("date") + " " + t.optString("time"));
        d.setTransactionUTCDate(t.optString("utcDate"));
        d.setTransTimezoneDSTString(t.optString("timezone"));
        d.setMaskedPAN(t.optString("maskedPan"));
        d.setApplicationLabel(t.optString("applicationLabel"));
        d.setCardType(t.optString("cardType"));
        d.setCardHolderName(t.optString("cardHolderName"));
        d.setMerchantTradingName(t.optString("merchantTradingName"));
        d.setStan(t.optString("stan"));
        d.setAccountType(t.optString("accountType"));
        d.setNotes(t.optString("notes", null));
        d.setIsRefund(t.optBoolean("refund"));
        d.setRefundable(t.optBoolean("refundable"));
        int status = t.optInt("status");
        // Each constant whose code equals the status is applied, so the last match wins, and if
        // nothing matches the status stays unset.
        for (GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS s : GetTransactionsResponse.TransactionSummary.PAYMENT_STATUS.values()) {
            if (s.getPaymentStatus() == status) d.setPaymentStatus(s);
        }
        // Channel and service are enum ordinals, so a missing field reads as 0 and picks the first
        // constant.
        d.setPaymentChannelType(GetTransactionsResponse.TransactionSummary.PAYMENT_CHANNEL_TYPE.values()[t.optInt("channel")]);
        d.setPaymentServiceType(GetTransactionsResponse.TransactionSummary.PAYMENT_SERVICE_TYPE.values()[t.optInt("service")]);
        return d;
    }

    /** A summary is built through its parcel form, the only way to give it its status and channel. */
    static GetTransactionsResponse.TransactionSummary summary(JSONObject t) {
        // A Parcel taken from obtain must be given back with recycle, which is why the finally
        // block is there.
        Parcel p = Parcel.obtain();
        try {
            // These writes must follow the order in which TransactionSummary's creator reads; a
            // reordered or missing write shifts every later field.
            p.writeString(t.optString("amount"));
            p.writeString(t.optString("date"));
            p.writeString(t.optString("transactionId"));
            p.writeString(t.optString("stan"));
            p.writeString(t.optString("approvalCode"));
            p.writeString(t.optString("cardType"));
            p.writeString(t.optString("maskedPan"));
            p.writeString(t.optString("applicationLabel"));
            p.writeString(t.optString("id"));
            p.writeInt(t.optInt("status"));
            p.writeByte((byte) (t.optBoolean("refund") ? 1 : 0));
            p.writeString(t.optString("accountType"));
            p.writeInt(t.optInt("channel"));
            p.writeInt(t.optInt("service"));
            // Rewinds to the start so the creator reads from the first field written.
            p.setDataPosition(0);
            return GetTransactionsResponse.TransactionSummary.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }
}
