/*
 * Fills the header with the vendor name and the purchase total, then fills the body with one text
 * row per purchase line. Amounts go through the base dialog's currency formatter and quantities
 * through QuantityFormatter.
 */
package dialog;

import android.content.Context;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;

/** One saved purchase: vendor and total, and each line (quantity x unit cost = amount). */
public class InventoryPurchaseDetailDialog extends BaseDialog {

    public InventoryPurchaseDetailDialog(Context context, InventoryPurchase purchase, List<InventorySIOperationItem> items) {
        super(context, R.layout.dialog_inventory_operation_detail);
        // The title is the purchase date string as stored.
        setTitle(purchase.getPurchaseDate());
        ((TextView) findViewById(R.id.tvHeader)).setText(
                (purchase.getVendorName() == null ? "" : purchase.getVendorName() + " - ")
                        + currencyFormatter.format(purchase.getAmount()));
        // Each row reads "name: qty x cost = amount" and ends with a newline. The trim afterwards
        // drops the last newline, and an empty items list leaves the text empty.
        StringBuilder lines = new StringBuilder();
        for (InventorySIOperationItem line : items) {
            lines.append(line.getItem().getName()).append(": ")
                    .append(QuantityFormatter.format(line.getQty())).append(" x ")
                    .append(currencyFormatter.format(line.getCost())).append(" = ")
                    .append(currencyFormatter.format(line.getAmount())).append('\n');
        }
        ((TextView) findViewById(R.id.tvLines)).setText(lines.toString().trim());
    }
}
