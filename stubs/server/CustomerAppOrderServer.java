package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the customer-app order server (a server the app cannot reach here): a small HTTP
 * server on this machine (127.0.0.1, a free port) that keeps the orders it is given (JSON, with
 * "id", "preOrder", "customerOrderStatus", "items"...). Every answer is
 * {"serviceStatus": status, "serviceData": ...}:
 * GET /orders?kind=pre|new|history: waiting pre-orders, waiting app orders, answered orders;
 * POST /orders/{id} (JSON fields): sets those fields, answers the order;
 * POST /orders/{id}/send: the pre-order is sent (customerOrderStatus 3), answers the order;
 * DELETE /orders/{id}: removes it.
 * status(...) sets the status it answers ("9" server error, "10"/"11" log in again, "21" items
 * short, with data(...) as the answer's data); when it is not "1" nothing changes.
 * The app's setting prefCustomerAppServerUrl points at {@link #url()}.
 */
public final class CustomerAppOrderServer {

    private final ServerSocket socket;
    private final List<JSONObject> orders = new ArrayList<>();
    private volatile String status = "1";
    private volatile Object data;

    public CustomerAppOrderServer() throws IOException {
        socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "customer-app-order-server");
        t.setDaemon(true);
        t.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public synchronized void addOrder(JSONObject order) {
        orders.add(order);
    }

    /** The kept order of that id, or null. */
    public synchronized JSONObject order(long id) {
        for (JSONObject o : orders) {
            if (o.optLong("id") == id) {
                return o;
            }
        }
        return null;
    }

    public void status(String status, Object data) {
        this.status = status;
        this.data = data;
    }

    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                handle(s);
            } catch (IOException | RuntimeException | JSONException e) {
                // closed, or a bad request: go on with the next
            }
        }
    }

    private void handle(Socket s) throws IOException, JSONException {
        InputStream in = s.getInputStream();
        String head = readHead(in);
        String[] request = head.substring(0, head.indexOf('\r')).split(" ");
        int length = 0;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String method = request[0];
        String path = request[1];
        JSONObject answer = new JSONObject().put("serviceStatus", status);
        synchronized (this) {
            if (!"1".equals(status)) {
                answer.put("serviceData", data);
            } else if (method.equals("GET") && path.startsWith("/orders?kind=")) {
                String kind = path.substring(13);
                JSONArray list = new JSONArray();
                for (JSONObject o : orders) {
                    boolean waiting = o.optInt("customerOrderStatus") == 0;
                    boolean pre = o.optBoolean("preOrder");
                    if (kind.equals("history") ? !waiting : waiting && pre == kind.equals("pre")) {
                        list.put(o);
                    }
                }
                answer.put("serviceData", list);
            } else if (path.startsWith("/orders/")) {
                String[] parts = path.split("/");
                JSONObject order = order(Long.parseLong(parts[2]));
                if (order == null) {
                    answer.put("serviceStatus", "0");
                } else if (method.equals("DELETE")) {
                    orders.remove(order);
                } else if (parts.length > 3 && parts[3].equals("send")) {
                    order.put("customerOrderStatus", 3);
                    answer.put("serviceData", order);
                } else {
                    JSONObject change = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    for (java.util.Iterator<String> k = change.keys(); k.hasNext(); ) {
                        String key = k.next();
                        order.put(key, change.get(key));
                    }
                    answer.put("serviceData", order);
                }
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream o = s.getOutputStream();
        o.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        o.write(out);
        o.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        int state = 0;
        while ((c = in.read()) != -1) {
            buf.write(c);
            state = (c == '\r' || c == '\n') ? state + 1 : 0;
            if (state == 4) {
                break;
            }
        }
        return buf.toString("US-ASCII");
    }
}
