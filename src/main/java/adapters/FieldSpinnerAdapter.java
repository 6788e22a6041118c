/*
 * Backs a spinner with a caller-owned list: each dropdown row is the platform's single-TextView
 * dropdown layout, reused when the spinner offers one, and the abstract bindView writes that
 * entry's text into it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A spinner over a list; the subclass puts each entry's text into the row. */
public abstract class FieldSpinnerAdapter<T> extends BaseAdapter {

    private final List<T> list;
    private final Context context;

    public FieldSpinnerAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Called for every row shown, new or reused, so it must set the text each time; a reused row
     * otherwise keeps its earlier entry's text.
     */
    public abstract void bindView(TextView tv, int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        bindView((TextView) convertView, position);
        return convertView;
    }
}
