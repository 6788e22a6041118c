/*
 * Shows item search results as rows of the built-in two-line layout, with the name above the price
 * in the money format. Row ids are the items' own ids. The adapter starts with an empty list, so
 * it can be attached before any search runs.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseDialog;

/** Rows of a name search: the item's name and price. */
public class SearchResultAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final NumberFormat money = BaseDialog.moneyFormat();
    private List<Item> items = new ArrayList<>();

    public SearchResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged to redraw. The list must not
     * be null, since getCount reads its size.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        Item item = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(money.format(item.getPrice()));
        return view;
    }
}
