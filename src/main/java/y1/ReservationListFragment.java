/*
 * Extends app.ui.ReservationListFragment with a tap that opens the reservation in
 * ReservationActivity, and with loading through that activity's presenter for today only or for
 * all. Loading starts when the view is made and runs again whenever setTodayOnly changes the
 * filter. The presenter's result comes back through setReservations, which hands it to the
 * inherited loadReservations(Map) under the serviceData key.
 */
package y1;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.ReservationActivity;
import com.dormevo.retail.pos.st.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.ReservationAdapter;

/**
 * The reservation list of ReservationActivity: app.ui.ReservationListFragment, loaded for today or
 * all, a tap opening the reservation.
 */
public class ReservationListFragment extends app.ui.ReservationListFragment {

    private boolean todayOnly;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ExpandableListView list = view.findViewById(R.id.expandableListView);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                // The cast requires the inherited list's adapter to be a ReservationAdapter in
                // order to read the tapped child.
                Reservation r = ((ReservationAdapter) parent.getExpandableListAdapter()).getChild(group, child);
                ((ReservationActivity) requireActivity()).showDetail(r);
                // Returning true marks the click as handled.
                return true;
            }
        });
        loadReservations();
    }

    public void loadReservations() {
        // getActivity is null once the fragment is detached; the load is then skipped rather than
        // throwing.
        if (getActivity() != null) {
            ((ReservationActivity) getActivity()).getPresenter().loadReservations(todayOnly);
        }
    }

    public void setTodayOnly(boolean todayOnly) {
        this.todayOnly = todayOnly;
        loadReservations();
    }

    public void setReservations(Map<String, List<Reservation>> reservations) {
        Map<String, Object> map = new HashMap<>();
        // The map is wrapped under serviceData, the shape updateList passes on to the inherited
        // loadReservations(Map).
        map.put("serviceData", reservations);
        updateList(map);
    }

    public void updateList(Map<String, Object> map) {
        // When there is no view, the data is dropped.
        if (getView() != null) {
            loadReservations(map);
        }
    }
}
