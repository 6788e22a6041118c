/*
 * Lets staff divide one order into several orders before saving them. onCreate takes the order
 * from the launching intent and keeps it as the template. A working copy is shown as the first
 * card of a horizontal list. The menu actions rebuild that list by splitting evenly, adding empty
 * orders or resetting it, and splitItem moves a share of one item into other orders. Saving checks
 * the split, divides fixed discount and service amounts, recalculates each order and hands the
 * list to the presenter.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.retail.pos.st.R;

import app.core.MoneyMath;

import app.db.seed.OrderCalculator;

import presenter.OpOrderSplitPresenter;

import adapter.SplitOrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class OpOrderSplitActivity
        extends BaseActivity<OpOrderSplitActivity, OpOrderSplitPresenter> {

    /**
     * Template that new split orders and every reset are cloned from.
     */
    private Order originalOrder;
    /**
     * Copy of the original that starts as the first entry of splitOrders. Its person count drops
     * by one for each order added, but never below 1.
     */
    private Order remainingOrder;
    /**
     * The adapter is built on this same list instance, so the code clears and refills it in place
     * rather than replacing it.
     */
    private List<Order> splitOrders;
    private RecyclerView recyclerView;
    private SplitOrderAdapter splitAdapter;

    private void setupRecyclerView() {
        splitOrders = new ArrayList<>();
        // The list starts with only the working copy, so saving at this point is rejected as a
        // single order.
        splitOrders.add(remainingOrder);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the split orders side by side.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        splitAdapter = new SplitOrderAdapter(this, splitOrders);
        recyclerView.setAdapter(splitAdapter);
    }

    /**
     * Replaces the whole split with one order per guest, each holding every item at 1/guestNum of
     * its quantity and discount. For example, 3 guests and an item of qty 2 with discount 1.5 give
     * each order qty 0.666… and discount 0.5. The working copy is rebuilt but not put back into
     * the list, so the list ends with exactly guestNum orders.
     */
    private void splitEqually() {
        int guestNum = originalOrder.getPersonNum();
        if (guestNum > 1) {
            splitOrders.clear();
            remainingOrder = originalOrder.clone();
            for (int i = 0; i < guestNum; i++) {
                Order splitOrder = originalOrder.clone();
                List<OrderItem> originalItem = splitOrder.getOrderItems();
                // Clearing the cloned item list leaves an order with the original's header data
                // but no items.
                originalItem.clear();
                splitOrder.setPersonNum(1);
                List<OrderItem> items = new ArrayList<>();
                List<OrderItem> currentOrderItems = remainingOrder.getOrderItems();
                for (int j = 0; j < currentOrderItems.size(); j++) {
                    OrderItem splitItem = currentOrderItems.get(j).clone();
                    // Multiplying by 1.0 forces floating-point division, so qty 1 split 2 ways
                    // becomes 0.5 rather than 0.
                    splitItem.setQty(splitItem.getQty() / (guestNum * 1.0));
                    splitItem.setDiscountAmt(splitItem.getDiscountAmt() / (guestNum * 1.0));

                    items.add(splitItem);
                    // Modifier quantities are set to the item's new share.
                    for (OrderModifier orderModifier : splitItem.getOrderModifiers()) {
                        orderModifier.setQty(splitItem.getQty());
                    }
                }
                splitOrder.setOrderItems(items);

                splitOrders.add(splitOrder);
            }
            splitAdapter.notifyDataChanged();
        } else {
            Toast.makeText(this, R.string.errorOneGuest, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected OpOrderSplitPresenter createPresenter() {
        return new OpOrderSplitPresenter(this);
    }

    /**
     * Divides one item among guestNumber orders. The passed item is reduced in place to its share,
     * and clones of it go to other orders in the list. For example, with guestNumber 3 and qty 3,
     * qty 1 stays in guestOrder and two other orders each receive qty 1.
     */
    public void splitItem(int guestNumber, Order guestOrder, OrderItem splitItem) {
        if (guestNumber > 1) {


            // Adds empty one-person orders until the list has guestNumber entries, so there are
            // enough targets for the clones.
            if (guestNumber > splitOrders.size()) {
                for (int j = splitOrders.size(); j < guestNumber; j++) {
                    Order splitOrder = originalOrder.clone();
                    List<OrderItem> originalItem = splitOrder.getOrderItems();
                    originalItem.clear();
                    splitOrder.setPersonNum(1);
                    if (remainingOrder.getPersonNum() > 1) {
                        remainingOrder.setPersonNum(remainingOrder.getPersonNum() - 1);
                    }
                    splitOrders.add(splitOrder);
                }
            }

            splitItem.setQty(splitItem.getQty() / (guestNumber * 1.0));
            splitItem.setDiscountAmt(splitItem.getDiscountAmt() / (guestNumber * 1.0));
            for (OrderModifier orderModifier : splitItem.getOrderModifiers()) {
                orderModifier.setQty(splitItem.getQty());
            }
            int count = 0;
            for (int i = 0; i < splitOrders.size(); i++) {
                Order currentOrder = splitOrders.get(i);
                // The reference comparison skips the order that already holds the item, so it does
                // not receive a second share.
                if (currentOrder != guestOrder) {
                    currentOrder.getOrderItems().add(splitItem.clone());
                    count++;
                    // Stops after guestNumber − 1 clones; when the list holds more orders than
                    // that, the later ones get nothing.
                    if (count == guestNumber - 1) {
                        break;
                    }
                }

            }
            splitAdapter.notifyDataChanged();
        } else {
            Toast.makeText(this, R.string.errorOneGuest, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_order_split);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle(R.string.dlgSplitBill);
        Bundle bundle = getIntent().getExtras();
        originalOrder = (Order) bundle.get("bundleOrder");
        // Cloning keeps edits away from the order passed in. setupRecyclerView must run after this
        // because it puts this copy into the list.
        remainingOrder = originalOrder.clone();
        setupRecyclerView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.split_order_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.menu_split_equal:
                splitEqually();
                break;
            // Reset discards all splits and goes back to a single fresh working copy of the
            // original.
            case R.id.menu_clean_split:
                splitOrders.clear();
                remainingOrder = originalOrder.clone();
                splitOrders.add(remainingOrder);
                splitAdapter.notifyDataChanged();
                break;
            case R.id.menu_add_split:
                Order newOrder = originalOrder.clone();
                List<OrderItem> originalItem = newOrder.getOrderItems();
                originalItem.clear();
                // New orders start empty with one person, taken from the working copy's count
                // while that count is above 1.
                newOrder.setPersonNum(1);
                if (remainingOrder.getPersonNum() > 1) {
                    remainingOrder.setPersonNum(remainingOrder.getPersonNum() - 1);
                }
                splitOrders.add(newOrder);
                splitAdapter.notifyOrderAdded();
                // Scrolls so the newly added empty order is visible at the end of the list.
                recyclerView.scrollToPosition(splitOrders.size() - 1);
                break;
            case R.id.menu_save_split:
                // every split order must contain at least one item
                boolean isEmpty = false;
                if (splitOrders.size() > 1) {
                    for (Order order : splitOrders) {
                        if (order.getOrderItems().isEmpty()) {
                            isEmpty = true;
                            break;
                        }
                    }
                    if (isEmpty) {
                        Toast.makeText(this, R.string.errorSplitOrderEmpty, Toast.LENGTH_LONG).show();
                        return super.onOptionsItemSelected(item);
                    }
                }
                // A single order means nothing was split, so there is nothing to save.
                if (splitOrders.size() == 1) {
                    Toast.makeText(this, R.string.errorOrderEmpty, Toast.LENGTH_LONG).show();
                    return super.onOptionsItemSelected(item);
                }
                for (Order order : splitOrders) {
                    // Fixed amounts with no percentage are divided evenly across the orders and
                    // rounded. For example, a 10.00 discount over 4 orders becomes 2.50 each.
                    // Orders with a percentage keep their amount unchanged here.
                    if (order.getDiscountAmt() != 0.0 &&
                            order.getDiscountPercentage() == 0.0) {
                        order.setDiscountAmt(
                                MoneyMath.round(order.getDiscountAmt() / splitOrders.size()));
                    }
                    if (order.getServiceAmt() != 0.0 &&
                            order.getServicePercentage() == 0.0) {
                        order.setServiceAmt(
                                MoneyMath.round(order.getServiceAmt() / splitOrders.size()));
                    }
                    // Totals are recomputed from each order's own items after the amounts are
                    // adjusted.
                    OrderCalculator.calculateOrder(order, order.getOrderItems());
                }
                presenter.saveSplitOrders(splitOrders);
                break;
            default:
                break;
        }
        // Every path, including the rejected saves, ends by returning the superclass result.
        return super.onOptionsItemSelected(item);

    }
}
