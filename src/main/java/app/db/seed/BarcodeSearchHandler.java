/*
 * Looks up the item whose barcode matches the text in a field, when the search button is clicked
 * or Enter is released. The text is passed through BarcodeFormatter.format and then compared with
 * barcodes 1 to 3 of each item. On a match the field is cleared and the item goes to the listener;
 * if nothing matches, a not-found toast is shown.
 */
package app.db.seed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dormevo.pos.bean.Item;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import util.BarcodeFormatter;

/** Finds the item whose barcode is typed in a field, on its search button or the Enter key. */
public class BarcodeSearchHandler implements View.OnClickListener, View.OnKeyListener {

    public interface BarcodeListener {
        void onItemFound(Item item);
    }

    private final Context context;
    private final EditText field;
    /**
     * The caller's list is kept as given, so items the caller adds or removes later are seen by
     * the next search.
     */
    private final List<Item> items;
    private BarcodeListener listener;

    public BarcodeSearchHandler(Context context, EditText field, List<Item> items) {
        this.context = context;
        this.field = field;
        this.items = items;
    }

    public void setBarcodeListener(BarcodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        search();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter searches, so one press searches once; the key-down returns
        // false and is not consumed.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        String code = BarcodeFormatter.format(field.getText().toString());
        // An empty formatted code returns without a toast.
        if (code.isEmpty()) {
            return;
        }
        // Items are checked in list order, and the first one with a matching barcode wins.
        for (Item item : items) {
            if (code.equals(item.getBarCode1()) || code.equals(item.getBarCode2()) || code.equals(item.getBarCode3())) {
                // The field is cleared even when no listener is set.
                field.setText("");
                if (listener != null) {
                    listener.onItemFound(item);
                }
                return;
            }
        }
        Toast.makeText(context, R.string.msgItemNotFound, Toast.LENGTH_SHORT).show();
    }
}
