package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevo.retail.pos.st.R;

import java.util.List;

/**
 * Adapter of the drag-sort lists: rows of R.layout.adapter_drag_item with an
 * {@link ItemListAdapter.ItemViewHolder} tag. Subclasses bind a row (bindView or bindItem) and
 * store the order after a drop (onOrderChanged or saveSequence).
 */
public abstract class DragItemAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> items;
    /** The same list as {@link #items}. */
    protected List<T> list;
    protected int selectedId = -1;

    public DragItemAdapter(Context context, List<T> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<T> items) {
        this.items = items;
        this.list = items;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void removeItem(int position) {
        items.remove(position);
    }

    public void insertItem(T item, int position) {
        items.add(position, item);
    }

    public void onOrderChanged() {
        saveSequence();
    }

    public void saveSequence() {
    }

    public void bindView(T item, View view) {
        bindItem(item, view);
    }

    public void bindItem(T item, View view) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_drag_item, parent, false);
            convertView.setTag(new ItemListAdapter.ItemViewHolder(convertView));
        }
        bindView(items.get(position), convertView);
        return convertView;
    }

    /** The item screens' names for the row moves and the order change. */
    public void removeAt(int position) {
        removeItem(position);
    }

    public void insertAt(T item, int position) {
        insertItem(item, position);
    }

    public void onSequenceChanged() {
        onOrderChanged();
    }

    public void insert(T item, int position) {
        insertItem(item, position);
    }

    /** Marks the row of the item with this id. */
    public void setSelectedIndex(int id) {
        setSelectedId(id);
    }
}
