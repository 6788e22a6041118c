/*
 * Every server method goes through call, which sends the request through http and turns the JSON
 * reply into a result map. The reply's serviceData becomes a list of orders, a single order or a
 * shortage map. request runs such a call on a background task and passes its map to a callback on
 * the main thread, where check turns a failed status into a toast or a return to login. A network
 * or JSON failure is logged and becomes status "0" rather than an exception.
 */
package service;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AppPreferences;
import app.db.seed.OrderActions;
import util.ErrorLogger;

/**
 * Client of the customer-app order server (address: setting prefCustomerAppServerUrl): online
 * pre-orders and orders placed in the customer app. Answers are maps with "serviceStatus" ("1" ok,
 * "9" server error, "10"/"11" log in again, "21" items short, else failed) and "serviceData".
 */
public class CustomerAppOrderService {

    private final Context context;

    public CustomerAppOrderService(Context context) {
        this.context = context;
    }

    /** kind: "pre" waiting pre-orders, "new" waiting app orders, "history" answered orders. */
    public Map<String, Object> getOrders(String kind) {
        // The kind is appended to the query as given, with no encoding.
        return call("GET", "/orders?kind=" + kind, null);
    }

    /** customerOrderStatus: 1 accepted, 2 refused. */
    public Map<String, Object> answer(Order order, int customerOrderStatus) {
        try {
            // The body is one field, for example {"customerOrderStatus":2} to refuse the order.
            return call("POST", "/orders/" + order.getId(),
                    new JSONObject().put("customerOrderStatus", customerOrderStatus).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Map<String, Object> send(Order order) {
        // Sends an empty JSON object, so the POST carries a body and a JSON content type.
        return call("POST", "/orders/" + order.getId() + "/send", "{}");
    }

    public Map<String, Object> delete(Order order) {
        return call("DELETE", "/orders/" + order.getId(), null);
    }

    /** Runs the server call off the main thread with a wait indicator, then hands on its answer. */
    public static void request(Activity activity, java.util.function.Supplier<Map<String, Object>> call,
                               java.util.function.Consumer<Map<String, Object>> then) {
        // A one-element list holds the answer, because the anonymous callback cannot assign a
        // captured local. onPostExecute reads element 0, which doInBackground has already added.
        final List<Map<String, Object>> answer = new ArrayList<>();
        new task.AsyncTaskRunner(new task.AsyncTaskCallback() {
            @Override
            public void doInBackground() {
                answer.add(call.get());
            }

            @Override
            public void onPostExecute() {
                then.accept(answer.get(0));
            }
        }, activity).execute();
    }

    /** Shows what a failed answer means ("10"/"11": back to the login screen); true for "1". */
    public static boolean check(Activity activity, Map<String, Object> result) {
        // call puts a serviceStatus into every map it returns.
        String status = (String) result.get("serviceStatus");
        if ("1".equals(status)) {
            return true;
        }
        // Both session statuses go back to the login screen before the toast is shown.
        if ("10".equals(status) || "11".equals(status)) {
            OrderActions.relogin(activity);
            Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else {
            // Status "9" gets the server-exception message. Any other failure gets the generic
            // server message, including "0", a network failure, and "21", items short.
            Toast.makeText(activity, "9".equals(status) ? R.string.errorServerException : R.string.errorServer,
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private Map<String, Object> call(String method, String path, String body) {
        Map<String, Object> result = new HashMap<>();
        try {
            JSONObject json = new JSONObject(http(method,
                    new AppPreferences(context).getCustomerAppServerUrl() + path, body));
            // The status is stored first, so when parsing fails later the catch replaces it with
            // "0", and any serviceData already added stays in the map.
            result.put("serviceStatus", json.optString("serviceStatus"));
            Object data = json.opt("serviceData");
            // The checks run in this order on purpose. A shortage reply also carries an object,
            // and parsing it with toOrder would fail because it has no "id", so the "21" case must
            // come before the single-order case. Data of any other type, or none at all, leaves no
            // serviceData key.
            if (data instanceof JSONArray) {
                List<Order> orders = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    orders.add(toOrder(((JSONArray) data).getJSONObject(i)));
                }
                result.put("serviceData", orders);
            } else if (data instanceof JSONObject && "21".equals(json.optString("serviceStatus"))) {
                // items short: item name -> quantity left
                Map<String, Integer> map = new HashMap<>();
                // Each value must be an integer, or JSONException turns the whole answer into
                // status "0".
                for (Iterator<String> k = ((JSONObject) data).keys(); k.hasNext(); ) {
                    String key = k.next();
                    map.put(key, ((JSONObject) data).getInt(key));
                }
                result.put("serviceData", map);
            } else if (data instanceof JSONObject) {
                result.put("serviceData", toOrder((JSONObject) data));
            }
        } catch (IOException | JSONException e) {
            ErrorLogger.log(e);
            result.put("serviceStatus", "0");
        }
        return result;
    }

    private static Order toOrder(JSONObject o) throws JSONException {
        Order order = new Order();
        order.setId(o.getLong("id"));
        order.setInvoiceNum(o.optString("invoiceNum"));
        // An order with no orderType is read as type 5.
        order.setOrderType(o.optInt("orderType", 5));
        order.setTableName(o.optString("tableName"));
        order.setPersonNum(o.optInt("personNum"));
        order.setCustomerName(o.optString("customerName"));
        order.setCustomerPhone(o.optString("customerPhone"));
        order.setOrderTime(o.optString("orderTime"));
        // These fields stay null when absent, unlike the texts above, which become empty strings.
        order.setDeliveryArriveTime(o.optString("deliveryArriveTime", null));
        order.setReceiptNote(o.optString("receiptNote", null));
        // With no default given, a missing subTotal or amount is read as NaN, while deliveryFee
        // falls back to 0.
        order.setSubTotal(o.optDouble("subTotal"));
        order.setAmount(o.optDouble("amount"));
        order.setDeliveryFee(o.optDouble("deliveryFee", 0));
        order.setCustomerOrderStatus(o.optInt("customerOrderStatus"));
        order.setRefundReason(o.optString("refundReason", null));
        order.setRefundTime(o.optString("refundTime", null));
        JSONArray items = o.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            OrderItem item = new OrderItem();
            item.setItemId(it.optLong("itemId"));
            item.setItemName(it.optString("itemName"));
            item.setQty(it.optDouble("qty", 1));
            item.setPrice(it.optDouble("price"));
            // Items carry no time of their own; each takes its order's orderTime.
            item.setOrderTime(order.getOrderTime());
            order.getOrderItems().add(item);
        }
        return order;
    }

    private static String http(String method, String address, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Copies the whole reply before decoding it as UTF-8, so multi-byte characters are
            // never split.
            in.transferTo(buf);
            return buf.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
