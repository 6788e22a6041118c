/*
 * Supplies name suggestions for an auto-complete field. The Filter matches the lower-cased typed
 * text against every item's lower-cased name, and publishing replaces the adapter's shown list
 * with the matches. The full list is kept apart, so each query searches all items and not just the
 * last result.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.List;

/** Suggestions of a name field: the items whose name holds the typed text (any case). */
public class ItemSearchAdapter extends ArrayAdapter<Item> {

    private final List<Item> all;
    private final int resource;

    public ItemSearchAdapter(Context context, int resource, List<Item> items) {
        // The shown list and all are separate copies, so clear() in publishResults never empties
        // the master list or the caller's list.
        super(context, resource, new ArrayList<>(items));
        this.all = new ArrayList<>(items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view. The resource must be a layout whose root is a TextView, or the
        // cast throws.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<Item> found = new ArrayList<>();
                // A null constraint is treated as empty text, which every name contains, so all
                // items are returned.
                String typed = text == null ? "" : text.toString().toLowerCase();
                for (Item item : all) {
                    if (item.getName().toLowerCase().contains(typed)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                clear();
                addAll((List<Item>) results.values);
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // Puts the chosen item's name, rather than its toString, into the text field.
                return ((Item) result).getName();
            }
        };
    }
}
