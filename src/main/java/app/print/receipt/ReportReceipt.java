/*
 * print makes a new instance and renders one bitmap. The title hook draws the store name, the
 * starred title and the optional range. The body draws, for each section, a rule, the section name
 * and its rows with count and right-aligned amount. The footer draws a rule, the print date and
 * the optional staff. Only y is moved.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.util.date.DateFormatter;
import app.util.number.QuantityFormatter;

/**
 * Prints report sections (close-out, shift, staff, sales reports): store, title, range, then each
 * section's rows as name, count and amount, then the print date and staff.
 */
public class ReportReceipt extends BaseReceiptPrinter {

    private final List<Report> reports;
    private final String title;
    private final String fromDate;
    private final String toDate;
    private final String printDate;
    private final String staffName;

    private ReportReceipt(Context context, POSPrinterSetting printerSetting, List<Report> reports, String title,
                          String fromDate, String toDate, String printDate, String staffName) {
        super(context, printerSetting);
        this.reports = reports;
        this.title = title;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.printDate = printDate;
        this.staffName = staffName;
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting, List<Report> reports, String title,
                               String fromDate, String toDate, String printDate, String staffName) {
        return new ReportReceipt(context, printerSetting, reports, title, fromDate, toDate, printDate, staffName).render();
    }

    @Override
    protected void drawTitle() {
        // An empty store name takes no row.
        if (!TextUtils.isEmpty(store.getName())) {
            y = y + lineHeight;
            canvas.drawText(store.getName(), center, y, titlePaint);
        }
        y = y + lineHeight;
        canvas.drawText("*** " + title + " ***", center, y, titlePaint);
        // Store name and title use the larger title size. The reset then applies to the dates and
        // footer for the rest of this render.
        titlePaint.setTextSize(textSize);
        // An empty or null date takes no row.
        if (!TextUtils.isEmpty(fromDate)) {
            y = y + lineHeight;
            canvas.drawText(context.getString(R.string.rpFrom) + " "
                    + DateFormatter.format(fromDate, dateFormat, timeFormat), center, y, titlePaint);
        }
        if (!TextUtils.isEmpty(toDate)) {
            y = y + lineHeight;
            canvas.drawText(context.getString(R.string.rpTo) + " "
                    + DateFormatter.format(toDate, dateFormat, timeFormat), center, y, titlePaint);
        }
        y = y + titleGap;
    }

    @Override
    protected void drawBody() {
        for (Report report : reports) {
            y = y + lineHeight;
            // Sits half a line above the new baseline plus 2 dots: with line height 32, that is 14
            // dots above it.
            canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);
            y = y + lineHeight;
            canvas.drawText(report.getName(), left, y, itemPaint);
            for (ReportItem item : report.getReportItems()) {
                // Null rows and rows with id -2 take no line.
                if (item == null || item.getId() == -2) {
                    continue;
                }
                y = y + lineHeight;
                String name = item.getName() == null ? "" : item.getName();
                // A count of 0 leaves the name without a count.
                if (item.getCount() != 0) {
                    name = name + "  " + QuantityFormatter.format(item.getCount());
                }
                canvas.drawText(name, left, y, itemPaint);
                // Right-aligned at the right margin on the same baseline as the name.
                canvas.drawText(amountFormatter.format(item.getAmount()), right, y, amountPaint);
            }
        }
    }

    @Override
    protected void drawFooter() {
        y = y + lineHeight;
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);
        y = y + lineHeight;
        canvas.drawText(context.getString(R.string.lbDateM) + " "
                + DateFormatter.format(printDate, dateFormat, timeFormat), center, y, titlePaint);
        if (!TextUtils.isEmpty(staffName)) {
            y = y + lineHeight;
            canvas.drawText(context.getString(R.string.lbStaffM) + " " + staffName, center, y, titlePaint);
        }
        // Adds blank space below the last row before the crop.
        y = y + footerGap;
    }
}
