/*
 * Hosts a single stock operation, a count or a return, chosen from the fragmentName extra that
 * start puts on the intent. onCreate loads shared data into dataService through the
 * InventoryOperationPresenter, then places the matching fragment in the container. The getters
 * here expose vendors and analyses from that data. Presenter results come back through
 * onItemsLoaded and onCheckSaved for a count and through onReturnSaved for a return, each passed
 * to the fragment.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.InventoryCheckFragment;
import com.dormevo.restpos.fragment.InventoryReturnFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import z1.InventoryOperationPresenter;

/**
 * Hosts one stock operation of the fragment version: a count (InventoryCheckFragment) or a
 * return (InventoryReturnFragment), chosen by the extra "fragmentName".
 */
public class IaOpItemActivity extends BaseActivity<IaOpItemActivity, InventoryOperationPresenter> {

    public static final String CHECK = "checkFragment";
    public static final String RETURN = "returnFragment";

    /** Locations, categories, vendors and stock, loaded when the screen opens and after a save. */
    public InventoryDTO dataService;
    private Fragment fragment;

    public static void start(Context context, String fragmentName) {
        context.startActivity(new Intent(context, IaOpItemActivity.class).putExtra("fragmentName", fragmentName));
    }

    @Override
    protected InventoryOperationPresenter createPresenter() {
        return new InventoryOperationPresenter(this);
    }

    public void reloadData() {
        // Replaces the whole snapshot; calling it again after a save lets the getters show the new
        // stock.
        dataService = presenter.loadData();
    }

    public List<InventoryAnalysis> getInventoryAnalyses() {
        return dataService.getAnalysis();
    }

    public List<InventoryVendor> getInventoryVendors() {
        return dataService.getVendors();
    }

    public User getLoginUser() {
        return getCurrentUser();
    }

    public void onItemsLoaded(Map<String, Object> result) {
        ((InventoryCheckFragment) fragment).onDataLoaded(result);
    }

    public void onCheckSaved(List<InventoryOperationItem> items) {
        ((InventoryCheckFragment) fragment).onItemsConfirmed(items);
    }

    public void onReturnSaved() {
        ((InventoryReturnFragment) fragment).refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ia_op_item);
        // The data is loaded before the fragment is created, so getters such as
        // getInventoryVendors already have something to return.
        reloadData();
        // Any name other than RETURN, including a missing extra, gives the count screen.
        boolean isReturn = RETURN.equals(getIntent().getStringExtra("fragmentName"));
        setTitle(isReturn ? R.string.inventoryReturnTitle : R.string.inventoryCountTitle);
        fragment = isReturn ? new InventoryReturnFragment() : new InventoryCheckFragment();
        // commitNow attaches the fragment synchronously, so it is in place before onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow();
    }
}
