/*
 * Shows one member-analysis screen inside a single fragment container. onCreate reads the analysis
 * type from the launching intent and hands it to a new MemberAnalyzeFragment through its
 * arguments. It then swaps that fragment into the content container, and later data reaches it
 * only through setAnalyzeData. Back and Up navigation share one three-way rule based on the
 * fragment back stack.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.restpos.fragment.MemberAnalyzeFragment;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import presenter.MemberAnalyzePresenter;

public class MemberAnalyzeActivity extends BaseActivity<MemberAnalyzeActivity, MemberAnalyzePresenter> {

    private MemberAnalyzeFragment analyzeFragment;
    private FragmentManager fragmentManager;
    private int analyzeType;

    private void showAnalyzeFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        analyzeFragment = new MemberAnalyzeFragment();
        Bundle bundle = new Bundle();
        // Uses the same key as the intent extra; the fragment reads the type from its arguments
        // rather than from the activity.
        bundle.putInt("bundleCustomerAnalyzeType", analyzeType);
        analyzeFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.contentFragment, analyzeFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected MemberAnalyzePresenter createPresenter() {
        return new MemberAnalyzePresenter(this);
    }

    /**
     * Shows an empty data list in the fragment.
     */
    public void loadAnalyzeData() {
        List<Object> dataList = new ArrayList<Object>();
        setAnalyzeData(dataList);
    }

    /**
     * Passes the analysis data to the fragment.
     */
    public void setAnalyzeData(List<Object> dataList) {
        // Needs onCreate to have run first, because analyzeFragment is assigned only in
        // showAnalyzeFragment.
        analyzeFragment.setData(dataList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Intent intent = getIntent();
        // A missing extra yields 0; the member main screen sends 1, 3 or 4.
        analyzeType = intent.getIntExtra("bundleCustomerAnalyzeType", 0);
        fragmentManager = getSupportFragmentManager();
        showAnalyzeFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // An empty stack closes the activity. Exactly one entry pops back and restores the
            // memberAnalyze title. Deeper stacks just pop and keep the current title.
            if (fragmentManager.getBackStackEntryCount() == 0) {
                finish();
            } else if (fragmentManager.getBackStackEntryCount() == 1) {
                fragmentManager.popBackStack();
                setTitle(R.string.memberAnalyze);
            } else {
                fragmentManager.popBackStack();
            }
            // Consumes Up so the base class does not handle it as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same rule as Up in onOptionsItemSelected. super.onBackPressed is never called, so
        // finishing happens here explicitly.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else if (fragmentManager.getBackStackEntryCount() == 1) {
            fragmentManager.popBackStack();
            setTitle(R.string.memberAnalyze);
        } else {
            fragmentManager.popBackStack();
        }
    }
}
