/*
 * Edits the name and network address of one kitchen display, checked against the list of all
 * displays. Confirm checks, in order, that the name is not empty, that a non-empty address matches
 * the IP address pattern, and that no other display already uses it; the first failure marks its
 * field and the dialog stays open. On success the display is updated in place and passed to the
 * listener.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import util.EmailPatterns;

/** Name and network address of one kitchen display; an address may serve one display only. */
public class KitchenDisplayDialog extends BaseSelectDialog {

    private final KitchenDisplay display;
    private final List<KitchenDisplay> displays;
    private final EditText nameEdit;
    private final EditText addressEdit;

    @SuppressWarnings("unchecked")
    public KitchenDisplayDialog(Context context, KitchenDisplay display, List<KitchenDisplay> displays) {
        super(context, R.layout.dialog_kitchen_display);
        this.display = display;
        this.displays = displays;
        nameEdit = findViewById(R.id.etDisplayName);
        addressEdit = findViewById(R.id.etDisplayAddress);
        nameEdit.setText(display.getName());
        addressEdit.setText(display.getIp());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        // The base click runs first for every button, Confirm included.
        super.onClick(v);
        if (v != confirmButton) {
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(context.getString(R.string.errorEmpty));
            return;
        }
        // An empty address skips the format check, so a display may be saved without one.
        if (!address.isEmpty() && !EmailPatterns.IP_ADDRESS.matcher(address).matches()) {
            addressEdit.setError(context.getString(R.string.errorIpFormat));
            return;
        }
        // Another display is told apart by a differing id; an empty address never counts as taken,
        // so several displays may have none.
        for (KitchenDisplay other : displays) {
            if (other.getId() != display.getId() && !address.isEmpty() && address.equals(other.getIp())) {
                addressEdit.setError(context.getString(R.string.errorDisplayAddressUsed));
                return;
            }
        }
        display.setName(name);
        display.setIp(address);
        if (listener != null) {
            listener.onResult(display);
        }
        dismiss();
    }
}
