/*
 * A note dialog that also offers the stored kitchen notes. It loads the note categories from the
 * activity's presenter once, after the base has set activity, and provides an adapter that draws
 * each category by name and highlights the one at selectedIndex. Subclasses create the grids and
 * adapters and keep selectedIndex up to date.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.retail.pos.st.R;

import java.util.List;

/**
 * The note dialog with the stored kitchen notes: a grid of note categories and one of the chosen
 * category's notes beside the note field.
 */
public abstract class TakeOrderBaseDialog extends OrderItemNoteDialog {

    protected GridView categoryGrid;
    protected GridView itemGrid;
    protected CategoryAdapter categoryAdapter;
    protected List<KitchenNote> categories;
    /**
     * Starts at 0, so the first category is highlighted until a subclass changes the value.
     */
    protected int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because activity is set there.
        categories = activity.getPresenter().getKitchenNotes();
    }

    /** The note categories, the chosen one highlighted. */
    class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a TextView; otherwise a new row is
            // inflated.
            TextView view = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            view.setText(categories.get(position).getName());
            // The highlight depends only on selectedIndex, so the grid must redraw, for example
            // through notifyDataSetChanged, when the selection changes.
            view.setBackgroundResource(position == selectedIndex ? R.color.item_selected : android.R.color.transparent);
            return view;
        }
    }
}
