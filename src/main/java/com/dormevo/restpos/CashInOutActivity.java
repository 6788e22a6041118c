/*
 * Hosts the pay-in/pay-out screens as fragments that replace one another in the content container,
 * each pushed onto the back stack. onCreate shows the in/out fragment first, and
 * showCashCloseOutDetail and showPayInListFragment swap in the other two. The public methods
 * forward calls to whichever instance of each fragment was created last. Each fragment field stays
 * null until its show method has run, so forwarding before then throws NullPointerException.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.fragment.CashCloseOutFragment;
import com.dormevo.restpos.fragment.CashInOutFragment;
import com.dormevo.restpos.fragment.CashInOutListFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import presenter.CashInOutPresenter;

public class CashInOutActivity extends BaseActivity<CashInOutActivity, CashInOutPresenter> {

    /**
     * Set in showInOutList during onCreate, so the back and home handlers can rely on it.
     */
    private FragmentManager fragmentManager;

    private CashInOutFragment cashInOutFragment;
    private CashInOutListFragment cashInOutListFragment;
    private CashCloseOutFragment cashCloseOutFragment;

    /**
     * show date cash in and out list.
     */
    private void showInOutList() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        cashInOutFragment = new CashInOutFragment();
        ft.replace(R.id.contentFragment, cashInOutFragment);
        // Even the first fragment goes onto the back stack, which is why a count of one means the
        // activity should close.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * add cash in out.
     *
     * @param cashInOut cash in and out object
     */
    public void addCashInOut(CashInOut cashInOut) {
        cashInOutFragment.addCashInOut(cashInOut);
    }

    public void showCloseOutDetail(CashCloseOut current, CashCloseOut previous) {
        cashInOutFragment.showCloseOutDetail(current, previous);
    }

    @Override
    protected CashInOutPresenter createPresenter() {
        return new CashInOutPresenter(this);
    }

    public void refreshPayIn() {
        cashInOutListFragment.refreshPayIn();
    }

    public void refreshCashCloseOut() {
        cashCloseOutFragment.refreshCashCloseOut();
    }

    public void refreshInOutList() {
        cashInOutFragment.refreshInOutList();
    }

    /**
     * add cash close out information.
     *
     * @param closeOut close out information
     */
    public void addCashCloseOut(CashCloseOut closeOut) {
        cashInOutFragment.addCashCloseOut(closeOut);
    }

    public void showPayInList(List<CashCloseOut> list) {
        cashInOutListFragment.showPayInList(list);
    }

    public void showCashCloseOutDetail(CashCloseOut closeOut) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        cashCloseOutFragment = new CashCloseOutFragment();
        Bundle args = new Bundle();
        // The record is passed to the fragment as a Parcelable under the key closeOut.
        args.putParcelable("closeOut", closeOut);
        cashCloseOutFragment.setArguments(args);

        ft.replace(R.id.contentFragment, cashCloseOutFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showPayInListFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        cashInOutListFragment = new CashInOutListFragment();
        ft.replace(R.id.contentFragment, cashInOutListFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * update cash in and out information.
     *
     * @param cashInOut pay in information need to update
     */
    public void updateCashInOut(CashInOut cashInOut) {
        this.cashInOutFragment.updateCashInOut(cashInOut);
    }

    @Override
    public void onBackPressed() {
        // With one entry only the first screen is left, so the activity finishes instead of
        // popping to an empty container. With more entries it pops one screen, and with none it
        // does nothing.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.titlePayInOut);
        setContentView(R.layout.activity_fragment);
        showInOutList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With one entry finish() is called and control falls through to default, which
                // returns false. With more entries one screen is popped and true is returned.
                if (fragmentManager.getBackStackEntryCount() == 1) {
                    finish();
                } else if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    return true;
                }
            default:
                return false;
        }
    }
}
