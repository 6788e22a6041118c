/*
 * Hosts a ReportVoidFragment for the void report and routes the export and sort menu choices to
 * it, while setOrders forwards loaded orders to the fragment. Each sort option keeps its own
 * direction flag, flipped on every tap.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.ReportVoidFragment;
import com.dormevo.retail.pos.st.R;

import presenter.ReportVoidPresenter;

import java.util.List;

public class ReportVoidActivity extends
        BaseActivity<ReportVoidActivity, ReportVoidPresenter> {

    private ReportVoidFragment reportFragment;

    /**
     * Sort codes passed to the fragment: 0 order number, 1 order time, 2 amount. Each direction
     * flag starts true and is flipped before use, so the first tap on an option passes false.
     */
    public int sortType = 0;
    private boolean orderTimeAsc = true;
    private boolean amountAsc = true;
    private boolean orderNumAsc = true;

    @Override
    protected ReportVoidPresenter createPresenter() {
        return new ReportVoidPresenter(this);
    }

    public void setOrders(List<Order> orders) {
        reportFragment.setOrders(orders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(R.string.titleReportVoid);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // Kept in a field so setOrders and the menu handlers can reach it; they rely on onCreate
        // having run.
        reportFragment=new ReportVoidFragment();
        fm.replace(R.id.contentFragment, reportFragment);
        fm.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.void_report, menu);
        // Export is hidden unless posSettings.isEnabled(1012, 64) returns true.
        if (!posSettings.isEnabled(1012, 64)) {
            MenuItem item = menu.findItem(R.id.menu_export);
            item.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_export) {
            reportFragment.exportReport();
        } else if (item.getItemId() == R.id.menu_sort_by_order_time) {
            sortType = 1;
            orderTimeAsc = !orderTimeAsc;
            reportFragment.sort(sortType, orderTimeAsc);
        } else if (item.getItemId() == R.id.menu_sort_by_order_num) {
            sortType = 0;
            orderNumAsc = !orderNumAsc;
            reportFragment.sort(sortType, orderNumAsc);
        } else if (item.getItemId() == R.id.menu_sort_by_amount) {
            sortType = 2;
            amountAsc = !amountAsc;
            reportFragment.sort(sortType, amountAsc);
        }
        return super.onOptionsItemSelected(item);
    }
}
