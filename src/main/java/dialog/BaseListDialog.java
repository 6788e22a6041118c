package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.dialog.BaseDialog;

/** A list of rows; a tap hands the row's item to the result listener and closes. */
public class BaseListDialog extends BaseDialog {

    protected final ListView listView;

    public BaseListDialog(Context context) {
        super(context, R.layout.dialog_base_list);
        listView = findViewById(R.id.listView);
    }

    @SuppressWarnings("unchecked")
    protected void setRows(List<String> rows, final List<?> items) {
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onResult(items.get(position));
            }
            dismiss();
        });
    }
}
