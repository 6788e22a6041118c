package printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.retail.pos.st.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.print.receipt.BaseReceiptPrinter;
import app.print.receipt.PosPrinterService;

/**
 * Sends a rendered receipt to the printer a setting names: a network ESC/POS printer (ip and
 * port, 9100 by default) or the USB printer. The setting's command strings (comma-separated hex
 * bytes) go before (initial) and after (beep, cut) the receipt, the drawer's alone (openDrawer); the receipt goes as text
 * rows, or as a raster image when the setting asks for it or the image has no text rows.
 */
public class PrinterConnector {

    /** Connection types (printerType). */
    public static final int TYPE_USB = 21;
    public static final int TYPE_NETWORK = 31;
    public static final int TYPE_EPSON_USB = 60;
    public static final int TYPE_CLOUD = 40;

    private static final int TIMEOUT_MS = 3000;

    private final Context context;
    private final POSPrinterSetting setting;

    public PrinterConnector(Context context, POSPrinterSetting setting) {
        this.context = context;
        this.setting = setting;
    }

    /** Prints the receipt printNum times. */
    public void print(Bitmap receipt) throws PrinterException {
        int copies = Math.max(1, setting.getPrintNum());
        for (int i = 0; i < copies; i++) {
            send(receipt, false);
        }
    }

    /** Sends only the drawer command (the cash drawer hangs on the receipt printer). */
    public void openDrawer() throws PrinterException {
        send(null, true);
    }

    private void send(Bitmap receipt, boolean drawer) throws PrinterException {
        int type = setting.getPrinterType();
        if (type == TYPE_USB || type == TYPE_EPSON_USB) {
            if (receipt != null) {
                new PosPrinterService(context).print(receipt);
            }
            if (drawer) {
                ReceiptPrinter.openDrawer(setting.getCommDrawer());
            }
            return;
        }
        if (type != TYPE_NETWORK) {
            throw new PrinterException(R.string.errorPrinterType, setting, null);
        }
        if (TextUtils.isEmpty(setting.getIp())) {
            throw new PrinterException(R.string.errorPrinterIp, setting, null);
        }
        byte[] job = encode(receipt, drawer);
        int port = setting.getPort() > 0 ? setting.getPort() : 9100;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(setting.getIp(), port), TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(job);
            out.flush();
        } catch (IOException e) {
            throw new PrinterException(R.string.errorPrinterConnect, setting, e);
        }
    }

    private byte[] encode(Bitmap receipt, boolean drawer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, setting.getCommInitial());
        if (receipt != null) {
            if (setting.isRasterImage() || BaseReceiptPrinter.textOf(receipt).isEmpty()) {
                raster(out, receipt);
            } else {
                for (String line : BaseReceiptPrinter.textOf(receipt)) {
                    byte[] b = (line + "\n").getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            if (setting.isEnableBeep()) {
                write(out, setting.getCommBeep());
            }
        }
        if (drawer) {
            write(out, setting.getCommDrawer());
        }
        if (receipt != null) {
            write(out, setting.getCommCut());
        }
        return out.toByteArray();
    }

    /** GS v 0: one bit per dot, dark pixels black. */
    private static void raster(ByteArrayOutputStream out, Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();
        int xBytes = (w + 7) / 8;
        out.write(0x1d);
        out.write('v');
        out.write('0');
        out.write(0);
        out.write(xBytes & 0xff);
        out.write(xBytes >> 8);
        out.write(h & 0xff);
        out.write(h >> 8);
        for (int y = 0; y < h; y++) {
            for (int xb = 0; xb < xBytes; xb++) {
                int v = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < w) {
                        int c = image.getPixel(x, y);
                        int lum = (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10;
                        if (lum < 128 && Color.alpha(c) > 127) {
                            v |= 0x80 >> bit;
                        }
                    }
                }
                out.write(v);
            }
        }
    }

    /** Writes "1b,40"-style hex command text as bytes; bad or empty text writes nothing. */
    private static void write(ByteArrayOutputStream out, String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        for (String part : command.split(",")) {
            try {
                out.write(Integer.parseInt(part.trim(), 16));
            } catch (NumberFormatException e) {
                // skip
            }
        }
    }
}
