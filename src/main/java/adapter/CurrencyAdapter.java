/*
 * Adapts currencies to rows of the built-in two-line layout: the first line shows the code and the
 * symbol joined by a space, the second shows the description. The list is held by reference, so
 * changes to it appear once notifyDataSetChanged is called.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.Currency;

import java.util.List;

/** One row per currency: code and symbol above its description. */
public class CurrencyAdapter extends BaseListAdapter {

    private final List<Currency> currencies;

    public CurrencyAdapter(Context context, List<Currency> currencies) {
        super(context);
        this.currencies = currencies;
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public Object getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the currencies' own ids, not their positions.
        return currencies.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a view is inflated only when none is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Currency c = currencies.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(c.getCode() + " " + c.getSymbol());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(c.getDesc());
        return convertView;
    }
}
