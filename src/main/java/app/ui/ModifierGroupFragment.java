/*
 * Shows the modifier groups as a drag-sortable list. After the activity is created, the host's
 * SortService is asked to load the groups; setServiceData receives them, and setupList builds a
 * DragItemAdapter over them. Dropping an item at a new place moves it in the adapter and renumbers
 * every group's sequence, which is sent back through SortService. Tapping a group highlights it in
 * two-pane mode and passes it to the host.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrModifierActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import app.presenter.SortService;
import app.adapter.DragItemAdapter;
import app.adapter.ItemListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifierGroupFragment extends BaseFragment2 {

    private DragSortListView listView;
    private TextView emptyView;
    private DragItemAdapter<ModifierGroup> adapter;
    private MgrModifierActivity activity;
    private List<ModifierGroup> modifierGroups;
    private SortService sortService;

    public void setServiceData(Map<String, Object> mData) {
        // Unchecked cast: the serviceData entry must be a List of ModifierGroup, or a
        // ClassCastException surfaces when an element is read.
        this.modifierGroups = (List<ModifierGroup>) mData.get("serviceData");
        setupList();
    }

    /**
     * Needs the views from onCreateView and a non-null group list. The empty view is shown only
     * when the list has no groups.
     */
    public void setupList() {
        if (modifierGroups.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter = new DragItemAdapter<ModifierGroup>(activity, modifierGroups) {

            @Override
            public void saveSequence() {
                // The first item in the list gets the highest sequence
                int maxSequence = list.size();
                Map<String, Integer> sequenceMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    String id = "" + list.get(i).getId();
                    // Example with three groups: positions 0, 1 and 2 get sequences 3, 2 and 1.
                    // The model objects are updated in place, and the same values go to
                    // SortService keyed by each id as a string.
                    int sequence = maxSequence - i;
                    sequenceMap.put(id, sequence);
                    list.get(i).setSequence(sequence);
                }

                sortService.updateSequence(true, sequenceMap);
            }

            @Override
            public void bindItem(ModifierGroup item, View view) {

                ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) view.getTag();
                // selectedId is set by the click listener in two-pane mode. The matching row gets
                // the selected color and every other row is reset to transparent, because list
                // rows are reused.
                if (selectedId == item.getId()) {
                    holder.layout.setBackgroundResource(R.color.item_selected);
                } else {
                    holder.layout.setBackgroundResource(R.color.transparent);
                }
                holder.nameView.setText(item.getName());
            }
        };

        listView.setDropListener(new DragSortListView.DropListener() {

            @Override
            public void drop(int from, int to) {

                // A drop in the same place changes nothing and is not saved. Otherwise the item is
                // removed and then reinserted at the target index, and the whole list is
                // renumbered.
                if (from != to) {
                    ModifierGroup item = (ModifierGroup) adapter.getItem(from);
                    adapter.removeItem(from);
                    adapter.insertItem(item, to);
                    adapter.saveSequence();
                }
            }
        });

        listView.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sortService = activity.getSortService();
        sortService.loadModifierGroups();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (MgrModifierActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_modifier_list, container, false);
        listView = (DragSortListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        listView.setOnItemClickListener(new ModifierGroupClickListener());
        return view;
    }

    private class ModifierGroupClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ModifierGroup mg = modifierGroups.get(position);
            if (activity.isTwoPane()) {
                // The row is highlighted only in two-pane mode; the group is passed to the host in
                // both modes.
                adapter.setSelectedId((int) mg.getId());
                adapter.notifyDataSetChanged();
            }

            activity.selectModifierGroup(mg);
        }
    }
}
