/*
 * Lists the roles supplied by the host activity and forwards taps to it. The lifecycle fixes the
 * order: onAttach stores the host, onCreateView builds the list and its click listener, and
 * onActivityCreated picks the initial selection, fetches the roles and attaches RoleAdapter.
 * selectedPosition is the shared state: the click listener writes it and getView reads it to paint
 * the highlighted row.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.RolePermissionActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.List;

/**
 * List of user roles for RolePermissionActivity. Tapping a role hands its id to the activity.
 * In two-pane mode the tapped row is also highlighted.
 */
public class RolePermissionFragment extends BaseFragment2 {

    private RoleAdapter adapter;
    private List<UserType> userTypes;
    private RolePermissionActivity activity;
    private ListView listView;
    /**
     * Index of the highlighted row; -1 matches no row index, so nothing is highlighted outside
     * two-pane mode.
     */
    private int selectedPosition;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // In two-pane mode the first row starts highlighted, so a role is marked before any tap.
        if (activity.isTwoPane()) {
            selectedPosition = 0;
        } else {
            selectedPosition = -1;
        }

        userTypes = activity.getUserTypes();
        adapter = new RoleAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (RolePermissionActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mgr_role_permission_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (activity.isTwoPane()) {
                    // Only two-pane mode tracks the tap; invalidating the adapter makes the list
                    // redraw its rows, which moves the highlight from the old row to the new one.
                    selectedPosition = position;
                    adapter.notifyDataSetInvalidated();
                }

                UserType item = userTypes.get(position);
                // The row position is passed on; rows follow the order of activity.getUserTypes(),
                // so position n refers to the nth role in that list.
                activity.showPermissionFragment(position);
            }
        });
        return rootView;
    }

    private class RoleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return userTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoleHolder holder;

            // A null convertView means there is no row to recycle, so a new row is inflated and
            // its views are cached in a RoleHolder tag that later calls read back instead of
            // searching again.
            if (convertView == null) {
                LayoutInflater mInflater = activity.getLayoutInflater();
                convertView = mInflater.inflate(R.layout.adapter_mgr_role_permission_list, parent,
                        false);
                holder = new RoleHolder();
                holder.roleName = (TextView) convertView
                        .findViewById(R.id.roleName);
                holder.roleLayout = (LinearLayout) convertView
                        .findViewById(R.id.roleLayout);
                convertView.setTag(holder);
            } else {
                holder = (RoleHolder) convertView.getTag();
            }
            UserType item = userTypes.get(position);
            holder.roleName.setText(item.getName());
            // Both branches set the background because a recycled row may still carry the
            // highlight from the position it showed before.
            if (selectedPosition == position) {
                // set selected item background
                holder.roleLayout.setBackgroundResource(R.color.item_selected);
            } else {
                // set unselected item background
                holder.roleLayout.setBackgroundResource(android.R.color.transparent);
            }
            return convertView;
        }
    }

    private static class RoleHolder {
        TextView roleName;
        LinearLayout roleLayout;
    }

}
