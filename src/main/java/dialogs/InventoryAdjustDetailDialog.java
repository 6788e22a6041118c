/*
 * Builds two plain-text blocks, a header and one line per item, from the adjustment and its lines,
 * and shows them read-only in the detail layout. The dialog returns no result to a caller.
 */
package dialogs;

import android.content.Context;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.dialog.BaseDialog;
import app.util.number.QuantityFormatter;

/** One saved adjustment: its date, location and remark, and each line (stock before, change). */
public class InventoryAdjustDetailDialog extends BaseDialog {

    public InventoryAdjustDetailDialog(Context context, InventoryAdjust adjust, List<InventorySIOperationItem> items) {
        super(context, R.layout.dialog_inventory_operation_detail);
        setTitle(adjust.getAdjustDate());
        // The header joins location and remark with " - " only when both are present, so "Store A"
        // and "damaged" give "Store A - damaged". Either one alone stands without a separator, and
        // with neither the header is empty.
        StringBuilder head = new StringBuilder();
        if (adjust.getLocation() != null) {
            head.append(adjust.getLocation());
        }
        // An empty remark is skipped just like a null one.
        if (adjust.getRemark() != null && !adjust.getRemark().isEmpty()) {
            head.append(head.length() > 0 ? " - " : "").append(adjust.getRemark());
        }
        ((TextView) findViewById(R.id.tvHeader)).setText(head);
        StringBuilder lines = new StringBuilder();
        for (InventorySIOperationItem line : items) {
            // Each line shows the item's stock before the change, then the change. The "+" is
            // added only for zero or a positive change; a negative change gets no prefix here.
            lines.append(line.getItem().getName()).append(": ")
                    .append(QuantityFormatter.format(line.getItem().getQty())).append(" ")
                    .append(line.getQty() >= 0 ? "+" : "").append(QuantityFormatter.format(line.getQty())).append('\n');
        }
        ((TextView) findViewById(R.id.tvLines)).setText(lines.toString().trim());
    }
}
