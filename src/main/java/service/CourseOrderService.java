/*
 * Both public calls build their address from the stored base, send the request through call and
 * read the JSON reply into a result map. getCourseOrders parses its reply into Order objects with
 * their items. updateOrderItems sends a list of ids and keeps only the reply's status. A network
 * or JSON failure is logged and becomes status "0" rather than an exception, so callers only
 * inspect the map.
 */
package service;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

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
import java.util.List;
import java.util.Map;

import app.core.AppPreferences;
import util.ErrorLogger;

/**
 * Client of the course-order server (address: setting prefCourseServerUrl). Answers are maps with
 * "serviceStatus" ("1" ok, "9" server error, else failed) and "serviceData".
 * GET /courseOrders: the orders whose course items wait, each with its items
 * (id, itemName, qty, courseId, orderTime). POST /orderItems: the ids of the items printed.
 */
public class CourseOrderService {

    private final Context context;

    public CourseOrderService(Context context) {
        this.context = context;
    }

    /**
     * The preference is read again on every call, and the path is appended with no separator
     * added; a stored base ending in a slash therefore gives a doubled slash.
     */
    private String url(String path) {
        return new AppPreferences(context).getCourseServerUrl() + path;
    }

    public Map<String, Object> getCourseOrders() {
        Map<String, Object> result = new HashMap<>();
        try {
            JSONObject json = new JSONObject(call("GET", url("/courseOrders"), null));
            // The status is stored before the data are parsed. If parsing then fails, the catch
            // overwrites it with "0" and leaves no serviceData key, so any orders already built
            // are dropped.
            result.put("serviceStatus", json.optString("serviceStatus"));
            List<Order> orders = new ArrayList<>();
            JSONArray data = json.optJSONArray("serviceData");
            // A missing or non-array serviceData gives an empty order list, not an error.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                Order order = new Order();
                order.setId(o.getLong("id"));
                order.setInvoiceNum(o.optString("invoiceNum"));
                // Every order must carry items, or JSONException fails the whole call. Missing
                // item fields fall back to defaults: qty 1, courseId 0, and empty strings for the
                // texts.
                JSONArray items = o.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject it = items.getJSONObject(j);
                    OrderItem item = new OrderItem();
                    item.setId(it.getLong("id"));
                    item.setItemName(it.optString("itemName"));
                    item.setQty(it.optDouble("qty", 1));
                    item.setCourseId(it.optInt("courseId"));
                    item.setOrderTime(it.optString("orderTime"));
                    order.getOrderItems().add(item);
                }
                orders.add(order);
            }
            result.put("serviceData", orders);
        } catch (IOException | JSONException e) {
            ErrorLogger.log(e);
            result.put("serviceStatus", "0");
        }
        return result;
    }

    public Map<String, Object> updateOrderItems(List<OrderItem> items) {
        Map<String, Object> result = new HashMap<>();
        // The body is a bare JSON array of ids; items 12 and 15 send [12,15], and an empty list
        // sends [].
        JSONArray ids = new JSONArray();
        for (OrderItem item : items) {
            ids.put(item.getId());
        }
        try {
            JSONObject json = new JSONObject(call("POST", url("/orderItems"), ids.toString()));
            result.put("serviceStatus", json.optString("serviceStatus"));
        } catch (IOException | JSONException e) {
            ErrorLogger.log(e);
            result.put("serviceStatus", "0");
        }
        return result;
    }

    private static String call(String method, String address, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        // Both timeouts are 5 seconds. For a reply status of 400 or above, getInputStream throws,
        // and the callers turn that into status "0".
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
            byte[] b = new byte[4096];
            int n;
            // The loop reads until end of stream and collects every chunk before decoding, so a
            // UTF-8 character split across two chunks stays whole.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            // Runs in finally, so the connection is released even when reading fails.
            c.disconnect();
        }
    }
}
