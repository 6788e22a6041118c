/*
 * Renders a sales summary report over a list of orders. It prints the store name, a starred
 * banner, optional from and to dates and a subtitle. Each order then gets its customer address
 * with its payment lines, followed by per-method payment totals and a grand total, and finally the
 * print date and an optional staff name. All content is drawn in drawBody, while drawTitle and
 * drawFooter only add the inherited gaps. paymentTotals aggregates the same order list that the
 * body draws row by row. Placement uses the inherited y cursor, advanced by lineHeight or by
 * multiples of textSize for wrapped address blocks.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import app.util.date.DateFormatter;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SalesSummaryReceipt extends BaseReceiptPrinter {

    private final String staffName;
    private final String fromDate;
    private final String toDate;
    private final String printDate;
    private final String subtitle;
    private final String banner;
    private final List<Order> orders;

    private SalesSummaryReceipt(Context context, POSPrinterSetting printerSetting, String subtitle,
            List<Order> orders, String banner, String fromDate, String toDate, String printDate, String staffName) {
        super(context, printerSetting);
        this.orders = orders;
        this.staffName = staffName;
        this.subtitle = subtitle;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.printDate = printDate;
        // The banner is wrapped in stars once, at construction; a null banner becomes "*** null
        // ***" through string concatenation.
        this.banner = "*** " + banner + " ***";
    }

    /**
     * Joins the non-empty address lines with commas and no spaces; for example, "12 Main St", ""
     * and "Springfield" give "12 Main St,Springfield". If all three are empty, the result is "".
     * The customer must be non-null.
     */
    private String formatAddress(Customer customer) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(customer.getAddress1())) {
            builder.append(customer.getAddress1());
        }
        if (!TextUtils.isEmpty(customer.getAddress2())) {
            if (builder.length() > 0) builder.append(",");
            builder.append(customer.getAddress2());
        }
        if (!TextUtils.isEmpty(customer.getAddress3())) {
            if (builder.length() > 0) builder.append(",");
            builder.append(customer.getAddress3());
        }
        return builder.toString();
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting, String subtitle,
            List<Order> orders, String banner, String fromDate, String toDate, String printDate, String staffName) {
        SalesSummaryReceipt driver = new SalesSummaryReceipt(context, printerSetting, subtitle,
                orders, banner, fromDate, toDate, printDate, staffName);
        return driver.render();
    }

    @Override
    protected void drawTitle() {
        // The title area only reserves titleGap, since the store name and banner are drawn by
        // drawBody.
        y = y + titleGap;
    }

    /**
     * Sums payment amounts per payment method name, with the map's insertion order giving
     * first-seen order. For example, Cash 10, Card 5 and then Cash 2 give Cash 12 and Card 5.
     */
    private LinkedHashMap<String, Double> paymentTotals(List<Order> orders) {
        LinkedHashMap<String, Double> total = new LinkedHashMap<>();
        double totalAmount = 0d;
        for (Order order : orders) {
            for (OrderPayment payment : order.getOrderPayments()) {
                if(total.containsKey(payment.getPaymentMethodName())) {
                    Double amount = total.get(payment.getPaymentMethodName()) + payment.getAmount();
                    total.put(payment.getPaymentMethodName(), amount);
                }else {
                    total.put(payment.getPaymentMethodName(), payment.getAmount());
                }
            }
            // The grand total adds each order's amount rather than its payment lines, so it can
            // differ from the sum of the method rows.
            totalAmount +=  order.getAmount();
        }
        // The total entry, keyed by the localized label, is inserted last, so it prints after all
        // the method rows.
        total.put(resources.getString(R.string.lbTotal), totalAmount);
        return total;

    }

    @Override
    protected void drawBody() {

        if (!TextUtils.isEmpty(store.getName())) {
            y = y + lineHeight;
            canvas.drawText(store.getName(), center, y, titlePaint);
        }

        // Two rows are added before the banner, leaving a blank row under the store name.
        y = y + lineHeight + lineHeight;
        canvas.drawText(banner, center, y, titlePaint);

        // The dates, subtitle and later centred rows use titlePaint at textSize.
        titlePaint.setTextSize(textSize);
        if (!TextUtils.isEmpty(fromDate)) {
            String from = context.getString(R.string.rpFrom) + " " +
                    DateFormatter.format(fromDate, dateFormat, timeFormat);
            y = y + lineHeight;
            canvas.drawText(from, center, y, titlePaint);
        }

        if (!TextUtils.isEmpty(toDate)) {
            String to = context.getString(R.string.rpTo) + " " +
                    DateFormatter.format(toDate, dateFormat, timeFormat);
            y = y + lineHeight;
            canvas.drawText(to, center, y, titlePaint);
        }

        // Draw dash line.
        y = y + lineHeight;
        // The separators in this report sit 6 px below the middle of the row just reserved.
        canvas.drawLine(left, y - lineHeight / 2 + 6, right, y - lineHeight / 2 + 6, linePaint);

        y = y + lineHeight;
        canvas.drawText(subtitle, center, y, titlePaint);
        // An extra row after the subtitle means the first address block starts below it.
        y = y + lineHeight;

        for (Order order : orders) {
            // save and restore keep the translation to (left, y) local to drawing the wrapped
            // address.
            canvas.save();
            String customerName = formatAddress(order.getCustomer());
            // The width is measured on the whole unwrapped string, so an address wider than the
            // page always fails the fit test below.
            int nameWidth = (int) textPaint.measureText(customerName);
            // The address wraps to the space between the margins, with normal alignment and no
            // extra line spacing.
            StaticLayout layout = new StaticLayout(customerName, textPaint,
                    pageWidth - left * 2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

            canvas.translate(left, y);
            layout.draw(canvas);
            canvas.restore();

            List<OrderPayment> orderPayments = order.getOrderPayments();
            for (int i = 0; i < orderPayments.size(); i++) {
                OrderPayment payment = orderPayments.get(i);
                String amount = amountFormatter.format(payment.getAmount());
                String paymentInfo = String.format(context.getString(R.string.semicolon), payment.getPaymentMethodName()) + amount;
                int amountWidth = (int) amountPaint.measureText(paymentInfo);
                // Only the first payment may share a row with the address; each later payment
                // starts one lineHeight further down.
                if (i == 0) {
                    // if the customer address and the payment don't have enough space to fit in
                    if (pageWidth - left * 2 - nameWidth - PAYMENT_MARGIN < amountWidth) {
                        // When it does not fit, y moves past all address lines plus one more, plus
                        // a quarter of textSize, so the payment sits on its own row below the
                        // address.
                        y = (int) (y + textSize * (layout.getLineCount() + 1) + textSize / 4);
                    } else {
                        // When it fits, y moves to the baseline region of the address's last line,
                        // so the payment shares that row.
                        y = y + (int) (textSize * layout.getLineCount());
                    }
                } else {
                    y = y + lineHeight;
                }
                // The payment text is drawn at x = right with amountPaint, while the address
                // starts at left.
                canvas.drawText(paymentInfo, right, y, amountPaint);
                // A small gap of lineHeight / 8 follows each payment row.
                y = y + (int) (lineHeight / 8);
            }
            // Orders without payments still move y past their address block so the next order does
            // not overlap it.
            if (orderPayments.isEmpty()) {
                y = y + (int) (textSize * layout.getLineCount());
            }
            // A quarter-row gap separates consecutive orders.
            y = y + lineHeight / 4;
        }

        // Draw dash line.
        y = y + lineHeight;
        canvas.drawLine(left, y - lineHeight / 2 + 6, right, y - lineHeight / 2 + 6, linePaint);

        LinkedHashMap<String, Double> totals = paymentTotals(orders);
        // One row per method, then the total row, each with the label at left and the formatted
        // amount at right.
        for (Map.Entry<String, Double> entry : totals.entrySet()) {
            y = y + lineHeight;
            canvas.drawText(entry.getKey(), left, y, itemPaint);
            String amountTotal = amountFormatter.format(entry.getValue());
            canvas.drawText(amountTotal, right, y, amountPaint);
        }

        // Draw dash line.
        y = y + lineHeight;
        canvas.drawLine(left, y - lineHeight / 2 + 6, right, y - lineHeight / 2 + 6, linePaint);


        // print date
        y = y + lineHeight;
        titlePaint.setTextSize(textSize);
        // The printed date comes from the printDate argument, not the current clock.
        String dateMessage = context.getString(R.string.lbDateM) + " " +
                DateFormatter.format(printDate, dateFormat, timeFormat);
        canvas.drawText(dateMessage, center, y, titlePaint);


        // The staff row appears only for a non-null, non-empty name.
        if (!TextUtils.isEmpty(staffName)) {
            y = y + lineHeight;
            String staff = context.getString(R.string.lbStaffM) + " " + staffName;
            canvas.drawText(staff, center, y, titlePaint);
        }
    }

    @Override
    protected void drawFooter() {
        y = y + footerGap;
    }
}
