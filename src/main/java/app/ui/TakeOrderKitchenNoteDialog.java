/*
 * Kitchen-note picker in the take-order flow: one grid lists the note groups in categories, and a
 * second shows the notes of the group at selectedIndex. Tapping a group redraws both grids.
 * Tapping a note appends its name to noteInput, shows the clear button and moves the cursor to the
 * end. The title shows the item's name. initViews looks up its views in rootView, which
 * onCreateView inflates.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.BaseOrderAdapter;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

public class TakeOrderKitchenNoteDialog extends TakeOrderBaseDialog {


    private NoteAdapter noteAdapter;

    @Override
    public void initViews() {

        categoryGrid = rootView.findViewById(R.id.gridview_category);
        itemGrid = rootView.findViewById(R.id.gridview_item);

        categoryAdapter = new CategoryAdapter();
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setSelection(selectedIndex);

        // With no groups, neither the note adapter nor the group click listener is created, so the
        // item grid stays empty.
        if (categories.size() > 0) {
            noteAdapter = new NoteAdapter(activity);
            noteAdapter.setNotes(categories.get(selectedIndex).getListNote());

            itemGrid.setAdapter(noteAdapter);
            categoryGrid.setOnItemClickListener((adapterView, view, position, id) -> {
                selectedIndex = position;
                categoryAdapter.notifyDataSetChanged();
                // Switching groups swaps the adapter's list instead of creating a new adapter.
                showNotes(categories.get(selectedIndex).getListNote());
            });
        }

        TextView dlgTitle = rootView.findViewById(R.id.dlgTitle);
        dlgTitle.setText(item.getItemName());
    }

    protected void showNotes(List<KitchenNote> temp) {
        noteAdapter.setNotes(temp);
        noteAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Views left in the container are removed before the new layout is inflated.
        if (container != null) {
            container.removeAllViews();
        }

        // The vertical or horizontal layout is chosen from the stored layout preference.
        if (prefManager.isVerticalLayout()) {
            rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_kitchen_note_vertical, container, false);
        } else {
            rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_kitchen_note_horizental, container, false);
        }

        return rootView;
    }

    class NoteAdapter extends BaseOrderAdapter {

        /**
         * Starts empty so getCount works before setNotes. setNotes stores the caller's list
         * itself, not a copy.
         */
        private List<KitchenNote> notes = new ArrayList<>();

        NoteAdapter(BaseOrderActivity context) {
            super(context);

        }

        void setNotes(List<KitchenNote> notes) {
            this.notes = notes;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            NoteViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_order_kitchen_item_item, parent, false);
                holder = new NoteViewHolder();
                holder.nameView = convertView.findViewById(R.id.tv_name);
                holder.clickLayout = convertView.findViewById(R.id.rl_click_change);
                // Text size comes from the preference and is applied only when a row view is first
                // created.
                holder.nameView.setTextSize(prefManager.getTextSize());
                convertView.setTag(holder);
            } else {
                holder = (NoteViewHolder) convertView.getTag();
            }
            KitchenNote note = (KitchenNote) getItem(position);

            // A new listener is set on every bind because recycled rows show different notes.
            holder.clickLayout.setOnClickListener(new NoteClickListener(note));

            holder.nameView.setText(note.getName());

            return convertView;
        }

        class NoteViewHolder {
            TextView nameView;
            RelativeLayout clickLayout;
        }

        class NoteClickListener implements View.OnClickListener {

            private final KitchenNote note;

            NoteClickListener(KitchenNote note) {
                this.note = note;
            }

            @Override
            public void onClick(View v) {

                // With "Less salt" already typed, tapping "No ice" gives "Less salt No ice"; with
                // an empty input, the name alone is set.
                if (!TextUtils.isEmpty(noteInput.getText().toString())) {
                    noteInput.setText(noteInput.getText().toString() + " " + note.getName());
                } else {
                    noteInput.setText(note.getName());
                }

                clearButton.setVisibility(View.VISIBLE);
                noteInput.setSelection(noteInput.length());
                noteInput.requestFocus();

            }
        }
    }


}
