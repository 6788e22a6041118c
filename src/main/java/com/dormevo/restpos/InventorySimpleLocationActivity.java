/*
 * Hosts the location screen, which can show a location list or a category list over it. onCreate
 * starts the presenter and, when the bundleShowCategories extra is true, also asks it for
 * categories. setFields installs a LocationListFragment, while showCategories pushes a
 * LocationCategoryFragment onto the back stack. Categories, fields and an id-to-name map are kept
 * for the getters. setCategories refreshes the category fragment that is already shown.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.retail.pos.st.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y1.LocationCategoryFragment;
import y1.LocationListFragment;

import z1.InventoryLocationPresenter;

public class InventorySimpleLocationActivity extends BaseActivity<InventorySimpleLocationActivity, InventoryLocationPresenter> {

    /**
     * Hides the inherited presenter field; it is assigned from getPresenter() in onCreate.
     */
    private InventoryLocationPresenter presenter;
    /**
     * Assigned only at the end of onCreate, after presenter.start and loadCategories, so setFields
     * and showCategories must run after onCreate returns.
     */
    private FragmentManager fragmentManager;
    private LocationListFragment locationFragment;
    private LocationCategoryFragment categoryFragment;

    private List<Field> fields;
    private List<Category> categories;
    private Map<Long, String> categoryNames;

    /**
     * Holds one entry per distinct id; a repeated id keeps the name of the last category with that
     * id.
     */
    private void buildCategoryNames() {
        categoryNames = new HashMap<>();
        for (Category c : categories) {
            categoryNames.put(c.getId(), c.getName());
        }
    }

    @Override
    protected InventoryLocationPresenter createPresenter() {
        return new InventoryLocationPresenter(this);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Field> getFields() {
        return fields;
    }

    public Map<Long, String> getCategoryNames() {
        return categoryNames;
    }

    /**
     * Refreshes the existing category fragment, so showCategories must already have been given a
     * non-empty list.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        categoryFragment.refresh();
    }

    public void setFields(List<Field> newFields) {
        this.fields = newFields;
        locationFragment = new LocationListFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the swap go through even after the activity state is saved,
        // but the change is then lost if that state is restored.
        fragmentTransaction.replace(R.id.frameLayout, locationFragment,
                locationFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void showCategories(List<Category> categories) {
        this.categories = categories;
        // An empty list only shows a toast: no name map is built and no fragment is installed.
        if (categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
        } else {
            buildCategoryNames();
            categoryFragment = new LocationCategoryFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // addToBackStack means the back key removes the category list and returns the frame to
            // what it showed before.
            fragmentTransaction.replace(R.id.frameLayout, categoryFragment,
                    categoryFragment.getClass().getSimpleName())
                    .addToBackStack(categoryFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_location);
        presenter = getPresenter();
        presenter.start();
        // Opened as "Category Locations": the category list over the location list.
        if (getIntent().getBooleanExtra("bundleShowCategories", false)) {
            presenter.loadCategories();
        }
        fragmentManager = getSupportFragmentManager();
    }
}
