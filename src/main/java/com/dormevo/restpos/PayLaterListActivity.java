/*
 * Hosts a single PayLaterFragment that lists pay-later orders and receives the presenter's calls
 * through this activity. onCreate creates the fragment and places it in the receipt container, so
 * every public method depends on onCreate having run. The options menu adds an export action,
 * which the feature checker can hide; when selected, it is handed to the fragment.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.PayLaterFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import presenter.PayLaterListPresenter;

/**
 * This Activity shows payLater history list.
 *
 */
public class PayLaterListActivity extends BaseActivity<PayLaterListActivity, PayLaterListPresenter> {

    private FragmentManager fragmentManager;
    private PayLaterFragment receiptFragment;

    @Override
    protected PayLaterListPresenter createPresenter() {
        return new PayLaterListPresenter(this);
    }

    public void refreshReceipts() {
        receiptFragment.reloadData();
        // Data is reloaded first so that the view redraws from the new data.
        receiptFragment.refreshView();
    }

    public void showOrderReceipt(Order order) {
        receiptFragment.showReceipt(order);
    }

    public void setOrderList(List<Order> orders) {
        receiptFragment.setOrders(orders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_paylater);
        setTitle(R.string.payLaterTitle);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Obtain the FragmentManager for working with Fragments
        fragmentManager = getSupportFragmentManager();

        // add fragments and get reference to fragments
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        receiptFragment = new PayLaterFragment();
        fragmentTransaction.replace(R.id.fragment_receipt, receiptFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pay_later, menu);
        // When isEnabled(1012, 64) is false, the export item stays in the menu but is hidden, so
        // it cannot be selected.
        if (!featureChecker.isEnabled(1012, 64)) {
            menu.findItem(R.id.menu_export).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            // Export is not consumed here; the item still goes on to the base class.
            receiptFragment.exportReceipts();
        }
        return super.onOptionsItemSelected(item);
    }
}
