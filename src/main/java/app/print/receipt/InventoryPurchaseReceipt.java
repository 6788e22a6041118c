/*
 * Renders an inventory purchase slip. For each item, it shows the stock before the purchase, the
 * quantity purchased, and the stock after. drawTitle places only a separator and titleGap, and
 * drawFooter prints the slip title and the purchase date below the items. The static print method
 * builds an instance and returns the inherited render() bitmap; every row advances the inherited y
 * cursor by lineHeight.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.date.DateFormatter;
import app.util.number.QuantityFormatter;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.retail.pos.st.R;

import java.util.List;

public class InventoryPurchaseReceipt extends BaseReceiptPrinter {

    private final InventoryPurchase purchase;
    /**
     * Each item must have a non-null getAnalysis(), which supplies the stock before the purchase.
     */
    private final List<InventoryOperationItem> items;

    private InventoryPurchaseReceipt(Context context, POSPrinterSetting printerSetting,
                                     InventoryPurchase purchase, List<InventoryOperationItem> items) {
        super(context, printerSetting);
        this.purchase = purchase;
        this.items = items;
    }

    public static Bitmap print(Context context, POSPrinterSetting printerSetting,
                               InventoryPurchase purchase, List<InventoryOperationItem> items) {
        InventoryPurchaseReceipt driver = new InventoryPurchaseReceipt(context, printerSetting, purchase, items);
        return driver.render();
    }

    @Override
    protected void drawBody() {

        // Each item takes five rows: a separator, the name, before, purchased and after. An empty
        // list draws none.
        for (InventoryOperationItem item : items) {
            // Draw dash line.
            y = y + lineHeight;
            canvas.drawLine(left, y - lineHeight / 2 + 2, right, y - lineHeight / 2 + 2, linePaint);

            y = y + lineHeight;
            itemPaint.setTextSize(textSize);
            canvas.drawText(item.getItemName(), left, y, itemPaint);

            y = y + lineHeight;
            itemPaint.setTextSize(textSize);
            // The before quantity is kept as a double so the same value feeds both the before row
            // and the after sum.
            double before = item.getAnalysis().getQty();
            String beforeStr = QuantityFormatter.format(before, 2);
            canvas.drawText(context.getString(R.string.beforePurchase) + " " + beforeStr, left, y, itemPaint);

            y = y + lineHeight;
            // This local purchase shadows the field inside the loop; the field is used only in
            // drawFooter for the date.
            String purchase = QuantityFormatter.format(item.getQuantity(), 2);
            canvas.drawText(context.getString(R.string.purchaseQuantityM) + " " + purchase, left, y, itemPaint);

            y = y + lineHeight;
            // After is before plus the purchased quantity; for example, 5 on hand and 12 purchased
            // prints 17.
            String after = QuantityFormatter.format(before + item.getQuantity(), 2);
            canvas.drawText(context.getString(R.string.afterPurchaseM) + " " + after, left, y, itemPaint);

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
        // The title baseline sits one row after footerGap, below the last item.
        y = y + footerGap + lineHeight;
        titlePaint.setTextSize(textSize);
        String title = context.getString(R.string.purchaseBill);
        canvas.drawText(title, center, y, titlePaint);
        y = y + lineHeight;
        itemPaint.setTextSize(textSize);
        String dateTime = context.getString(R.string.lbPrintOrderTimeM) + " " +
                DateFormatter.format(purchase.getPurchaseDate(), dateFormat, timeFormat);
        canvas.drawText(dateTime, left, y, itemPaint);
    }
}
