/*
 * Turns the base vendor dialog's save and delete callbacks into a single callback that carries an
 * action code.
 */
package dialog;

import android.content.Context;

import com.dormevo.pos.bean.InventoryVendor;

import java.util.List;

/** The vendor dialog telling its listener what was done: 1 added, 2 changed, 3 deleted. */
public class InventoryVendorDialog extends app.dialog.InventoryVendorDialog {

    public interface OnVendorSelectedListener {
        void onVendorChanged(InventoryVendor vendor, int action);
    }

    /**
     * This is the vendor the dialog opened with. It is reported on delete because the delete
     * callback carries no vendor.
     */
    private final InventoryVendor shown;

    public InventoryVendorDialog(Context c, InventoryVendor vendor, List<InventoryVendor> list) {
        super(c, vendor, list);
        shown = vendor;
    }

    public void setListener(OnVendorSelectedListener listener) {
        // An id of 0 when saved means a new vendor, reported as action 1. Any other id means an
        // existing vendor, reported as action 2.
        setOnSaveListener((ItemSaveCallback<InventoryVendor>) v -> listener.onVendorChanged(v, v.getId() == 0 ? 1 : 2));
        setOnDeleteListener((ConfirmCallback) () -> listener.onVendorChanged(shown, 3));
    }
}
