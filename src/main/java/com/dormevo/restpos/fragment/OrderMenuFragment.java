package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import adapter.OrderItemAdapter;
import app.db.seed.ListUtils;

/**
 * The item pane of the order screen as a list: the categories, the chosen category's items (a tap
 * adds one to the cart), and the barcode and name search of its base.
 */
public class OrderMenuFragment extends BaseOrderTakeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_menu, container, false);
        return rootView;
    }

    /** Item columns: one for the list. */
    protected int itemColumns() {
        return 1;
    }

    @Override
    protected void initItemList() {
        categoryRecycler = rootView.findViewById(R.id.rvCategory);
        // One row that scrolls sideways, each category as wide as its name.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
                RecyclerView.LayoutParams params = super.generateLayoutParams(lp);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                return params;
            }
        });
        categoryAdapter = new CategoryAdapter(categories);
        categoryRecycler.setAdapter(categoryAdapter);

        itemRecycler = rootView.findViewById(R.id.rvItem);
        itemRecycler.setLayoutManager(new GridLayoutManager(activity, itemColumns()));
        itemAdapter = new OrderItemAdapter(this::addItem);
        itemRecycler.setAdapter(itemAdapter);

        int saved = preferenceUtil.getCategoryPosition();
        selectedCategoryIndex = saved < categories.size() ? saved : 0;
        categoryRecycler.scrollToPosition(selectedCategoryIndex);
        if (!categories.isEmpty()) {
            showItems(categoryItemsMap.get(categories.get(selectedCategoryIndex).getId()));
        }
    }

    @Override
    protected void showItems(List<Item> items) {
        itemAdapter.setItems(updateOrderQuantities(items));
    }

    /** A tapped item: one unit at the customer's price in a new cart line. */
    private void addItem(Item item) {
        Category category = categories.get(selectedCategoryIndex);
        OrderItem line = ListUtils.toOrderItem(category, item, 1);
        line.setPrice(ListUtils.getItemPrice(activity.getCustomer(), item));
        activity.getOrderItems().add(line);
        showItems(categoryItemsMap.get(category.getId()));
        activity.onItemAdded(line);
    }
}
