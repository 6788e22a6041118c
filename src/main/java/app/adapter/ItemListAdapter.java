package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.dormevo.retail.pos.st.R;

/** The row of the drag-sort lists (R.layout.adapter_drag_item) and its view holder. */
public final class ItemListAdapter {

    private ItemListAdapter() {
    }

    public static class ItemViewHolder {
        public final View layout;
        public final View backgroundView;
        public final TextView nameView;

        public ItemViewHolder(View row) {
            layout = row;
            backgroundView = row;
            nameView = row.findViewById(R.id.name);
            selectLayout = row;
            colorLayout = row.findViewById(R.id.colorBox);
            background = colorLayout;
            name = nameView;
        }

        /** The restaurant item list's names for the swatch and the name. */
        public final View background;
        public final TextView name;

        /** The row (selection shade) and its colour swatch (the item's colour). */
        public final View selectLayout;
        public final View colorLayout;
    }
}
