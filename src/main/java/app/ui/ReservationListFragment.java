/*
 * Shows reservations grouped by key in an ExpandableListView with every group kept open, or an
 * empty-state text when there are no groups. loadReservations takes the reservation map from a
 * service result, copies its keys into a sorted groupNameList and rebuilds the adapter; the
 * adapter and the context menu both use that sorted list to turn a group position into a map key.
 * Views are bound in onCreateView, the host ReservationActivity is kept in onAttach, and the
 * controller is fetched in onActivityCreated, so loading and showing data need those steps to have
 * run first.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.adapter.ReservationAdapter;
import app.presenter.ReservationController;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.ReservationActivity;
import com.dormevo.restpos.fragment.BaseFragment2;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ReservationListFragment extends BaseFragment2 {

    private ReservationAdapter reservationAdapter;
    private ExpandableListView expandableListView;
    private List<String> groupNameList;
    private Map<String, List<Reservation>> reservationMap;
    private ReservationActivity reservationActivity;
    private ReservationController controller;
    /**
     * Last loading state; onActivityCreated passes it to the controller again once the controller
     * exists.
     */
    private boolean loading = false;
    private TextView emptyView;

    public ReservationListFragment() {

    }

    /**
     * String.compareTo orders the keys by character, so "10" sorts before "9"; an empty list is
     * left as is.
     */
    private void sortGroupNames() {
        if (!groupNameList.isEmpty()) {
            Collections.sort(groupNameList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    public void setLoading(boolean b) {
        this.loading = b;
        controller.setLoading(b);
    }

    /**
     * The map must hold a Map of group name to reservations under "serviceData"; without it
     * reservationMap is null and the next line throws.
     */
    public void loadReservations(Map<String, Object> map) {
        reservationMap = (Map<String, List<Reservation>>) map
                .get("serviceData");
        // Copying the key set into its own list lets it be sorted without touching the map, and
        // gives the adapter a fixed index for each group.
        groupNameList = new ArrayList<>(reservationMap.keySet());
        sortGroupNames();
        showReservations();
    }

    public void showReservations() {

        if (reservationMap.size() > 0) {

            // A new adapter is built on every call, so a reload replaces all shown data rather
            // than merging with it.
            reservationAdapter = new ReservationAdapter(reservationActivity,
                    reservationMap, groupNameList);
            // set the adapter and expand group
            expandableListView.setAdapter(reservationAdapter);

            emptyView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            expandableListView.setGroupIndicator(null);

            // Returning true consumes every group click, so a group can't be collapsed by tapping
            // it and all children stay visible.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            });
            // expand all groups
            for (int position = 0; position < reservationMap.size(); position++) {
                expandableListView.expandGroup(position);
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        controller = reservationActivity.getPresenter();
        setLoading(loading);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only ReservationActivity can host this fragment; any other activity fails this cast.
        reservationActivity = (ReservationActivity) activity;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
                .getMenuInfo();

        // The packed position holds both indexes; the group index is resolved through
        // groupNameList, the same sorted list the adapter was given, so positions line up with map
        // keys.
        int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
        // get the selected reservation object
        Reservation res = reservationMap.get(groupNameList.get(groupPosition))
                .get(childPosition);

        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mgr_reservation_list, container, false);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);

        return view;
    }
}
