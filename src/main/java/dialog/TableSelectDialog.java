package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;

import com.dormevo.pos.bean.Table;

import java.util.ArrayList;
import java.util.List;

import picker.ItemPicker;

/**
 * The tables an order can move to, as a list; a tap picks one and closes the dialog. With
 * freeOnly the tables taken by an open order (status 1) are left out.
 */
public class TableSelectDialog extends AppCompatDialog {

    private final List<Table> tables = new ArrayList<>();
    private final ListView listView;
    private ItemPicker.OnItemPickedListener<Table> listener;

    public TableSelectDialog(Context context, List<Table> tables, boolean freeOnly) {
        super(context);
        for (Table table : tables) {
            if (!freeOnly || table.getStatus() == 0) {
                this.tables.add(table);
            }
        }
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, this.tables));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemPicked(this.tables.get(position));
            }
        });
        setContentView(listView);
    }

    public void setOnTableSelectedListener(ItemPicker.OnItemPickedListener<Table> listener) {
        this.listener = listener;
    }

    /** The tables offered. */
    public List<Table> getTables() {
        return tables;
    }

    /** Picks the table at the position, as a tap does. */
    public void select(int position) {
        listView.performItemClick(null, position, position);
    }

    /** The same pick, for callers holding a save listener (the older delivery screen). */
    public void setOnSaveListener(j1.DialogListeners.ItemSaveListener saveListener) {
        this.listener = saveListener::onSave;
    }
}
