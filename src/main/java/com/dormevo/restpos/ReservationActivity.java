/*
 * Reservation screen that shows a reservation list and a detail pane. The two sit side by side
 * when the layout has a visible right container, and share one container otherwise. The activity
 * mostly forwards presenter results to the two fragments: list data goes to
 * ReservationListFragment, and detail data goes to whichever ReservationDetailFragment was created
 * last. showDetail swaps in a fresh detail fragment for each reservation. The today switch in the
 * options menu filters the list through setTodayOnly.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.fragment.ReservationDetailFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import y1.ReservationListFragment;

import z1.ReservationPresenter;

/**
 * The reservation activity.
 */
public class ReservationActivity extends BaseActivity<ReservationActivity, ReservationPresenter> {

    // Fragments
    private ReservationDetailFragment detailFragment;
    private ReservationListFragment reservationList;
    private FragmentManager fragmentManager;
    private boolean isTwoPane;

    // Flags, today switch
    private boolean todayOnly;
    private SwitchCompat todaySwitch;

    /**
     * Forwarded to the current detail fragment; because showDetail replaces that field, this and
     * the other detail calls reach only the most recently shown detail.
     */
    public void updateDetailMap(Map<String, Object> map) {
        detailFragment.updateDetails(map);
    }

    public void saveDetailMap(Map<String, Object> map) {
        detailFragment.saveDetails(map);
    }

    public void updateListMap(Map<String, Object> map) {
        reservationList.updateList(map);
    }

    @Override
    protected ReservationPresenter createPresenter() {
        return new ReservationPresenter(this);
    }

    /**
     * Builds a new detail fragment that carries the reservation under the key "reservation", which
     * is null when adding from the menu. In two-pane mode it fills the right container. In
     * one-pane mode it replaces the list and goes on the back stack, so Back returns to the list.
     */
    public void showDetail(Reservation reservation) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        detailFragment = new ReservationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("reservation", reservation);
        detailFragment.setArguments(bundle);
        if (isTwoPane) {
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            ft.replace(R.id.leftFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void setDetailInt(Map<String, Object> map, int position) {
        detailFragment.setInt(map, position);
    }

    public void setDetailText(Map<String, Object> map, String key) {
        detailFragment.setText(map, key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // A back stack of one entry is the list pushed by showFragments in one-pane mode, so the
        // activity closes instead of popping back to an empty container; a larger stack just pops
        // the detail. The pop still runs after finish().
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (fragmentManager.getBackStackEntryCount() == 1) {
                finish();
            }
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.titleReservation);
        setContentView(R.layout.activity_fragment_left);
        // init fragments
        detailFragment = new ReservationDetailFragment();
        reservationList = new ReservationListFragment();
        View rightView = findViewById(R.id.rightFragment);
        // Two-pane mode is chosen only when the inflated layout has a visible rightFragment view,
        // and this flag decides every fragment placement in the class.
        isTwoPane = rightView != null && rightView.getVisibility() == View.VISIBLE;
        fragmentManager = getSupportFragmentManager();

        showFragments();
    }

    private void showFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // In one-pane mode the initial list transaction is itself added to the back stack, which
        // is why the back handlers treat a count of 1 as the last screen.
        ft.replace(R.id.leftFragment, reservationList);
        if (isTwoPane) {
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reservation, menu);
        // The switch lives inside the menu_today item's action view, so it exists only after the
        // menu has been inflated.
        todaySwitch = menu.findItem(R.id.menu_today).getActionView().findViewById(R.id.switch_cmp);
        bindTodaySwitch();
        return super.onCreateOptionsMenu(menu);
    }

    private void bindTodaySwitch() {
        // Each change updates the label to today or all, stores the flag read by isTodayOnly, and
        // tells the list fragment to filter.
        todaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                todaySwitch.setText(R.string.menuToday);
            } else {
                todaySwitch.setText(R.string.all);
            }
            todayOnly = isChecked;
            reservationList.setTodayOnly(isChecked);
            bindTodaySwitch();
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Adding reloads the list and opens an empty detail by passing a null reservation.
        if (item.getItemId() == R.id.menu_add) {
            reloadReservationList();
            showDetail(null);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                if (fragmentManager.getBackStackEntryCount() == 1) {
                    finish();
                }
                fragmentManager.popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void reloadReservationList() {
        reservationList.loadReservations();
    }

    public boolean isTwoPane() {
        return isTwoPane;
    }

    public boolean isTodayOnly() {
        return todayOnly;
    }

    public void updateReservationList(Map<String, List<Reservation>> map) {
        reservationList.setReservations(map);
    }

    public void updateDetailText(Map<String, Object> map, String key) {
        detailFragment.updateText(map, key);
    }

}
