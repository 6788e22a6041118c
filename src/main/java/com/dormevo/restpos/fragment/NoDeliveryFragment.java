/*
 * Lists orders that are waiting for delivery, with a checkbox on each row, and hands the ticked
 * ones to a delivery man picked from the host's users. The options menu item starts the choice.
 * checkedOrders maps the list's checked positions back to entries of the inherited orders list.
 * Picking a name calls the host presenter's assignDeliveryMan with those orders and that account.
 * New order data comes in through setOrderList, updateOrders and refreshOrders, which pass it to
 * the base class for display.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/** Waiting delivery orders: tick orders, then Send out gives them to a delivery man. */
public class NoDeliveryFragment extends DeliveryOrdersFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, so the assign item would not
        // appear in the menu.
        setHasOptionsMenu(true);
    }

    @Override
    protected int rowLayout() {
        // A checkable row layout, so each order shows the checked state that the multiple choice
        // mode keeps.
        return android.R.layout.simple_list_item_multiple_choice;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Multiple choice mode makes the list keep a checked flag per position, which
        // checkedOrders reads when Send out is tapped.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The assign item inflated here carries the id R.id.menu_assign that onOptionsItemSelected
        // tests.
        inflater.inflate(R.menu.delivery_assign, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assign) {
            chooseDeliveryMan();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private List<Order> checkedOrders() {
        List<Order> checked = new ArrayList<>();
        // A position that was never ticked reads false, and a null array gives an empty result,
        // which chooseDeliveryMan answers with a toast.
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        // Positions match indices of orders because the rows are drawn from that same list in the
        // same order.
        for (int i = 0; i < orders.size(); i++) {
            if (positions != null && positions.get(i)) {
                checked.add(orders.get(i));
            }
        }
        return checked;
    }

    private void chooseDeliveryMan() {
        final List<Order> checked = checkedOrders();
        if (checked.isEmpty()) {
            Toast.makeText(getContext(), R.string.msgSelectDeliveryOrder, Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog rows follow the users' order, so names[which] is the account of
        // users.get(which).
        final List<User> users = host().getUsers();
        String[] names = new String[users.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = users.get(i).getAccount();
        }
        // The checked list is fixed when the dialog opens; ticks changed while it is showing are
        // not sent.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.lbDeliveryMan)
                .setItems(names, (d, which) -> host().getPresenter().assignDeliveryMan(checked, names[which]))
                .show();
    }

    public void setOrderList(ArrayList<? extends Parcelable> orders) {
        List<Order> list = new ArrayList<>();
        for (Parcelable p : orders) {
            // Each element must be an Order, otherwise the cast throws ClassCastException.
            list.add((Order) p);
        }
        setOrders(list);
    }

    /** The orders after a change; the delivery man and flag of the change are shown by the list. */
    public void updateOrders(List<Order> orders, String deliveryMan, int flag) {
        // Only the order list is redrawn here.
        showOrders(orders);
    }

    public void refreshOrders(List<Order> orders) {
        showOrders(orders);
    }
}
