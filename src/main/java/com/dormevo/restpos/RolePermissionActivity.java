/*
 * Role permission screen with a role list and a permission pane, laid out as two panes when the
 * layout has a visible right container. onCreate only asks the presenter to load user types. The
 * fragments are placed later, once onUserTypesLoaded has stored the list that they can read
 * through getUserTypes. Selecting a role goes through showPermissionFragment, which replaces the
 * permission fragment, and presenter results are forwarded to that latest instance.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.fragment.PermissionFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import y1.RolePermissionListFragment;

import z1.RolePermissionPresenter;

/**
 * It is used for setting user permission.
 */
public class RolePermissionActivity extends BaseActivity<RolePermissionActivity, RolePermissionPresenter> {

    private FragmentManager fragmentManager;
    private boolean isTwoPane;
    private List<UserType> userTypes;
    // fragments
    private RolePermissionListFragment roleListFragment;
    private PermissionFragment permissionFragment;

    private void showFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.leftFragment, roleListFragment);
        // The list is not pushed on the back stack here, so Back with an empty stack closes the
        // activity.
        if (isTwoPane) {
            ft.replace(R.id.rightFragment, permissionFragment);
        }
        ft.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RolePermissionPresenter createPresenter() {
        return new RolePermissionPresenter(this);
    }

    public void onUserTypesLoaded(Map<String, Object> map) {
        // The list arrives under the "serviceData" key through an unchecked cast; the fragments
        // are shown only after it is stored.
        userTypes = (List<UserType>) map.get("serviceData");
        showFragments();
    }

    public void showPermissionFragment(int position) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The role position travels as "bundlePermission". A new fragment is created on every
        // call, so updatePermissions and savePermissions reach only the latest one.
        bundle.putInt("bundlePermission", position);
        permissionFragment = new PermissionFragment();
        permissionFragment.setArguments(bundle);

        if (isTwoPane) {
            ft.replace(R.id.rightFragment, permissionFragment);
        } else {
            ft.replace(R.id.leftFragment, permissionFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void updatePermissions(Map<String, Object> map) {
        permissionFragment.update(map);
    }

    public void savePermissions(Map<String, Object> map) {
        permissionFragment.save(map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Two-pane mode never pushes anything on the back stack, so Back closes the screen
        // directly.
        if (isTwoPane) {
            finish();
        } else if (fragmentManager.getBackStackEntryCount() > 0) {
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
        setTitle(R.string.prefUserPermissionTitle);
        setContentView(R.layout.activity_fragment_left);
        roleListFragment = new RolePermissionListFragment();
        permissionFragment = new PermissionFragment();
        View rightView = findViewById(R.id.rightFragment);
        isTwoPane = rightView != null && rightView.getVisibility() == View.VISIBLE;
        fragmentManager = getSupportFragmentManager();

        presenter.loadUserTypes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up pops only in one-pane mode with a pushed permission pane; every other case is
            // left to the base class.
            if (!isTwoPane && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public List<UserType> getUserTypes() {
        return userTypes;
    }

    public RolePermissionPresenter getPresenter() {
        return presenter;
    }

    public boolean isTwoPane() {
        return isTwoPane;
    }
}
