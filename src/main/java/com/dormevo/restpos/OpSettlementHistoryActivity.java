/*
 * Hosts a SettlementHistoryFragment in the shared single-frame layout and hands it settlement
 * lists for SettlementHistoryPresenter. onCreate must run first, since showSettlements and
 * clearHistory both use the fragment it creates; clearHistory shows an empty list rather than
 * removing the fragment.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.SettlementHistoryPresenter;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.restpos.fragment.SettlementHistoryFragment;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

public class OpSettlementHistoryActivity extends BaseActivity<OpSettlementHistoryActivity, SettlementHistoryPresenter> {
    private SettlementHistoryFragment settlementFragment;

    @Override
    protected SettlementHistoryPresenter createPresenter() {
        return new SettlementHistoryPresenter(this);
    }

    public void clearHistory() {
        settlementFragment.setSettlements(new ArrayList<PaymentSettlement>());
    }

    public void showSettlements(List<PaymentSettlement> history) {
        settlementFragment.setSettlements(history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.lbSettlementHistory);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment object is kept in a field so later calls reach it; commit schedules the
        // transaction rather than running it at once.
        settlementFragment = new SettlementHistoryFragment();
        ft.replace(R.id.contentFragment, settlementFragment);
        ft.commit();
    }
}
