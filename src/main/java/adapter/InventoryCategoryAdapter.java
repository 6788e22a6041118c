package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dormevo.pos.bean.Field;

import java.util.List;

/** Category name rows over the fragment's own list. */
public class InventoryCategoryAdapter extends ArrayAdapter<Field> {

    public InventoryCategoryAdapter(Context context, List<Field> categories) {
        super(context, android.R.layout.simple_list_item_1, categories);
    }
}
