// STAND-IN: the payment server that the SDK's services call over HTTPS (JSON in, JSON out). It runs
// in memory, with no network. Users: "merchant@example.com" PIN 1234 is ready to trade;
// "new.merchant@example.com" PIN 1234 must first accept the terms, activate with code 5678 and
// choose a new PIN. Payments are approved, except amounts whose cents are 51 (declined,
// "Insufficient funds"); a card verified by signature waits for the merchant to accept it.
// The API key and secret are only checked for presence.
package com.cyvenia.mintegrate.sdk.services;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class PaymentServer {
    private static final String READER_VERSION = "7-4";
    private static PaymentServer instance;

    private static class User {
        String pin;
        String activationCode;
        boolean termsAccepted, activated, pinChangeRequired;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> pendingLogins = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JSONObject> transactions = new LinkedHashMap<>();
    private final Map<String, Long> approvedAt = new HashMap<>();
    /** Receipts sent by SMS or email, and PIN resets asked for, as "to: what" lines. */
    public final List<String> outbox = new ArrayList<>();
    private int sequence;

    public static synchronized PaymentServer getInstance() {
        if (instance == null) instance = new PaymentServer();
        return instance;
    }

    /** Back to the seeded users and no transactions. */
    public static synchronized void reset() {
        instance = null;
    }

    private PaymentServer() {
        addUser("merchant@example.com", "1234", true);
        addUser("new.merchant@example.com", "1234", false);
    }

    private void addUser(String id, String pin, boolean ready) {
        User u = new User();
        u.pin = pin;
        u.activationCode = "5678";
        u.termsAccepted = u.activated = ready;
        u.pinChangeRequired = !ready;
        users.put(id, u);
    }

    public synchronized String handle(String path, String body) {
        try {
            JSONObject in = new JSONObject(body);
            if (in.optString("apiKey").isEmpty() || in.optString("clientSecret").isEmpty()) {
                return error(20002, "Missing API key or client secret");
            }
            switch (path) {
                case "login": {
                    User u = users.get(in.optString("userId"));
                    if (u == null || !u.pin.equals(in.optString("pin"))) return error(25001, "Invalid user ID or PIN");
                    String token = UUID.randomUUID().toString();
                    pendingLogins.put(token, in.optString("userId"));
                    return loginStep(token);
                }
                case "login/terms":
                case "login/activate":
                case "login/pin": {
                    String token = in.optString("loginToken");
                    User u = users.get(pendingLogins.get(token));
                    if (u == null) return error(25010, "Unknown login");
                    if (path.equals("login/terms")) u.termsAccepted = true;
                    if (path.equals("login/activate")) {
                        if (!u.activationCode.equals(in.optString("code"))) return error(25007, "Wrong activation code");
                        u.activated = true;
                    }
                    if (path.equals("login/pin")) {
                        String pin = in.optString("newPin");
                        if (!pin.matches("\\d{4}") || pin.equals(u.pin)) return error(25004, "PIN refused");
                        u.pin = pin;
                        u.pinChangeRequired = false;
                    }
                    return loginStep(token);
                }
                case "forgotPin":
                    outbox.add(in.optString("userId") + ": PIN reset");
                    return "{}";
                case "vt/start":
                    if (user(in) == null) return error(25010, "Not logged in");
                    return error(50001, "Virtual terminal not enabled");
                default:
                    break;
            }
            String userId = user(in);
            if (userId == null) return error(25010, "Not logged in");
            switch (path) {
                case "logout":
                    sessions.remove(in.optString("authToken"));
                    return "{}";
                case "payment":
                    return pay(in);
                case "payment/signature": {
                    JSONObject t = transactions.get(in.optString("id"));
                    if (t == null || t.optInt("status") != 103) return error(30001, "No payment awaits a signature");
                    if (in.optBoolean("accepted")) {
                        t.put("status", 100).put("refundable", true);
                        approvedAt.put(t.optString("maskedPan") + t.optLong("cents"), System.currentTimeMillis());
                    } else {
                        t.put("status", 104).put("declineReason", "Signature not accepted");
                    }
                    t.remove("receipt");
                    return t.toString();
                }
                case "refund":
                    return refund(in);
                case "void":
                    return voidTransaction(in);
                case "transactions":
                    return list(in);
                case "transaction": {
                    JSONObject t = find(in.optString("id"), in.optBoolean("byInvoice"));
                    return t == null ? error(30001, "Not found") : t.toString();
                }
                case "receipt": {
                    JSONObject t = transactions.get(in.optString("id"));
                    if (t == null) return error(30001, "Not found");
                    return new JSONObject().put("image", Base64.encodeToString(
                            receipt(t, false, in.optString("imageType")), Base64.NO_WRAP)).toString();
                }
                case "receipt/send": {
                    if (!transactions.containsKey(in.optString("id"))) return error(30001, "Not found");
                    String to = in.isNull("email") ? in.optString("sms") : in.optString("email");
                    outbox.add(to + ": receipt " + in.optString("id"));
                    return "{}";
                }
                case "reader/version":
                    return new JSONObject().put("version", READER_VERSION).toString();
                default:
                    return error(404, "Unknown path " + path);
            }
        } catch (JSONException e) {
            return error(400, e.getMessage());
        }
    }

    private String loginStep(String token) throws JSONException {
        User u = users.get(pendingLogins.get(token));
        String step = !u.termsAccepted ? "ACCEPT_TERMS" : !u.activated ? "ACTIVATE_USER"
                : u.pinChangeRequired ? "CHANGE_PIN" : "DONE";
        if (step.equals("DONE")) {
            String userId = pendingLogins.remove(token);
            token = UUID.randomUUID().toString();
            sessions.put(token, userId);
        }
        return new JSONObject().put("step", step).put("token", token).toString();
    }

    private String user(JSONObject in) {
        return sessions.get(in.optString("authToken"));
    }

    private String pay(JSONObject in) throws JSONException {
        long cents = parse(in.optString("amount")) + parse(in.optString("tip")) + parse(in.optString("surcharge"));
        String key = in.optString("maskedPan") + cents;
        Long last = approvedAt.get(key);
        if (!in.optBoolean("allowDuplicate") && last != null && System.currentTimeMillis() - last < 120_000) {
            return error(30010, "Duplicate transaction");
        }
        JSONObject t = record(in, cents, false);
        t.put("tip", money(parse(in.optString("tip")))).put("surcharge", money(parse(in.optString("surcharge"))));
        if (cents % 100 == 51) {
            t.put("status", 104).put("declineReason", "Insufficient funds");
        } else if (in.optBoolean("signature")) {
            t.put("status", 103);
            t.put("receipt", Base64.encodeToString(receipt(t, true, "png"), Base64.NO_WRAP));
        } else {
            t.put("status", 100).put("refundable", true);
            approvedAt.put(key, System.currentTimeMillis());
        }
        return t.toString();
    }

    private String refund(JSONObject in) throws JSONException {
        JSONObject source = transactions.get(in.optString("sourceId"));
        if (source == null) return error(30001, "Not found");
        long cents = parse(in.optString("amount"));
        long left = source.optLong("cents") - source.optLong("refundedCents");
        if (!source.optBoolean("refundable") || cents <= 0 || cents > left || in.optString("merchantSignature").isEmpty()) {
            return error(30002, "Not refundable");
        }
        source.put("refundedCents", source.optLong("refundedCents") + cents)
                .put("refundedAmount", money(source.optLong("refundedCents") + cents))
                .put("refundable", cents < left);
        JSONObject t = copyCard(source, record(in, cents, true));
        t.put("status", 100);
        return t.toString();
    }

    private String voidTransaction(JSONObject in) throws JSONException {
        JSONObject source = transactions.get(in.optString("sourceId"));
        if (source == null) return error(30001, "Not found");
        if (source.optInt("status") != 100 || source.optBoolean("refund") || source.optBoolean("void")
                || source.optLong("refundedCents") > 0 || in.optString("merchantSignature").isEmpty()) {
            return error(30003, "Not voidable");
        }
        source.put("status", 101).put("refundable", false);
        JSONObject t = copyCard(source, record(in, source.optLong("cents"), false));
        t.put("void", true).put("status", 100);
        return t.toString();
    }

    private String list(JSONObject in) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        String search = in.isNull("search") ? "" : in.optString("search").toLowerCase(Locale.US);
        for (JSONObject t : transactions.values()) {
            String text = (t.optString("id") + " " + t.optString("maskedPan") + " " + t.optString("cardHolderName")
                    + " " + t.optString("notes")).toLowerCase(Locale.US);
            if (!in.isNull("id") && !t.optString("id").equals(in.optString("id"))) continue;
            if (!text.contains(search)) continue;
            rows.add(t);
        }
        if (in.optBoolean("latest")) Collections.reverse(rows);
        int count = in.optInt("count") > 0 ? in.optInt("count") : 20;
        int from = Math.max(0, in.optInt("page") - 1) * count;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + count); i++) page.put(rows.get(i));
        return new JSONObject().put("total", String.valueOf(rows.size())).put("transactions", page).toString();
    }

    private JSONObject find(String id, boolean byInvoice) {
        if (!byInvoice) return transactions.get(id);
        for (JSONObject t : transactions.values()) {
            if (id.equals(t.optString("notes"))) return t;
        }
        return null;
    }

    private JSONObject record(JSONObject in, long cents, boolean refund) throws JSONException {
        Date now = new Date();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String id = String.format(Locale.US, "TRQ%06d", ++sequence);
        // Every record names the merchant "Demo Shop", whichever user is signed in, whereas a real
        // payment server's records carry the signed-in merchant's own trading name.
        JSONObject t = new JSONObject()
                .put("id", id).put("transactionId", String.valueOf(900000 + sequence))
                .put("stan", String.format(Locale.US, "%06d", sequence))
                .put("approvalCode", String.format(Locale.US, "A%05d", sequence))
                .put("cents", cents).put("amount", money(cents)).put("refundedCents", 0).put("refundedAmount", "0.00")
                .put("surcharge", "0.00").put("tip", "0.00")
                .put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now))
                .put("time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(now))
                .put("utcDate", utc.format(now)).put("timezone", TimeZone.getDefault().getID())
                .put("refund", refund).put("refundable", false)
                .put("maskedPan", in.optString("maskedPan")).put("cardHolderName", in.optString("cardHolderName"))
                .put("applicationLabel", in.optString("applicationLabel")).put("cardType", in.optString("cardType"))
                .put("accountType", in.optString("accountType", "CREDIT"))
                .put("merchantTradingName", "Demo Shop").put("channel", 1).put("service", 1);
        if (!in.isNull("notes")) t.put("notes", in.optString("notes"));
        transactions.put(id, t);
        return t;
    }

    private static JSONObject copyCard(JSONObject from, JSONObject to) throws JSONException {
        for (String k : new String[]{"maskedPan", "cardHolderName", "applicationLabel", "cardType", "accountType"}) {
            to.put(k, from.optString(k));
        }
        return to;
    }

    /** The receipt as an image; a signature slip has a line for the customer to sign. */
    private static byte[] receipt(JSONObject t, boolean signatureSlip, String imageType) {
        String kind = t.optBoolean("void") ? "VOID" : t.optBoolean("refund") ? "REFUND" : "PURCHASE";
        String status = t.optInt("status") == 100 ? "APPROVED" : t.optInt("status") == 103 ? "SIGNATURE REQUIRED"
                : t.optInt("status") == 101 ? "CANCELLED" : "DECLINED";
        String[] lines = {t.optString("merchantTradingName"), t.optString("date") + " " + t.optString("time"),
                kind, t.optString("applicationLabel"), t.optString("maskedPan"), "AMOUNT $" + t.optString("amount"),
                status, "REF " + t.optString("id"), signatureSlip ? "SIGN: ________________" : ""};
        Bitmap bitmap = Bitmap.createBitmap(384, 24 * lines.length + 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(18);
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 8, 24 * (i + 1), paint);
        return "bmp".equalsIgnoreCase(imageType) ? bmp(bitmap) : png(bitmap);
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** 24-bit bottom-up BMP. */
    private static byte[] bmp(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), row = (w * 3 + 3) & ~3, size = 54 + row * h;
        byte[] b = new byte[size];
        b[0] = 'B';
        b[1] = 'M';
        int[] header = {2, size, 10, 54, 14, 40, 18, w, 22, h, 34, row * h};
        for (int i = 0; i < header.length; i += 2) putInt(b, header[i], header[i + 1]);
        b[26] = 1;
        b[28] = 24;
        int[] px = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(px, 0, w, 0, h - 1 - y, w, 1);
            for (int x = 0; x < w; x++) {
                int o = 54 + y * row + x * 3;
                b[o] = (byte) px[x];
                b[o + 1] = (byte) (px[x] >> 8);
                b[o + 2] = (byte) (px[x] >> 16);
            }
        }
        return b;
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    private static long parse(String cents) {
        try {
            return cents == null || cents.isEmpty() ? 0 : Long.parseLong(cents);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(long cents) {
        return String.format(Locale.US, "%,.2f", cents / 100.0);
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("error", code).put("message", message).toString();
        } catch (JSONException e) {
            return "{\"error\":" + code + "}";
        }
    }
}
