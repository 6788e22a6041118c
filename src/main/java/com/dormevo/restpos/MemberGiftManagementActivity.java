/*
 * Manages member gifts as a list and a detail view, either side by side in two panes or swapped in
 * one pane. onCreate decides twoPane from whether a visible right container exists. It then adds
 * the list fragment and, in two-pane mode only, an empty detail fragment. The presenter pushes
 * data through the public setters, which forward to the fragment instances created most recently.
 * showGiftDetail builds a new detail fragment on every call.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import ui.GiftDetailFragment;
import ui.GiftListFragment;

import presenter.MemberGiftManagementPresenter;

/**
 * Display member gift management page as two-panes or switched panes.
 */
public class MemberGiftManagementActivity extends BaseActivity<MemberGiftManagementActivity, MemberGiftManagementPresenter> {

    /**
     * Decided once in onCreate; every fragment placement decision reads it.
     */
    private boolean twoPane;
    private FragmentManager fragmentManager;

    private GiftListFragment giftListFragment;
    private GiftDetailFragment giftDetailFragment;
    /**
     * Last list received through setGifts or updateGiftDetail; nothing in this class reads it.
     */
    private List<MemberGift> gifts;


    /**
     * Create and add fragments, and obtain references to them.
     */
    private void setupFragments() {
        // create transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // CREATE FRAGMENTS
        giftListFragment = new GiftListFragment();
        // The list always starts in the left container, in both layouts.
        fragmentTransaction.replace(R.id.leftFragment, giftListFragment);

        // IF RIGHT PANEL IS AVAILABLE,LOAD DETAIL FRAGMENT INTO RIGHT PANE
        if (twoPane) {
            giftDetailFragment = new GiftDetailFragment();
            // In single-pane mode giftDetailFragment stays null until showGiftDetail runs.
            fragmentTransaction.replace(R.id.rightFragment, giftDetailFragment);
        }

        // COMMIT TRANSACTION
        fragmentTransaction.commit();
    }

    @Override
    protected MemberGiftManagementPresenter createPresenter() {
        return new MemberGiftManagementPresenter(this);
    }

    public void setGiftList(List<MemberGift> gifts) {
        giftListFragment.setGiftList(gifts);
    }

    public void showGiftDetail(MemberGift gift) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        giftDetailFragment = new GiftDetailFragment();
        // A null gift leaves the new fragment without arguments, so it has no "bundleGift" entry.
        if (gift != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleGift", gift);
            giftDetailFragment.setArguments(bundle);
        }

        // IF RIGHT PANEL IS AVAILABLE,LOAD DETAIL FRAGMENT INTO RIGHT PANE
        if (twoPane) {
            fragmentTransaction.replace(R.id.rightFragment, giftDetailFragment);
        } else {
            fragmentTransaction.replace(R.id.leftFragment, giftDetailFragment);
            // Only the single-pane swap is stacked, so Up can pop back to the list. In two-pane
            // mode detail replacements are not recorded.
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public void updateGiftList(List<MemberGift> gifts) {
        giftListFragment.setGifts(gifts);
    }

    public void setGifts(List<MemberGift> gifts) {
        this.gifts = gifts;
    }

    public void updateGiftDetail(List<MemberGift> gifts) {
        this.gifts = gifts;
        // Needs giftDetailFragment to exist: it is created at setup in two-pane mode, otherwise
        // only after showGiftDetail.
        giftDetailFragment.refreshDetail(gifts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.giftManagement);

        setContentView(R.layout.activity_fragment_left);
        // check if right panel is available
        View rightFragment = findViewById(R.id.rightFragment);
        // A layout without rightFragment, or with it not visible, gives single-pane mode.
        twoPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;

        // Obtain the FragmentManager for working with Fragments
        fragmentManager = getSupportFragmentManager();

        // ADD AND  OBTAIN REFERENCES TO FRAGMENTS
        setupFragments();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // In two-pane mode, or with nothing stacked, Up falls through to the base class.
            if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
