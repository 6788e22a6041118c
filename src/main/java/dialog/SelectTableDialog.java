package dialog;

import android.content.Context;

import com.dormevo.pos.bean.Table;

import java.util.List;

/** The tables a dine-in order can move to (see {@link TableSelectDialog}). */
public class SelectTableDialog extends TableSelectDialog {

    public interface OnSelectListener {
        void onSelect(Table table);
    }

    public SelectTableDialog(Context context, List<Table> tables, boolean freeOnly) {
        super(context, tables, freeOnly);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        setOnTableSelectedListener(listener::onSelect);
    }
}
