/*
 * Renders each receipt type as a Bitmap from beans built by hand and prints it through
 * PosPrinterService. It then checks the text rows ReceiptPrinter recorded for the last printout.
 * setUp clears ReceiptPrinter and builds one printer setting with header and footer, shared by the
 * tests. The helpers build stock lines, payments, order items and a paid order. Order receipt
 * tests switch parts on through the setting's display options before rendering.
 */
package app.print.receipt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;


import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.printer.ReceiptPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Each receipt rendered from made data, sent to the printer stand-in and read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptPrintTest {

    private Context context;
    private POSPrinterSetting setting;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // ReceiptPrinter is used through static calls. Clearing it keeps one test's printouts out
        // of the next test's last().
        ReceiptPrinter.clear();
        setting = new POSPrinterSetting();
        setting.setPaperWidth(48);
        setting.setFontSize(24);
        setting.setMarginLeft(2);
        setting.setMarginRight(2);
        // The header and footer lines are what the "Corner Shop" and "Thank you" checks find.
        setting.setHeader("Corner Shop\nHigh Street 1");
        setting.setFooter("Thank you");
    }

    /** Prints the receipt and returns the text rows the printer received. */
    private String printed(Bitmap receipt) {
        new PosPrinterService(context).print(receipt);
        // A bitmap of height zero means nothing was rendered. Rows are joined with newlines so a
        // check can span adjacent rows, as in "Total:\n11.00".
        assertTrue(receipt.getHeight() > 0);
        return String.join("\n", ReceiptPrinter.last().lines);
    }

    /**
     * The analysis quantity is the stock before the operation. Quantity and checkNum get the same
     * value, so one helper serves the adjust, check and purchase receipts.
     */
    private static InventoryOperationItem stockItem(String name, double before, double quantity) {
        InventoryAnalysis analysis = new InventoryAnalysis();
        analysis.setQty(before);
        InventoryOperationItem item = new InventoryOperationItem();
        item.setItemName(name);
        item.setAnalysis(analysis);
        item.setQuantity(quantity);
        item.setCheckNum(quantity);
        return item;
    }

    private static OrderPayment payment(String method, double amount) {
        OrderPayment p = new OrderPayment();
        p.setPaymentMethodName(method);
        p.setAmount(amount);
        // Amount and paid amount are equal, so the payment leaves no change due.
        p.setPaidAmt(amount);
        return p;
    }

    private static OrderItem item(long id, String name, double qty, double price) {
        OrderItem i = new OrderItem();
        i.setItemId(id);
        i.setItemName(name);
        i.setQty(qty);
        i.setPrice(price);
        return i;
    }

    private Order order() {
        Order order = new Order();
        order.setInvoiceNum("INV-0042");
        order.setOrderNum("17");
        order.setOrderType(0);
        order.setSubTotal(11);
        order.setAmount(11);
        order.setEndTime("2024-05-01 14:30:00");
        order.setOrderPayments(new ArrayList<>(Collections.singletonList(payment("Cash", 11))));
        return order;
    }

    private List<OrderItem> orderItems() {
        // Coffee appears twice with id 1. The order receipt test expects one Coffee row with line
        // total 7.00, price 3.50 and quantity 2.
        return Arrays.asList(item(1, "Coffee", 1, 3.5), item(2, "Cake", 1, 4), item(1, "Coffee", 1, 3.5));
    }

    @Test
    public void expenseReceipt() {
        Expense expense = new Expense();
        expense.setAmount(12.5);
        expense.setCategoryName("Supplies");
        expense.setItemName("Paper rolls");
        expense.setTime("2024-05-01 09:15:00");
        // The amount 12.5 is expected as 12.50, and the time 09:15:00 without its seconds.
        String text = printed(ExpenseReceipt.print(context, setting, expense, "Anna"));
        assertTrue(text, text.contains("Expense Record"));
        assertTrue(text, text.contains("Amount: 12.50"));
        assertTrue(text, text.contains("Item: Paper rolls"));
        assertTrue(text, text.contains("Server: Anna"));
        assertTrue(text, text.contains("Time: 2024-05-01 09:15"));
        assertTrue(text, text.contains("Corner Shop"));
    }

    @Test
    public void giftCardLogReceipt() {
        GiftCard card = new GiftCard();
        card.setCardNumber("GC-1001");
        GiftCardLog log = new GiftCardLog();
        log.setTransactionType(1);
        log.setAmount(50);
        log.setBalance(80);
        log.setNote("Birthday");
        log.setTransactionTime("2024-05-02 10:00:00");
        // Transaction type 1 is expected to print as "Top up". The empty server name must leave
        // the Server row out.
        String text = printed(GiftCardLogReceipt.print(context, setting, card, log, ""));
        assertTrue(text, text.contains("Card number: GC-1001"));
        assertTrue(text, text.contains("Top up: 50.00"));
        assertTrue(text, text.contains("Balance: 80.00"));
        assertTrue(text, text.contains("Note: Birthday"));
        assertFalse(text, text.contains("Server:"));
    }

    @Test
    public void inventoryAdjustReceipt() {
        InventoryAdjust adjust = new InventoryAdjust();
        adjust.setAdjustDate("2024-05-03 08:00:00");
        String text = printed(InventoryAdjustReceipt.print(context, setting, adjust,
                Collections.singletonList(stockItem("Milk", 10, -3))));
        assertTrue(text, text.contains("Milk"));
        assertTrue(text, text.contains("Before adjustment: 10"));
        assertTrue(text, text.contains("Adjusted: -3"));
        // 10 before plus -3 adjusted gives 7 after.
        assertTrue(text, text.contains("After adjustment: 7"));
        assertTrue(text, text.contains("Inventory Adjustment"));
    }

    @Test
    public void inventoryCheckReceipt() {
        InventoryCheck check = new InventoryCheck();
        check.setCheckDate("2024-05-03 18:00:00");
        String text = printed(InventoryCheckReceipt.print(context, setting, check,
                Collections.singletonList(stockItem("Eggs", 10, 8))));
        assertTrue(text, text.contains("Recorded: 10"));
        assertTrue(text, text.contains("Counted: 8"));
        // 8 counted against 10 recorded gives a difference of -2.
        assertTrue(text, text.contains("Difference: -2"));
        assertTrue(text, text.contains("Time: 2024-05-03 18:00"));
    }

    @Test
    public void inventoryPurchaseReceipt() {
        InventoryPurchase purchase = new InventoryPurchase();
        purchase.setPurchaseDate("2024-05-04 11:00:00");
        String text = printed(InventoryPurchaseReceipt.print(context, setting, purchase,
                Collections.singletonList(stockItem("Flour", 5, 12.5))));
        assertTrue(text, text.contains("Before purchase: 5"));
        assertTrue(text, text.contains("Purchased: 12.5"));
        // 5 before plus 12.5 purchased gives 17.5 after.
        assertTrue(text, text.contains("After purchase: 17.5"));
        assertTrue(text, text.contains("Inventory Purchase"));
    }

    @Test
    public void workTimeReceipt() {
        WorkTime workTime = new WorkTime();
        workTime.setUserName("Ben");
        workTime.setPunchIn("2024-05-05 08:00:00");
        workTime.setPunchOut("2024-05-05 16:30:00");
        // The record is expected to show the staff name and the clock-out time without seconds,
        // and no "Clock in" row.
        String text = printed(WorkTimeReceipt.print(context, setting, workTime));
        assertTrue(text, text.contains("Clock Record"));
        assertTrue(text, text.contains("Staff: Ben"));
        assertTrue(text, text.contains("Clock out: 2024-05-05 16:30"));
        assertFalse(text, text.contains("Clock in:"));
    }

    @Test
    public void salesSummaryReceipt() {
        Customer customer = new Customer();
        customer.setAddress1("Rose Lane 4");
        customer.setAddress2("Flat 2");
        Order first = order();
        first.setCustomer(customer);
        Order second = order();
        second.setCustomer(customer);
        second.setAmount(20);
        second.setOrderPayments(Arrays.asList(payment("Card", 20)));
        // Two orders, 11 in cash and 20 by card, total 31. The customer's two address lines are
        // expected joined by a comma.
        String text = printed(SalesSummaryReceipt.print(context, setting, "Delivery", Arrays.asList(first, second),
                "Daily", "2024-05-01 00:00:00", "2024-05-01 23:59:00", "2024-05-02 07:00:00", "Anna"));
        assertTrue(text, text.contains("*** Daily ***"));
        assertTrue(text, text.contains("Rose Lane 4,Flat 2"));
        assertTrue(text, text.contains("Cash:11.00"));
        assertTrue(text, text.contains("Total\n31.00"));
        assertTrue(text, text.contains("Staff: Anna"));
    }

    @Test
    public void orderReceipt() {
        // With item and total quantity switched on, the total quantity row shows 1 + 1 + 1 = 3.
        setting.getDisplayOptions().put("displayItemQty", true);
        setting.getDisplayOptions().put("displayTotalQty", true);
        String text = printed(OrderReceiptRenderer.render(context, order(), orderItems(), setting, false));
        assertTrue(text, text.contains("Corner Shop"));
        assertTrue(text, text.contains("Coffee\n7.00\n3.50\n2"));
        assertTrue(text, text.contains("Quantity:\n3"));
        assertTrue(text, text.contains("Subtotal:\n11.00"));
        assertTrue(text, text.contains("Total:\n11.00"));
        assertTrue(text, text.contains("Cash:\n11.00"));
        assertTrue(text, text.contains("Thank you"));
    }

    @Test
    public void layoutSwitchChangesWhatIsPrinted() {
        // The last argument is true here, and both prints are expected to show REPRINT. The
        // invoice row is expected only after displayInvoiceNumber is set, so one order is printed
        // without it and then with it.
        String without = printed(OrderReceiptRenderer.render(context, order(), orderItems(), setting, true));
        setting.getDisplayOptions().put("displayInvoiceNumber", true);
        String with = printed(OrderReceiptRenderer.render(context, order(), orderItems(), setting, true));
        assertFalse(without, without.contains("Invoice: INV-0042"));
        assertTrue(with, with.contains("Invoice: INV-0042"));
        assertTrue(with, with.contains("REPRINT"));
    }
}
