package com.dormevo.restpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.printer.NetworkPrinter;
import com.dormevo.printer.ReceiptPrinter;
import com.dormevo.retail.pos.st.R;
import com.google.android.material.chip.Chip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.billing.FeatureStore;
import app.db.PosDatabase;
import app.db.seed.DefaultData;
import dialog.MessageDialog;
import app.service.PrinterSettingLoader;
import app.ui.PrinterPreviewFragment;

/** Setting up the receipt printer (network, port 9100 kind) and printing on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterSetupTest {

    private NetworkPrinter printer;
    private SettingPrinterActivity activity;

    @Before
    public void setUp() throws Exception {
        // The capture is static, so clearing it here keeps prints from an earlier test from
        // satisfying a later last() or printed() check.
        ReceiptPrinter.clear();
        printer = NetworkPrinter.start(0);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so the printer's listening socket does not outlive the test that
        // started it.
        printer.stop();
    }

    /** Points the receipt printer (id 11) at this machine and opens its setup screen. */
    private void openReceiptPrinter(int port) {
        // The address must be written before the settings screens are built, because the setup
        // screen loads the printer row when it is created.
        PosDatabase.get(POSApp.getInstance()).getWritableDatabase().execSQL(
                "UPDATE rest_printer SET ip = ?, port = ? WHERE id = 11", new Object[]{"127.0.0.1", port});
        StoreAdminTest.signIn(0, "1019");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StoreAdminTest.openSection(settings, R.string.prefPrinterSettingTitle)
                .findPreference("prefPrinterCashier").performClick();
        // Robolectric records but does not launch started activities, so the intent the preference
        // click fired is taken from the shadow and built by hand.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        activity = Robolectric.buildActivity(SettingPrinterActivity.class, intent).setup().get();
    }

    /**
     * Clears the capture first so that a non-null last() can only come from this click's print,
     * then joins the printed lines with newlines for contains checks.
     */
    private String testPrint() {
        ReceiptPrinter.clear();
        activity.findViewById(R.id.btnTestConnect).performClick();
        await(() -> ReceiptPrinter.last() != null);
        return String.join("\n", ReceiptPrinter.last().lines);
    }

    @Test
    public void testPrintReachesTheNetworkPrinter() {
        openReceiptPrinter(printer.getPort());
        String printed = testPrint();
        // The printed text is passed as the failure message, so a failing run shows what the
        // printer actually received.
        assertTrue(printed, printed.contains("Leather wallet"));
        assertEquals(1, printer.getCuts());
    }

    @Test
    public void receiptFieldSwitchChangesThePrint() {
        openReceiptPrinter(printer.getPort());
        // The stored flag is read first because the test only relies on the switch flipping it.
        // For example, if it starts false, "A-00001" is absent from the first print and present in
        // the second.
        boolean before = new PrinterSettingLoader(activity).getPrinter(11).isDisplayInvoiceNumber();
        assertEquals(before, testPrint().contains("A-00001"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuPrinterLayout));
        // Idling lets the layout fragment's transaction commit, so the chip exists when the view
        // tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        findChip(activity.getWindow().getDecorView(), "Invoice number").performClick();
        activity.findViewById(R.id.btnSave).performClick();
        POSPrinterSetting saved = new PrinterSettingLoader(activity).getPrinter(11);
        assertEquals(!before, saved.isDisplayInvoiceNumber());

        // Popping back returns to the setup screen, whose Test Connect button then prints with the
        // saved layout.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(!before, testPrint().contains("A-00001"));
    }

    @Test
    public void unreachablePrinterShowsTheError() throws Exception {
        // The port is read before stopping, so the stored row points at a port where nothing
        // listens and the connection attempt fails.
        int port = printer.getPort();
        printer.stop();
        openReceiptPrinter(port);
        activity.findViewById(R.id.btnTestConnect).performClick();
        // The dialog must both be a MessageDialog and be showing, because an earlier dialog could
        // already be the latest one.
        await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.errorPrinterConnect), message.getText().toString());
    }

    @Test
    public void previewShowsTheSampleReceipt() {
        openReceiptPrinter(printer.getPort());
        activity.findViewById(R.id.btnPreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof PrinterPreviewFragment);
        assertNotNull(activity.getPreviewBitmap());
        // The preview must render a bitmap without sending anything to the printer.
        assertFalse(ReceiptPrinter.printed().size() > 0);
    }

    @Test
    public void cardReceiptImagePrintsOnTheReceiptPrinter() {
        openReceiptPrinter(printer.getPort());
        // A 16 by 8 all-black bitmap lets the check confirm that the printed image keeps its width
        // and its black pixels.
        Bitmap card = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.BLACK);
        Intent intent = new Intent(activity, PrintingMintService.class).putExtra(Intent.EXTRA_STREAM, card);
        // onHandleIntent is called directly on the created service, so the work runs on the test
        // thread rather than the service's worker thread.
        Robolectric.buildIntentService(PrintingMintService.class, intent).create().get().onHandleIntent(intent);
        await(() -> ReceiptPrinter.last() != null);
        Bitmap printed = ReceiptPrinter.last().image;
        assertEquals(16, printed.getWidth());
        assertEquals(Color.BLACK, printed.getPixel(3, 3));
    }

    @Test
    public void kitchenPrinterSetUpFromTheDeviceScreenPrintsItsLayout() throws Exception {
        // The kitchen feature is marked purchased before the device screen opens.
        FeatureStore.setPurchased("com.dormevo.restpos.feature.kitchen", true);
        // A fixed port is used because only the IP is typed in, and the scan must then offer the
        // "RAW 9100" service at that address.
        NetworkPrinter kitchen = NetworkPrinter.start(9100);
        try {
            DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class,
                    new Intent(POSApp.getInstance(), DeviceActivity.class).putExtra("printerType", 2)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = devices.findViewById(android.R.id.list);
            // The device list for printer type 2 must hold six entries. Clicking the first one
            // leads to the setup whose saved row is read back as id 21.
            assertEquals(6, list.getCount());
            list.performItemClick(list.getChildAt(0), 0, 0);
            Intent setup = shadowOf(devices).getNextStartedActivity();
            activity = Robolectric.buildActivity(SettingPrinterActivity.class, setup).setup().get();

            ((EditText) activity.findViewById(R.id.hostingIp)).setText("127.0.0.1");
            activity.findViewById(R.id.btnScan).performClick();
            Spinner services = activity.findViewById(R.id.spServiceName);
            // Scanning finishes asynchronously, so the test waits for the spinner's first item
            // instead of reading it right away.
            await(() -> "RAW 9100".equals(services.getItemAtPosition(0)));
            activity.findViewById(R.id.btnSave).performClick();
            assertEquals("127.0.0.1", new PrinterSettingLoader(activity).getPrinter(21).getIp());

            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuPrinterLayout));
            shadowOf(Looper.getMainLooper()).idle();
            findChip(activity.getWindow().getDecorView(), "Table name").performClick();
            activity.findViewById(R.id.btnSave).performClick();
            activity.getSupportFragmentManager().popBackStackImmediate();

            String ticket = testPrint();
            assertTrue(ticket, ticket.contains("Table: 1"));
            assertTrue(ticket, ticket.contains("2 x " + activity.getString(R.string.retailOrderItemName2)));
        } finally {
            kitchen.stop();
        }
    }

    @Test
    public void labelLayoutPutsCustomerAndFooterOnEachLabel() {
        // The label printer row is created from defaults for type 2 and saved under id 41, and its
        // screen is opened by printerId without going through the settings screens.
        POSPrinterSetting label = DefaultData.createPrinterSetting(POSApp.getInstance(), 2);
        label.setId(41);
        label.setIp("127.0.0.1");
        label.setPort(printer.getPort());
        new PrinterSettingLoader(POSApp.getInstance()).save(label);
        Intent intent = new Intent(POSApp.getInstance(), SettingPrinterActivity.class)
                .putExtra("printerType", 2).putExtra("printerId", 41);
        activity = Robolectric.buildActivity(SettingPrinterActivity.class, intent).setup().get();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuPrinterLayout));
        shadowOf(Looper.getMainLooper()).idle();
        findChip(activity.getWindow().getDecorView(), "Customer name").performClick();
        ((EditText) activity.findViewById(R.id.printFooter)).setText("Keep cold");
        activity.findViewById(R.id.btnSave).performClick();
        activity.getSupportFragmentManager().popBackStackImmediate();

        ReceiptPrinter.clear();
        activity.findViewById(R.id.btnTestConnect).performClick();
        // This test print is expected to produce three captured prints, and only the last one is
        // checked for the customer label and footer.
        await(() -> ReceiptPrinter.printed().size() == 3);
        String last = String.join("\n", ReceiptPrinter.last().lines);
        assertTrue(last, last.contains(activity.getString(R.string.lbCustomer)));
        assertTrue(last, last.contains("Keep cold"));
    }

    /**
     * Depth-first search that returns the first Chip whose text equals the given string, or null
     * when none matches. contentEquals compares against the chip's CharSequence text.
     */
    private static Chip findChip(View view, String text) {
        if (view instanceof Chip && text.contentEquals(((Chip) view).getText())) return (Chip) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Chip c = findChip(((ViewGroup) view).getChildAt(i), text);
                if (c != null) return c;
            }
        }
        return null;
    }

    /**
     * Each pass idles the main looper so posted results run, then checks the condition. It fails
     * after about 10 seconds and sleeps 5 ms between passes so background threads can progress. An
     * interrupt becomes an AssertionError so the test stops.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
