/*
 * Settlement history screen that hosts one SettlementHistoryFragment in the content container and
 * lets the presenter fill it through showHistory or showEmptyHistory.
 */
package com.dormevo.restpos;

import a2.ActivityHelper;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.restpos.fragment.SettlementHistoryFragment;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import z1.SettlementHistoryPresenter;

/**
 * To display settlement history.
 */
public class SettlementHistoryActivity extends BaseActivity<SettlementHistoryActivity, SettlementHistoryPresenter> {

    private ActivityHelper helper;
    private SettlementHistoryFragment historyFragment;
    private FragmentManager fragmentManager;

    @Override
    protected SettlementHistoryPresenter createPresenter() {
        return new SettlementHistoryPresenter(this);
    }

    public void showEmptyHistory() {
        // Passes a new empty list rather than null when there is no history to show.
        historyFragment.setHistory(new ArrayList<PaymentSettlement>());
    }

    public void showHistory(List<PaymentSettlement> settlements) {
        historyFragment.setHistory(settlements);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.lbSettlementHistory);

        helper = new ActivityHelper(this);
        fragmentManager = getSupportFragmentManager();

        // The fragment is created here, so showHistory and showEmptyHistory depend on onCreate
        // having run first.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        historyFragment = new SettlementHistoryFragment();
        ft.replace(R.id.contentFragment, historyFragment);
        ft.commit();
    }
}
