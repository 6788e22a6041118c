package dialog;

import android.content.Context;

import com.dormevo.pos.bean.Table;

import java.util.List;

import common.SelectionListeners;

/** The tables a takeout order can move to (see {@link TableSelectDialog}). */
public class TableTransferDialog extends TableSelectDialog {

    public TableTransferDialog(Context context, List<Table> tables, boolean freeOnly) {
        super(context, tables, freeOnly);
    }

    public void setOnItemSelectedListener(SelectionListeners.OnItemSelectedListener<Table> listener) {
        setOnTableSelectedListener(listener::onItemSelected);
    }
}
