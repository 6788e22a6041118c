package com.dormevo.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a network ESC/POS printer (raw TCP, port 9100 by default), which is not attached
 * here. It listens on this machine (127.0.0.1), reads each job, and hands what it printed (text
 * rows, or the GS v 0 raster image) to {@link ReceiptPrinter}. It counts drawer kicks (ESC p)
 * and cuts (GS V).
 */
public final class NetworkPrinter {

    private final ServerSocket server;
    private volatile int drawerKicks;
    private volatile int cuts;

    private NetworkPrinter(ServerSocket server) {
        this.server = server;
        Thread t = new Thread(this::serve, "network-printer");
        t.setDaemon(true);
        t.start();
    }

    /** Listens on 127.0.0.1 at the port (0: any free port, see {@link #getPort}). */
    public static NetworkPrinter start(int port) throws IOException {
        return new NetworkPrinter(new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1")));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getDrawerKicks() {
        return drawerKicks;
    }

    public int getCuts() {
        return cuts;
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    job.write(buf, 0, n);
                }
                decode(job.toByteArray());
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void decode(byte[] b) {
        List<String> lines = new ArrayList<>();
        Bitmap image = null;
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int c = b[i] & 0xff;
            if (c == 0x1b && i + 1 < b.length) {            // ESC
                int cmd = b[i + 1] & 0xff;
                if (cmd == '@') {
                    i += 2;
                } else if (cmd == 'p') {
                    drawerKicks++;
                    i += 5;
                } else if (cmd == 'B') {
                    i += 4;
                } else {
                    // Every other ESC command is skipped here as three bytes, whereas a real
                    // ESC/POS printer reads each command's own length (ESC $ takes four bytes, ESC
                    // * carries image data after its header).
                    i += 3;
                }
            } else if (c == 0x1d && i + 1 < b.length) {     // GS
                int cmd = b[i + 1] & 0xff;
                if (cmd == 'V') {
                    cuts++;
                    int m = i + 2 < b.length ? b[i + 2] & 0xff : 0;
                    i += (m == 65 || m == 66) ? 4 : 3;
                } else if (cmd == 'v' && i + 7 < b.length) {
                    int xBytes = (b[i + 4] & 0xff) | (b[i + 5] & 0xff) << 8;
                    int h = (b[i + 6] & 0xff) | (b[i + 7] & 0xff) << 8;
                    // The mode byte at i + 3 is ignored here, though a real printer scales the
                    // raster by it, and only the last GS v 0 image of a job is kept, where a real
                    // printer prints each one.
                    image = Bitmap.createBitmap(Math.max(1, xBytes * 8), Math.max(1, h), Bitmap.Config.ARGB_8888);
                    int p = i + 8;
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < xBytes * 8; x++) {
                            int bit = (b[p + y * xBytes + x / 8] >> (7 - x % 8)) & 1;
                            image.setPixel(x, y, bit == 1 ? Color.BLACK : Color.WHITE);
                        }
                    }
                    i = p + xBytes * h;
                } else {
                    // Other GS commands likewise count as three bytes here, though their lengths
                    // vary on a real printer.
                    i += 3;
                }
            } else if (c == '\n') {
                lines.add(new String(line.toByteArray(), StandardCharsets.UTF_8));
                line.reset();
                i++;
            } else {
                line.write(c);
                i++;
            }
        }
        ReceiptPrinter.print(image, lines);
    }
}
