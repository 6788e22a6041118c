/*
 * Lists all kitchen note groups in a drag-sortable list and opens the one that is tapped.
 * onActivityCreated gets the repository from the host and calls load. onDataLoaded takes the group
 * list from the "serviceData" entry of a result map and rebuilds the list. Dropping a row
 * renumbers every group and writes the new sequences through the repository. Tapping a row
 * highlights it only with edit permission, and always asks the host to open its detail.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.DragItemAdapter;
import app.adapter.ItemListAdapter;
import app.db.KitchenNoteRepository;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.MgrKitchenNoteActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment listing the kitchen note groups.
 */
public class KitchenNoteListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {


    private DragItemAdapter<KitchenNote> noteAdapter;

    private KitchenNoteRepository noteRepo;

    private MgrKitchenNoteActivity activity;

    private DragSortListView listView;

    private TextView emptyView;

    /**
     * Replaced on each onDataLoaded; refreshList and onItemClick read it, so it must be set before
     * either runs.
     */
    private List<KitchenNote> notes;

    public void onDataLoaded(Map<String, Object> result) {

        this.notes = (List<KitchenNote>) result.get("serviceData");

        refreshList();

    }

    /**
     * Shows the empty view instead of the list when there are no groups. It builds a new adapter
     * and drop listener on every call, so a selection made on the previous adapter is not carried
     * over.
     */
    public void refreshList() {
        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        noteAdapter = new DragItemAdapter<KitchenNote>(activity, notes) {
            @Override
            public void onOrderChanged() {
                // Sequences count down from the list size, so the first row ranks highest
                int id = items.size();
                Map<String, Integer> map = new HashMap<>();
                for (int i = 0; i < items.size(); i++) {
                    String key = items.get(i).getId() + "";
                    int sequence = id - i;
                    map.put(key, sequence);
                    items.get(i).setSequence(sequence);
                }
                // For three groups the first gets sequence 3 and the last gets 1, sent as a map
                // from the id text to the sequence.
                noteRepo.updateSequences(true, map);
            }

            @Override
            public void bindView(KitchenNote note, View v) {
                ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) v.getTag();
                // Only the row whose id matches selectedId gets the selected color. Recycled views
                // are reset to transparent otherwise.
                if (this.selectedId == note.getId()) {
                    holder.backgroundView.setBackgroundResource(R.color.item_selected);
                } else {
                    holder.backgroundView.setBackgroundResource(R.color.transparent);
                }
                holder.nameView.setText(note.getName());
            }

        };
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop back onto the same position is ignored; otherwise the group moves and all
                // groups are renumbered.
                if (from != to) {
                    KitchenNote item = (KitchenNote) noteAdapter.getItem(from);
                    noteAdapter.removeItem(from);
                    noteAdapter.insertItem(item, to);
                    noteAdapter.onOrderChanged();
                }
            }
        });
        listView.setAdapter(noteAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noteRepo = activity.getNoteRepo();
        noteRepo.load();
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (MgrKitchenNoteActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mgr_kitchen_note_list, container, false);

        emptyView = rootView.findViewById(R.id.emptyView);

        listView = rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KitchenNote note = notes.get(position);

        if (activity.hasEditPermission()) {
            // The id is narrowed to int to match selectedId.
            this.noteAdapter.setSelectedId((int) note.getId());
            noteAdapter.notifyDataSetChanged();
        }
        activity.openNoteDetail(note);

    }


}
