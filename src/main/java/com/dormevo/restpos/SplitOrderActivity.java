/*
 * Bill splitting screen. The order passed as "bundleOrder" is kept as originalOrder and only
 * cloned. splitOrders holds the orders shown side by side in a horizontal list, starting with a
 * clone of the whole order. New splits are item-free, one-guest clones of the original, and each
 * takes a guest from remainingOrder while it has more than one. Items are shared by dividing their
 * quantity and discount and copying them to other splits, or every item can be divided evenly by
 * the guest count. Saving checks the splits, divides fixed order-level amounts, recalculates each
 * order and passes the list to the presenter.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b2.OrderItemUtils;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import o1.MoneyCalculator;

import v1.SplitOrderAdapter;

import z1.SplitOrderPresenter;

public class SplitOrderActivity extends BaseActivity<SplitOrderActivity, SplitOrderPresenter> {

	private RecyclerView recyclerView;
	private SplitOrderAdapter splitAdapter;

	private Order originalOrder, remainingOrder;
	private List<Order> splitOrders;

	@Override
	protected SplitOrderPresenter createPresenter() {
		return new SplitOrderPresenter(this);
	}

	private void initSplitList() {
		splitOrders = new ArrayList<>();
		splitOrders.add(remainingOrder);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		splitAdapter = new SplitOrderAdapter(this, splitOrders);
		recyclerView.setAdapter(splitAdapter);
	}

	public void splitItemAmongGuests(int personCount, Order order, OrderItem item) {
		if (personCount > 1) {
			// Missing splits are created first so that there are personCount orders; with one
			// order and personCount 3, two empty one-guest orders are added.
			if (personCount > splitOrders.size()) {
				for (int i = splitOrders.size(); i < personCount; i++) {
					Order o = originalOrder.clone();
					o.getOrderItems().clear();
					o.setPersonNum(1);
					int remainingPersonNum = remainingOrder.getPersonNum();
					if (remainingPersonNum > 1) {
						remainingOrder.setPersonNum(remainingPersonNum - 1);
					}
					splitOrders.add(o);
				}
			}
			// The item is changed in place in its own order. A quantity of 2 shared among 3
			// becomes about 0.667, and a discount of 1.5 becomes 0.5. Its modifiers take the new
			// item quantity.
			item.setQty(item.getQty() / (1.0 * personCount));
			item.setDiscountAmt(item.getDiscountAmt() / (1.0 * personCount));
			for (OrderModifier modifier : item.getOrderModifiers()) {
				modifier.setQty(item.getQty());
			}
			// Copies go to the first personCount - 1 orders other than the one holding the item,
			// compared by reference, so the item ends up in personCount orders.
			int numItemAdded = 0;
			for (int i = 0; i < splitOrders.size(); i++) {
				Order o = splitOrders.get(i);
				if (o == order) {
					continue;
				}
				o.getOrderItems().add(item.clone());
				numItemAdded++;
				if (numItemAdded == personCount - 1) {
					break;
				}
			}
			splitAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.errorOneGuest, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_order_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.dlgSplitBill);

		originalOrder = (Order) getIntent().getExtras().get("bundleOrder");
		remainingOrder = originalOrder.clone();
		initSplitList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.split_order_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_save_split: {
				boolean valid = true;
				// With several splits, every split must have items. A single split means nothing
				// was divided, so saving is refused.
				if (splitOrders.size() > 1) {
					for (Order order : splitOrders) {
						if (order.getOrderItems().isEmpty()) {
							valid = false;
							Toast.makeText(this, R.string.errorSplitOrderEmpty, Toast.LENGTH_LONG).show();
							break;
						}
					}
				} else if (splitOrders.size() == 1) {
					valid = false;
					Toast.makeText(this, R.string.errorOrderEmpty, Toast.LENGTH_LONG).show();
				}
				if (valid) {
					for (Order o : splitOrders) {
						// Only fixed amounts are divided, since percentage-based ones already
						// scale with each order: a fixed discount of 10.00 over 4 splits becomes
						// roundMoney(2.5) on each.
						if (o.getDiscountAmt() != 0 && o.getDiscountPercentage() == 0) {
							o.setDiscountAmt(
									MoneyCalculator.roundMoney(o.getDiscountAmt() / (splitOrders.size() * 1.0)));
						}
						if (o.getServiceAmt() != 0 && o.getServicePercentage() == 0) {
							o.setServiceAmt(
									MoneyCalculator.roundMoney(o.getServiceAmt() / (splitOrders.size() * 1.0)));
						}
						OrderItemUtils.recalculate(o, o.getOrderItems());
					}
					presenter.saveOrders(splitOrders);
				}
				break;
			}
			case R.id.menu_clean_split: {
				// Reset discards all splits and starts again from a fresh clone of the whole
				// order.
				splitOrders.clear();
				remainingOrder = originalOrder.clone();
				splitOrders.add(remainingOrder);
				splitAdapter.notifyDataSetChanged();
				break;
			}
			case R.id.menu_add_split: {
				Order o = originalOrder.clone();
				o.getOrderItems().clear();
				o.setPersonNum(1);
				int remainingPersonNum = remainingOrder.getPersonNum();
				if (remainingPersonNum > 1) {
					remainingOrder.setPersonNum(remainingPersonNum - 1);
				}
				splitOrders.add(o);
				// notifyItemAdded is the adapter's own method; the list then scrolls to show the
				// new split.
				splitAdapter.notifyItemAdded();
				recyclerView.scrollToPosition(splitOrders.size() - 1);
				break;
			}
			case R.id.menu_split_equal: {
				splitEqually();
				break;
			}
			case android.R.id.home:
				finish();
				break;
		}
		// Every case still returns the superclass result.
		return super.onOptionsItemSelected(item);
	}

	private void splitEqually() {
		// The guest count comes from the original order. splitOrders is rebuilt with one order per
		// guest, and the fresh remainingOrder serves only as the source of items and is not added
		// to the list.
		int personNum = originalOrder.getPersonNum();
		if (personNum > 1) {
			splitOrders.clear();
			remainingOrder = originalOrder.clone();
			for (int i = 0; i < personNum; i++) {
				Order o = originalOrder.clone();
				o.getOrderItems().clear();
				o.setPersonNum(1);
				List<OrderItem> items = new ArrayList<>();
				List<OrderItem> orderItems = remainingOrder.getOrderItems();
				for (int j = 0; j < orderItems.size(); j++) {
					OrderItem item = orderItems.get(j).clone();
					// Each clone gets an equal share: with 3 guests, a quantity of 3 becomes 1 and
					// a discount of 0.9 becomes 0.3 in every split.
					item.setQty(item.getQty() / (personNum * 1.0));
					item.setDiscountAmt(item.getDiscountAmt() / (personNum * 1.0));
					items.add(item);
					for (OrderModifier modifier : item.getOrderModifiers()) {
						modifier.setQty(item.getQty());
					}
				}
				o.setOrderItems(items);
				splitOrders.add(o);
			}
			splitAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.errorOneGuest, Toast.LENGTH_LONG).show();
		}
	}
}
