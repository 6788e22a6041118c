package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The stock menu's rows: one title each. */
public class InventoryMainAdapter extends ArrayAdapter<String> {

    public InventoryMainAdapter(Context context, List<String> titles) {
        super(context, android.R.layout.simple_list_item_1, titles);
    }
}
