/*
 * Hosts the pre-order screen as an order list fragment plus an order detail fragment, in a
 * single-pane or dual-pane layout. onCreate captures the fragment manager, and initFragments picks
 * the mode from the right panel's presence and visibility, then places the list on the left.
 * showOrderDetail builds a detail fragment for the chosen order and either fills the right pane or
 * swaps out the list, while back and home finish the activity or pop the back stack to match.
 * Other methods forward reloads, orders and results to the current list or detail fragment.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.fragment.OrderDetailFragment;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import y1.OrderListFragment2;

import z1.PreOrderPresenter;

public class PreOrderActivity extends BaseActivity<PreOrderActivity, PreOrderPresenter>{
	private FragmentManager fragmentManager;
	private OrderListFragment2 orderListFragment;
	private OrderDetailFragment orderDetailFragment;
	private boolean dualPane;

	private void initFragments() {
		// check dual pane mode
		View rightPanel = findViewById(R.id.rightFragment);
		// A missing or hidden right panel means single-pane mode.
		dualPane = rightPanel != null && rightPanel.getVisibility() == View.VISIBLE;

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		orderListFragment = new OrderListFragment2();
		orderDetailFragment = new OrderDetailFragment();
		fragmentTransaction.replace(R.id.leftFragment, orderListFragment);

		// The initial list is itself a back-stack entry, so a count of 1 means only the list is
		// showing.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	protected PreOrderPresenter createPresenter() {
		return new PreOrderPresenter(this);
	}

    public void reloadOrders() {
		orderListFragment.reload();
	}

	public void setOrders(List<Order> orders) {
		orderListFragment.setOrders(orders);
	}

	public PreOrderPresenter getPresenter() {
		return presenter;
	}

	public void showOrderDetail(Fragment topFragment, Order order) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A fresh fragment each time, with the order as a Parcelable under "bundleOrder";
		// updateOrderDetail then targets this latest one.
		orderDetailFragment = new OrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("bundleOrder", order);
		orderDetailFragment.setArguments(bundle);
		if (dualPane) {
			// In dual pane mode, simply update the detail Fragment
			fragmentTransaction.replace(R.id.rightFragment, orderDetailFragment);
		} else {
			// Otherwise we replace the list Fragment with the detail Fragment
			fragmentTransaction.remove(topFragment);
			fragmentTransaction.add(R.id.leftFragment, orderDetailFragment);
			fragmentTransaction.addToBackStack(null);
		}
		// Allowing state loss lets the transaction run even after the activity's state has been
		// saved, though it is then not kept on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public boolean isDualPane() {
		return dualPane;
	}

	public void resumeOrderList() {
		// Calls the fragment's onResume directly, outside the normal lifecycle.
		orderListFragment.onResume();
	}

	public void updateOrderDetail(Map<String, Object> result) {
		orderDetailFragment.update(result);
	}

	@Override
	public void onBackPressed() {
		// In dual-pane mode details only replace the right pane without a back-stack entry, so
		// back closes the activity.
		if (dualPane) {
			finish();
		} else {
			// With only the list entry left, finish instead of popping to an empty pane; for
			// counts of 2 or more, one entry is popped.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				finish();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
				getSupportFragmentManager().popBackStack();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_pre_order_list);
		setTitle(R.string.lbTitlePreOrder);
		// Get a reference for the FragmentManager
		fragmentManager = getSupportFragmentManager();
		initFragments();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// Up repeats back's single-pane handling and does not check dualPane.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				finish();
			} else if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
				getSupportFragmentManager().popBackStack();
			} else {
				getSupportFragmentManager().popBackStack();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
