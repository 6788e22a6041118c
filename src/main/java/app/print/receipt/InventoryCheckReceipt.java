/*
 * Renders an inventory count slip. For each item, it compares the quantity on hand with the
 * counted quantity and prints the difference. drawTitle places only a separator and titleGap, and
 * drawFooter prints the slip title and the count date after the items. The static print method
 * builds an instance and returns the inherited render() bitmap, and all rows advance the inherited
 * y cursor by lineHeight.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.date.DateFormatter;
import app.util.number.QuantityFormatter;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import java.util.List;

public class InventoryCheckReceipt extends BaseReceiptPrinter {

    private final InventoryCheck check;
    /**
     * Every item needs a non-null getAnalysis(), read for the quantity before the count.
     */
    private final List<InventoryOperationItem> items;

    private InventoryCheckReceipt(Context context, POSPrinterSetting printerSetting, InventoryCheck check,
                                   List<InventoryOperationItem> items) {
        super(context, printerSetting);
        this.check = check;
        this.items = items;
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting, InventoryCheck check,
                               List<InventoryOperationItem> items) {
        InventoryCheckReceipt driver = new InventoryCheckReceipt(context, printerSetting, check, items);
        return driver.render();
    }

    @Override
    protected void drawBody() {

        // Each item uses five rows: a separator, the name, before, counted and difference. With an
        // empty list, only the title separator and the footer are drawn.
        for (InventoryOperationItem item : items) {
            // Draw dash line.
            y = y + lineHeight;
            canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

            y = y + lineHeight;
            itemPaint.setTextSize(textSize);
            canvas.drawText(item.getItemName(), left, y, itemPaint);

            y = y + lineHeight;
            itemPaint.setTextSize(textSize);
            String before = QuantityFormatter.format(item.getAnalysis().getQty(), 2);
            canvas.drawText(context.getString(R.string.beforeCheckM) + " " + before, left, y, itemPaint);

            y = y + lineHeight;
            // The "after" figure is the counted number itself, not a sum.
            String after = QuantityFormatter.format(item.getCheckNum(), 2);
            canvas.drawText(context.getString(R.string.afterCheckM) + " " + after, left, y, itemPaint);

            y = y + lineHeight;
            // The difference is counted minus before; for example, 10 on record and 8 counted
            // prints -2, and a positive value means more were counted than recorded.
            String differ = QuantityFormatter.format(item.getCheckNum() - item.getAnalysis().getQty(), 2);
            canvas.drawText(context.getString(R.string.differQuantityM) + " " + differ, left, y, itemPaint);

        }
    }

    @Override
    protected void drawTitle() {
        // Draw dash line
        y = y + lineHeight;
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

        y = y + titleGap;
    }

    @Override
    protected void drawFooter() {
        // The title baseline is placed one row after footerGap, below the last item.
        y = y + footerGap + lineHeight;
        titlePaint.setTextSize(textSize);
        String title = context.getString(R.string.checkBill);
        canvas.drawText(title, center, y, titlePaint);
        y = y + lineHeight;
        itemPaint.setTextSize(textSize);
        String dateTime = context.getString(R.string.lbPrintOrderTimeM) + " " +
                DateFormatter.format(check.getCheckDate(), dateFormat, timeFormat);
        canvas.drawText(dateTime, left, y, itemPaint);
    }
}
