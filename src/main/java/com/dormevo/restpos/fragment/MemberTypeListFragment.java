/*
 * Lists member types as "name discount%" rows. After the view is created, the hosting
 * MemberTypeActivity's presenter is asked to load the types. setTypes or refreshTypes replaces
 * both the type list and its rows. A row tap passes the matching MemberType to showTypeDetail, and
 * the Add menu item passes null to the same method.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.MemberTypeActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.number.QuantityFormatter;

/** The member types with their discounts; a tap opens the type, Add a new one. */
public class MemberTypeListFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {

    /**
     * Kept in the same order as rows, so a tapped row position picks its MemberType.
     */
    private final List<MemberType> types = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private MemberTypeActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the Add item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MemberTypeActivity) requireActivity();
        View root = inflater.inflate(R.layout.simple_list, container, false);
        ListView listView = root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.emptyView);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.getPresenter().loadTypes();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            activity.showTypeDetail(null);
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showTypeDetail(types.get(position));
    }

    public void setTypes(List<MemberType> types) {
        // Same as refreshTypes.
        refreshTypes(types);
    }

    public void refreshTypes(List<MemberType> types) {
        this.types.clear();
        // Copied into the fragment's own list, so later changes to the caller's list do not shift
        // row positions.
        this.types.addAll(types);
        rows.clear();
        for (MemberType t : types) {
            // E.g. a discount of 10 gives the name followed by "10%", as QuantityFormatter formats
            // 10.
            rows.add(t.getName() + "  " + QuantityFormatter.format(t.getDiscount()) + "%");
        }
        // Rows set before the view exists still show, because onCreateView binds the adapter to
        // this same list; only the notify and the empty view wait for the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
