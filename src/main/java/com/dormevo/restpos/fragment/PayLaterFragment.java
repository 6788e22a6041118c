/*
 * Shows pay-later orders in a list beside a child detail fragment and a Pay button that appear
 * once an order is chosen. Loading is handled by the host presenter. reloadData and select call
 * it, and it answers through showOrders/setOrders and showOrder/showReceipt, which fill orders and
 * order. refreshView redraws from those two fields, and settle and exportOrders also read them.
 * The host must be one of the two activity types, because every presenter call goes through a
 * cast.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpOrderPayLaterActivity;
import com.dormevo.restpos.PayLaterListActivity;
import com.dormevo.retail.pos.st.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.db.seed.OrderActions;
import util.CsvWriter;
import util.ErrorLogger;

/**
 * The pay-later orders by customer (left) and the one chosen with its receipt (right); Pay
 * settles it on the payment screen; the list exports as CSV. Hosted by OpOrderPayLaterActivity
 * and the older PayLaterListActivity (each with its helper and member names).
 */
public class PayLaterFragment extends BaseFragment {

    /**
     * Rebuilt with a new adapter on every refreshView.
     */
    private ListView listView;
    /**
     * Visible only while orders is empty.
     */
    private TextView emptyView;
    /**
     * Visible only while an order is chosen.
     */
    private View payButton;
    /**
     * Child fragment declared in the layout; it must be found there, or showOrder and refreshView
     * throw a NullPointerException.
     */
    private OpOrderDetailFragment detailFragment;
    /**
     * Replaced as a whole by showOrders; row positions index into it.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * The chosen order; null means no detail and no Pay button.
     */
    private Order order;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_later, container, false);
        listView = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);
        payButton = view.findViewById(R.id.btnPay);
        // Looked up through the child manager right after inflation, because the detail is
        // declared as a fragment inside this layout.
        detailFragment = (OpOrderDetailFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pay_later_detail);
        // Row position indexes orders because refreshView builds its rows from that list in order.
        listView.setOnItemClickListener((parent, v, position, id) -> select(orders.get(position)));
        payButton.setOnClickListener(v -> settle());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the host exists, because reloadData needs getActivity to test its
        // type.
        reloadData();
    }

    /** The host's helper reads the orders again. */
    public void reloadData() {
        // Any other host type makes this a no-op.
        if (getActivity() instanceof OpOrderPayLaterActivity) {
            ((OpOrderPayLaterActivity) getActivity()).getPresenter().loadOrders();
        } else if (getActivity() instanceof PayLaterListActivity) {
            ((PayLaterListActivity) getActivity()).getPresenter().loadOrders();
        }
    }

    private void select(Order chosen) {
        // Every host that is not an OpOrderPayLaterActivity is cast to PayLaterListActivity.
        if (getActivity() instanceof OpOrderPayLaterActivity) {
            ((OpOrderPayLaterActivity) getActivity()).getPresenter().loadOrder(chosen);
        } else {
            ((PayLaterListActivity) getActivity()).getPresenter().loadOrder(chosen);
        }
    }

    public void showOrders(List<Order> list) {
        // The caller's list is kept as given and is read later by the row clicks and the export.
        orders = list;
        refreshView();
    }

    public void setOrders(List<Order> list) {
        showOrders(list);
    }

    public void showOrder(Order chosen) {
        order = chosen;
        detailFragment.setOrder(chosen);
        detailFragment.refreshView();
        // Made visible directly, because refreshView would hide the detail only while order is
        // null.
        detailFragment.requireView().setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
    }

    public void showReceipt(Order chosen) {
        showOrder(chosen);
    }

    public void resetOrder() {
        // Nothing is redrawn here; the detail and the Pay button hide on the next refreshView.
        order = null;
    }

    public void refreshView() {
        List<String> rows = new ArrayList<>();
        for (Order o : orders) {
            rows.add(o.getCustomerName() + "  #" + o.getInvoiceNum() + "  " + currencyFormat.format(o.getAmount()));
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        // This is what keeps the detail and the Pay button matched to whether an order is chosen.
        detailFragment.requireView().setVisibility(order == null ? View.GONE : View.VISIBLE);
        payButton.setVisibility(order == null ? View.GONE : View.VISIBLE);
    }

    /** Pays the chosen order; once paid the main screen comes back (destination 6). */
    private void settle() {
        // A tap with no order chosen does nothing.
        if (order != null) {
            // Set before payOrder, so the payment screen reads this destination from the order.
            order.setGoActivityNumber(6);
            OrderActions.payOrder(requireActivity(), order);
        }
    }

    /** The orders as CSV (paylater.csv in the app's files), the path said on the screen. */
    public void exportOrders() {
        // Written to the app's external files directory and replaced on each export.
        File file = new File(requireContext().getExternalFilesDir(null), "paylater.csv");
        List<String[]> rows = new ArrayList<>();
        for (Order o : orders) {
            // Columns follow the header order below: invoice, customer, phone, time, amount.
            rows.add(new String[]{o.getInvoiceNum(), o.getCustomerName(), o.getCustomerPhone(), o.getEndTime(),
                    String.valueOf(o.getAmount())});
        }
        try {
            CsvWriter.write(file.getPath(), new String[]{getString(R.string.hintInvoiceNum), getString(R.string.lbCustomer),
                    getString(R.string.lbPhone), getString(R.string.lbTime), getString(R.string.lbTotal)}, rows);
            Toast.makeText(requireContext(), getString(R.string.msgExported, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // On a write failure the error is logged and a failure toast is shown instead of the
            // path.
            ErrorLogger.log(e);
            Toast.makeText(requireContext(), R.string.msgExportFailed, Toast.LENGTH_LONG).show();
        }
    }

    public void exportReceipts() {
        exportOrders();
    }
}
