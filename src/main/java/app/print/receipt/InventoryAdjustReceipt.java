/*
 * Renders an inventory adjustment slip. For each item, it shows the item name, the quantity on
 * hand before the adjustment, the adjustment, and the resulting quantity. drawTitle only places a
 * separator and titleGap; the slip's title text and the adjustment date are drawn last, in
 * drawFooter. The static print method creates an instance and returns the inherited render()
 * bitmap, with every row placed by advancing the inherited y cursor.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.date.DateFormatter;
import app.util.number.QuantityFormatter;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import java.util.List;

public class InventoryAdjustReceipt extends BaseReceiptPrinter {

    private final InventoryAdjust adjust;
    /**
     * Each item must have a non-null getAnalysis(), whose quantity is the "before" figure.
     */
    private final List<InventoryOperationItem> items;

    private InventoryAdjustReceipt(Context context, POSPrinterSetting printerSetting,
                                   InventoryAdjust adjust, List<InventoryOperationItem> items) {
        super(context, printerSetting);
        this.adjust = adjust;
        this.items = items;
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting,
                               InventoryAdjust adjust, List<InventoryOperationItem> items) {
        InventoryAdjustReceipt driver = new InventoryAdjustReceipt(context, printerSetting, adjust, items);
        return driver.render();
    }

    @Override
    protected void drawBody() {

        // Each item gets five rows: a separator, the name, before, adjustment and after. An empty
        // list draws no body rows.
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
            canvas.drawText(context.getString(R.string.beforeAdjustM) + " " + before, left, y, itemPaint);

            y = y + lineHeight;
            // This local adjust shadows the field of the same name inside the loop; the field is
            // read only in drawFooter.
            String adjust = QuantityFormatter.format(item.getQuantity(), 2);
            canvas.drawText(context.getString(R.string.adjustQuantityM) + " " + adjust, left, y, itemPaint);

            y = y + lineHeight;
            // After equals the before quantity plus the signed adjustment, computed here rather
            // than read from the item; for example, 10 on hand and an adjustment of -3 prints 7.
            String after = QuantityFormatter.format(item.getAnalysis().getQty() + item.getQuantity(), 2);
            canvas.drawText(context.getString(R.string.afterAdjustM) + " " + after, left, y, itemPaint);

        }
    }

    @Override
    protected void drawTitle() {
        // Draw dash line
        y = y + lineHeight;
        canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

        // Only a separator and the gap precede the items; the title is printed below them in the
        // footer.
        y = y + titleGap;

    }

    @Override
    protected void drawFooter() {
        // footerGap plus one row places the title baseline beneath the last item.
        y = y + footerGap + lineHeight;
        titlePaint.setTextSize(textSize);
        String title = context.getString(R.string.adjustBill);
        canvas.drawText(title, center, y, titlePaint);
        y = y + lineHeight;
        itemPaint.setTextSize(textSize);
        String dateTime = context.getString(R.string.lbPrintOrderTimeM) + " " +
                DateFormatter.format(adjust.getAdjustDate(), dateFormat, timeFormat);
        canvas.drawText(dateTime, left, y, itemPaint);

    }
}
