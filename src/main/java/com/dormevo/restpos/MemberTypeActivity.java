/*
 * Manages member types with the same two-pane or swapped-pane scheme as the gift screen. onCreate
 * decides twoPane from whether a visible right container exists. It then adds a
 * MemberTypeListFragment on the left and, only in two-pane mode, an empty MemberTypeDetailFragment
 * on the right. showTypeDetail creates a new detail fragment on each call and either replaces the
 * right pane or swaps it into the left pane on the back stack. The public setters forward
 * presenter data to the current fragment instances.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.fragment.MemberTypeListFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import ui.MemberTypeDetailFragment;

import presenter.MemberTypePresenter;

/**
 * Display member type page as two panes or switched panes.
 */
public class MemberTypeActivity extends BaseActivity<MemberTypeActivity, MemberTypePresenter> {

    /**
     * Decided once in onCreate, then read by setupFragments, showTypeDetail and the Up handling.
     */
    private boolean twoPane;
    private FragmentManager fragmentManager;

    private MemberTypeListFragment typeListFragment;
    private MemberTypeDetailFragment typeDetailFragment;

    /**
     * Filled only through setMemberTypes, so getMemberTypes returns null until that has been
     * called.
     */
    private List<MemberType> memberTypes;

    private void setupFragments() {
        // create transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // CREATE FRAGMENTS
        typeListFragment = new MemberTypeListFragment();
        // The left container always starts with the list, in both layouts.
        fragmentTransaction.replace(R.id.leftFragment, typeListFragment);

        // IF RIGHT PANEL IS AVAILABLE,LOAD DETAIL FRAGMENT INTO RIGHT PANE
        if (twoPane) {
            typeDetailFragment = new MemberTypeDetailFragment();
            fragmentTransaction.replace(R.id.rightFragment, typeDetailFragment);
        }

        // COMMIT TRANSACTION
        fragmentTransaction.commit();
    }

    @Override
    protected MemberTypePresenter createPresenter() {
        return new MemberTypePresenter(this);
    }

    public void setDiscountList(List<Discount> discounts){
        // Goes to whichever detail fragment is current at call time; after showTypeDetail that is
        // the newly created one, not the one from setup.
        typeDetailFragment.setDiscounts(discounts);
    }

    public void setTypeList(List<MemberType> types) {
        typeListFragment.setTypes(types);
    }

    public List<MemberType> getMemberTypes() {
        return memberTypes;
    }

    public void showTypeDetail(MemberType type) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        typeDetailFragment = new MemberTypeDetailFragment();
        // Without a type the fragment gets no arguments and starts with no "bundleCustomerType"
        // entry.
        if (type != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleCustomerType", type);
            typeDetailFragment.setArguments(bundle);
        }

        // IF RIGHT PANEL IS AVAILABLE,LOAD DETAIL FRAGMENT INTO RIGHT PANE
        if (twoPane) {
            fragmentTransaction.replace(R.id.rightFragment, typeDetailFragment);
        } else {
            fragmentTransaction.replace(R.id.leftFragment, typeDetailFragment);
            // Stacked only in single-pane mode so Up can return to the list.
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public void refreshTypeList(List<MemberType> types) {
        typeListFragment.refreshTypes(types);
    }

    public void setMemberTypes(List<MemberType> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public void refreshTypeDetail(List<MemberType> memberTypes) {
       // Has the same dependency on typeDetailFragment existing as setDiscountList.
       typeDetailFragment.refreshDetail(memberTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.memberType);
        setContentView(R.layout.activity_fragment_left);

        // check if right panel is available
        View rightFragment = findViewById(R.id.rightFragment);
        // A missing or hidden right container means single-pane mode.
        twoPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;

        // Obtain the FragmentManager for working with Fragments
        fragmentManager = getSupportFragmentManager();

        // ADD AND  OBTAIN REFERENCES TO FRAGMENTS
        setupFragments();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only a single-pane stack is popped here; otherwise the base class handles Up.
            if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
