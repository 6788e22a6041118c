/*
 * A delivery list that, after DeliveryOrdersFragment sets up the view, adds a tap handler. The
 * handler asks for confirmation and then calls the host presenter's markDelivered for the tapped
 * order.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.View;

import com.dormevo.pos.bean.Order;
import com.dormevo.retail.pos.st.R;

import dialog.ConfirmDialog;

/** Orders on the way: a tap asks whether the order arrived. */
public class DeliveringFragment extends DeliveryOrdersFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs first, and the listener is then set on its listView.
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The order is read at tap time and captured for the confirm callback.
            final Order order = orders.get(position);
            ConfirmDialog dialog = new ConfirmDialog(requireContext());
            dialog.setMessage(getString(R.string.msgConfirmDelivered, order.getInvoiceNum()));
            // markDelivered runs only when the user confirms; dismissing the dialog leaves the
            // order as it is.
            dialog.setConfirmListener(() -> host().getPresenter().markDelivered(order));
            dialog.showDialog();
        });
    }
}
