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
 * Stand-in for the course-order server (a server the app cannot reach here): a small HTTP server on
 * this machine (127.0.0.1). It keeps the orders it is given and answers GET /courseOrders with
 * {"serviceStatus":"1","serviceData":[orders]}; POST /orderItems (a JSON array of item ids) is kept
 * and takes those items off the waiting orders. status(...) sets the status it answers ("9": server
 * error). The app's setting prefCourseServerUrl points at {@link #url()}.
 */
public final class CourseOrderServer {

    private final ServerSocket socket;
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<Long> printedItemIds = new ArrayList<>();
    private volatile String status = "1";

    public CourseOrderServer() throws IOException {
        socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "course-order-server");
        t.setDaemon(true);
        t.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public synchronized void addOrder(JSONObject order) {
        orders.add(order);
    }

    public void status(String status) {
        this.status = status;
    }

    public synchronized List<Long> printedItemIds() {
        return new ArrayList<>(printedItemIds);
    }

    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                handle(s);
            } catch (IOException | JSONException e) {
                // closed, or a bad request: go on with the next
            }
        }
    }

    private void handle(Socket s) throws IOException, JSONException {
        InputStream in = s.getInputStream();
        String head = readHead(in);
        String requestLine = head.substring(0, head.indexOf('\r'));
        int length = 0;
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        // Only a Content-Length body is read, while HTTP also allows chunked request bodies; a
        // chunked POST /orderItems leaves the body empty here, so the JSON array parse throws and
        // the connection closes with no answer.
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        JSONObject answer = new JSONObject().put("serviceStatus", status);
        synchronized (this) {
            if (requestLine.startsWith("GET /courseOrders")) {
                answer.put("serviceData", new JSONArray(orders));
            } else if (requestLine.startsWith("POST /orderItems")) {
                JSONArray ids = new JSONArray(new String(body, StandardCharsets.UTF_8));
                for (int i = 0; i < ids.length(); i++) {
                    printedItemIds.add(ids.getLong(i));
                }
                for (JSONObject order : orders) {
                    JSONArray items = order.getJSONArray("items");
                    JSONArray left = new JSONArray();
                    for (int i = 0; i < items.length(); i++) {
                        if (!printedItemIds.contains(items.getJSONObject(i).getLong("id"))) {
                            left.put(items.getJSONObject(i));
                        }
                    }
                    order.put("items", left);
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
