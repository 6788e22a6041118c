package com.dormevo.restpos.fragment;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dormevo.retail.pos.st.R;

/**
 * The customer form of CustomerDetailActivity: app.ui.CustomerDetailFragment, with the calls of the
 * activity's menu (reward, store value). The activity owns the menu.
 */
public class CustomerDetailFragment extends app.ui.CustomerDetailFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /** Nothing to keep: every change is saved by the buttons. */
    public void onClose() {
    }

    /** Opens the reward adjustment. */
    public void showReward() {
        View button = getView().findViewById(R.id.btnAdjustReward);
        button.performClick();
    }

    /** Shows the stored value row. */
    public void showStoreValue(String title) {
        getView().findViewById(R.id.trStore).setVisibility(View.VISIBLE);
    }
}
