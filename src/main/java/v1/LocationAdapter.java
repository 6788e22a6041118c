/*
 * Shows locations as single-line rows, each row's text taken from the Field's toString; update
 * clears the rows and adds the new list.
 */
package v1;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dormevo.pos.bean.Field;

import java.util.List;

/** Rows of location names. */
public class LocationAdapter extends ArrayAdapter<Field> {

    public LocationAdapter(Context context, List<Field> locations) {
        super(context, android.R.layout.simple_list_item_1);
        addAll(locations);
    }

    public void update(List<Field> locations) {
        clear();
        addAll(locations);
    }
}
