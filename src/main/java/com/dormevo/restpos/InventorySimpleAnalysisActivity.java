/*
 * Hosts the inventory analysis screen. onCreate asks the presenter to load data. setCategories
 * stores the categories, builds an id-to-name map from them and installs a new AnalysisFragment.
 * The fields, the categories and the name map are kept for the getters.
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

import y1.AnalysisFragment;

import z1.InventoryAnalysisPresenter;

public class InventorySimpleAnalysisActivity extends BaseActivity<InventorySimpleAnalysisActivity, InventoryAnalysisPresenter> {

    private AnalysisFragment fragment;

    private List<Field> fields;
    private List<Category> categories;
    private Map<Long, String> categoryNames;

    /**
     * The map is rebuilt from scratch on every call, and with a duplicate id the later category
     * wins: ids 3 and 3 named "Drinks" then "Food" leave {3: "Food"}.
     */
    private void buildCategoryNames() {
        categoryNames = new HashMap<>();
        for (Category c : categories) {
            categoryNames.put(c.getId(), c.getName());
        }
    }

    @Override
    protected InventoryAnalysisPresenter createPresenter() {
        return new InventoryAnalysisPresenter(this);
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Map<Long, String> getCategoryNames() {
        return categoryNames;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    /**
     * Each call discards the old fragment and commits a new one; an empty list still installs it
     * and also shows a long toast with the empty-category message.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        buildCategoryNames();
        fragment = new AnalysisFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment).commit();
        if (categories.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyCategory, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory_simple_analysis_fragment);
        setTitle(R.string.inventoryAnalysisTitle);
        presenter.loadData();
    }
}
