/*
 * Shows two spinners over copies of the given lists. On Save, it passes the selected field of each
 * list to the listener and closes.
 */
package x1;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dormevo.pos.bean.Field;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;

/** Picks one field of each of two lists (the stock items' import: a category and a unit). */
public class PairPickerDialog extends BaseDialog {

    public interface PairListener {
        void onPaired(Field first, Field second);
    }

    private PairListener listener;

    public PairPickerDialog(Context context, List<Field> firstList, List<Field> secondList) {
        super(context, R.layout.dialog_pair_picker);
        Spinner first = findViewById(R.id.spFirst);
        Spinner second = findViewById(R.id.spSecond);
        first.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(firstList)));
        second.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(secondList)));
        findViewById(R.id.btnSave).setOnClickListener(v -> {
            // Nothing is reported when either list is empty or no listener is set, but the dialog
            // closes in every case. Spinner positions map straight to list indexes.
            if (!firstList.isEmpty() && !secondList.isEmpty() && listener != null) {
                listener.onPaired(firstList.get(first.getSelectedItemPosition()),
                        secondList.get(second.getSelectedItemPosition()));
            }
            dismiss();
        });
    }

    public void setOnPairedListener(PairListener listener) {
        this.listener = listener;
    }
}
