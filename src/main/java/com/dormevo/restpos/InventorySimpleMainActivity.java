/*
 * Acts as the inventory hub. setData receives an InventoryDTO, shows InventoryMainFragment in the
 * left pane and keeps the DTO's locations, vendors and categories. onMenuSelected turns a menu
 * code into the matching sub-screen. Adjust quantity, adjust cost, analysis and count need
 * non-empty locations and categories, and purchase and return need non-empty vendors and
 * categories. The location, vendor and record screens open unconditionally. onCreate fetches the
 * fragment manager and presenter, and presenter.resume runs in onResume each time the screen comes
 * to the foreground.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.fragment.InventoryLeftFragment;
import com.dormevo.restpos.fragment.InventoryMainFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import z1.InventoryMainPresenter;

public class InventorySimpleMainActivity extends BaseActivity<InventorySimpleMainActivity, InventoryMainPresenter> {

    /**
     * Written on each onMenuSelected call with the raw code, including codes that match no case.
     */
    private int selectedAction;

    private FragmentManager fragmentManager;
    private InventoryMainPresenter presenter;

    /**
     * Null until setData runs; the open methods treat null the same as an empty list.
     */
    private List<Field> locations;
    private List<InventoryVendor> vendors;
    /**
     * Holds Field objects rather than Category, as returned by getCategorys.
     */
    private List<Field> categories;

    /**
     * Every call adds a back-stack entry tagged with the fragment's class name; a null fragment is
     * ignored.
     */
    private void showLeftFragment(InventoryLeftFragment fragment) {
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.inventoryLeft, fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    private void openAdjustQty() {
        // Locations are checked before categories, so with both empty only the locations toast
        // appears; with 2 locations and 0 categories, the categories toast shows instead.
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
        } else {
            if (categories == null || categories.size() == 0) {
                Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, InventorySimpleAdjustQtyActivity.class);
                startActivity(intent);
            }
        }
    }

    private void openAdjustCost() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
        } else {
            if (categories == null || categories.size() == 0) {
                Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, InventorySimpleAdjustCostActivity.class);
                startActivity(intent);
            }
        }
    }

    private void openAnalysis() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
        } else {
            if (categories == null || categories.size() == 0) {
                Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, InventorySimpleAnalysisActivity.class);
                startActivity(intent);
            }
        }
    }

    private void openCheck() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull, Toast.LENGTH_LONG).show();
        } else {
            if (categories == null || categories.size() == 0) {
                Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, InventorySimpleCheckActivity.class);
                startActivity(intent);
            }
        }
    }

    private void openLocation() {
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleLocationActivity.class);
        startActivity(intent);
    }

    private void openRecord() {
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleRecordActivity.class);
        startActivity(intent);
    }


    /**
     * Gated on vendors rather than locations and then on categories, in the same order as
     * openPurchase.
     */
    private void openReturn() {
        if (vendors == null || vendors.size() == 0) {
            Toast.makeText(this, R.string.checkVendorsIsNull, Toast.LENGTH_LONG).show();
        } else {
            if (categories == null || categories.size() == 0) {
                Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, InventorySimpleReturnActivity.class);
                startActivity(intent);
            }
        }
    }

    private void openVendor() {
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleVendorActivity.class);
        startActivity(intent);
    }

    @Override
    protected InventoryMainPresenter createPresenter() {
        return new InventoryMainPresenter(this);
    }

    /**
     * Shows the left fragment before storing the lists, and each call pushes another
     * InventoryMainFragment onto the back stack.
     */
    public void setData(InventoryDTO inventoryDTO) {
        showLeftFragment(new InventoryMainFragment());
        locations = inventoryDTO.getLocations();
        vendors = inventoryDTO.getVendors();
        categories = inventoryDTO.getCategorys();
    }

    /**
     * Codes: 1 location, 2 vendor, 3 purchase, 4 return, 5 adjust quantity, 6 check, 7 analysis, 8
     * adjust cost, 9 record, 10 category locations. Any other code does nothing.
     */
    public void onMenuSelected(int locationId) {
        selectedAction = locationId;
        switch (locationId) {
            case 1:
                openLocation();
                break;
            case 2:
                openVendor();
                break;
            case 3:
                openPurchase();
                break;
            case 4:
                openReturn();
                break;
            case 5:
                openAdjustQty();
                break;
            case 6:
                openCheck();
                break;
            case 7:
                openAnalysis();
                break;
            case 8:
                openAdjustCost();
                break;
            case 9:
                openRecord();
                break;
            case 10:
                // Opens the same activity as code 1 but sets bundleShowCategories, which makes
                // that activity ask its presenter for categories in onCreate.
                startActivity(new Intent(this, InventorySimpleLocationActivity.class).putExtra("bundleShowCategories", true));
                break;
            default:
                break;
        }
    }

    /**
     * Public, unlike the other open methods, but gated the same way as openReturn: vendors first,
     * then categories.
     */
    public void openPurchase() {
        if (vendors == null || vendors.size() == 0) {
            Toast.makeText(this, R.string.checkVendorsIsNull, Toast.LENGTH_LONG).show();
        } else {
            if (categories == null || categories.size() == 0) {
                Toast.makeText(this, R.string.checkCategoriesIsNull, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, InventorySimplePurchaseActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory);
        fragmentManager = getSupportFragmentManager();
        // Set here so that it is ready before onResume calls presenter.resume.
        presenter = getPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }
}
