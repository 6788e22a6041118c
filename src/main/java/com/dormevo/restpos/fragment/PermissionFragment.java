/*
 * Lets a manager switch the Open and Edit flags of each function for one role and save them.
 * onCreateView picks the role from the host's user types by the argument position. onViewCreated
 * asks the host presenter to load that role's permissions, and the presenter answers through
 * update, which fills the list. The checkboxes change the RolePermission objects in place, and
 * Save sends the same list back through savePermissions.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.RolePermissionActivity;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One role's permissions: per function the Open (bit 1) and Edit (bit 2) bits; the other bits of a
 * value are kept as they are. The role is the position "bundlePermission" in the host's list.
 */
public class PermissionFragment extends BaseFragment2 {

    /**
     * Set in onCreateView, so every later method depends on that having run.
     */
    private RolePermissionActivity host;
    /**
     * Stays null when there is no valid position, so no permissions are loaded.
     */
    private UserType userType;
    /**
     * Replaced by update; the checkboxes change these objects in place, and Save sends this same
     * list.
     */
    private List<RolePermission> permissions = new ArrayList<>();
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_permission, container, false);
        host = (RolePermissionActivity) requireActivity();
        listView = v.findViewById(R.id.listView);
        View save = v.findViewById(R.id.btnSave);
        save.setOnClickListener(this);
        // A missing argument or a missing key both give -1; the screen then shows no role and no
        // Save button.
        int position = getArguments() == null ? -1 : getArguments().getInt("bundlePermission", -1);
        if (position < 0) {
            save.setVisibility(View.GONE);
            return v;
        }
        // position must lie inside the host's list, or get throws IndexOutOfBoundsException.
        userType = host.getUserTypes().get(position);
        ((TextView) v.findViewById(R.id.tvRole)).setText(userType.getName());
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (userType != null) {
            // Loading waits until after onCreateView, so listView exists when update arrives.
            host.getPresenter().loadPermissions(userType.getId());
        }
    }

    @SuppressWarnings("unchecked")
    public void update(Map<String, Object> map) {
        // Expects the presenter's result to hold a List<RolePermission> under "serviceData".
        permissions = (List<RolePermission>) map.get("serviceData");
        listView.setAdapter(new PermissionAdapter());
    }

    public void save(Map<String, Object> map) {
        // Only a confirmation is shown; the map is not read.
        Toast.makeText(host, R.string.msgSaved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSave) {
            // Sends the list as currently edited; nothing is copied, so unsaved ticks are
            // included.
            host.getPresenter().savePermissions(permissions);
        }
    }

    private class PermissionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return permissions.size();
        }

        @Override
        public Object getItem(int position) {
            return permissions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so bind must reset each checkbox for the new permission
                // below.
                convertView = LayoutInflater.from(host).inflate(R.layout.adapter_permission, parent, false);
            }
            RolePermission p = permissions.get(position);
            ((TextView) convertView.findViewById(R.id.tvFunction))
                    .setText(getString(R.string.lbFunction, p.getFunctionId()));
            bind(convertView.findViewById(R.id.cbOpen), p, 1);
            bind(convertView.findViewById(R.id.cbEdit), p, 2);
            return convertView;
        }

        private void bind(CheckBox box, RolePermission p, int bit) {
            // The listener is cleared first, so setChecked on a recycled row does not write into
            // the permission that row showed before.
            box.setOnCheckedChangeListener(null);
            // Example: a value of 5 (binary 101) checks Open (5 & 1 = 1) and leaves Edit clear (5
            // & 2 = 0).
            box.setChecked((p.getFunctionValue() & bit) == bit);
            // Only the one bit changes: ticking Edit on 5 gives 5 | 2 = 7, then clearing Open
            // gives 7 & ~1 = 6, and bit 4 is kept throughout.
            box.setOnCheckedChangeListener((b, checked) -> p.setFunctionValue(
                    checked ? p.getFunctionValue() | bit : p.getFunctionValue() & ~bit));
        }
    }
}
