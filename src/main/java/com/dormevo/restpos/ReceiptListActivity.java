/*
 * Lists the receipts of a date-time range and, in refund mode, refunds one. onCreate sets the
 * range from StringUtil.defaultDateRange and calls loadOrders, which asks ReceiptListPresenter for
 * either the orders of the range or the refund orders filtered by invoice number. showOrders keeps
 * the orders for row taps and fills the count and total. Row taps reprint in normal mode and open
 * the refund dialogs in refund mode. The pickers only change the range, and the new range is
 * applied when Search is pressed.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.db.seed.StringUtil;
import app.util.date.DateFormatter;
import presenter.ReceiptListPresenter;
import util.NumberFormatter;

/**
 * The sales receipts of a range: a tap reprints one; the menu prints the sales summary. Opened
 * with a title (bundleTitle, OrderActions.openRefund) it is the refund screen: the paid orders of
 * the range newest first, searched by invoice number; a tap shows the order with Refund.
 */
public class ReceiptListActivity extends BaseActivity<ReceiptListActivity, ReceiptListPresenter> {

    private String startDate;
    private String endDate;
    private EditText startField;
    private EditText endField;
    private ListView listView;
    private TextView countView;
    private TextView amountView;
    private List<Order> orders = new ArrayList<>();
    private EditText invoiceField;
    private boolean refund;

    @Override
    protected ReceiptListPresenter createPresenter() {
        return new ReceiptListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_list);
        setTitle(R.string.lbReceipts);
        // Refund mode depends only on whether the extra exists; its value becomes the title.
        refund = getIntent().hasExtra("bundleTitle");
        if (refund) {
            setTitle(getIntent().getStringExtra("bundleTitle"));
        }
        invoiceField = findViewById(R.id.etInvoiceNum);
        invoiceField.setVisibility(refund ? View.VISIBLE : View.GONE);
        startField = findViewById(R.id.startDateTime);
        endField = findViewById(R.id.endDateTime);
        listView = findViewById(R.id.listView);
        countView = findViewById(R.id.tvCount);
        amountView = findViewById(R.id.tvAmount);
        // The activity is the click listener for both fields and the Search button; see onClick.
        startField.setOnClickListener(this);
        endField.setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        // position indexes orders, whose order matches the rows built in showOrders.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (refund) {
                showRefund(orders.get(position));
            } else {
                presenter.reprint(orders.get(position));
            }
        });
        // Index 0 is the start and index 1 the end.
        String[] range = StringUtil.defaultDateRange();
        startDate = range[0];
        endDate = range[1];
        showRange();
        loadOrders();
    }

    public void loadOrders() {
        if (refund) {
            // The invoice text is trimmed, and an empty one is passed as it is.
            presenter.loadRefundOrders(startDate, endDate, invoiceField.getText().toString().trim());
        } else {
            presenter.loadOrders(startDate, endDate);
        }
    }

    /** The order's lines, total and payments, with Refund. */
    private void showRefund(Order order) {
        StringBuilder text = new StringBuilder();
        for (OrderItem item : order.getOrderItems()) {
            // Each line shows qty x name and the line amount price × qty − discountAmt, e.g. price
            // 4.00, qty 3 and discount 2.00 give 10.00.
            text.append(NumberFormatter.formatQty(item.getQty())).append(" x ").append(item.getItemName()).append("  ")
                    .append(moneyFormatter.format(item.getPrice() * item.getQty() - item.getDiscountAmt())).append('\n');
        }
        // The total is the order's stored amount, not a sum of the lines shown above.
        text.append(getString(R.string.lbTotal)).append("  ").append(moneyFormatter.format(order.getAmount()));
        for (OrderPayment payment : order.getOrderPayments()) {
            text.append('\n').append(payment.getPaymentMethodName()).append("  ").append(moneyFormatter.format(payment.getAmount()));
        }
        new AlertDialog.Builder(this).setTitle(order.getInvoiceNum()).setMessage(text)
                .setPositiveButton(R.string.lbRefund, (dialog, which) -> askRefundReason(order))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Refund asks for a reason; an empty one is refused. */
    private void askRefundReason(Order order) {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.lbRefund).setMessage(R.string.msgRefundReason).setView(input)
                .setPositiveButton(R.string.lbRefund, (dialog, which) -> {
                    String reason = input.getText().toString().trim();
                    // An empty reason only shows a toast; the dialog has already closed, so the
                    // user must tap Refund again to retry.
                    if (reason.isEmpty()) {
                        Toast.makeText(this, R.string.errorEmpty, Toast.LENGTH_LONG).show();
                    } else {
                        presenter.refund(order, reason);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void showRange() {
        startField.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endField.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every click, then the three ids below.
        super.onClick(v);
        if (v.getId() == R.id.btnSearch) {
            loadOrders();
        } else if (v.getId() == R.id.startDateTime) {
            // Picking a date only updates the stored start and the field text; the list reloads
            // only on Search.
            StringUtil.showDateTimePicker(startDate, this, (date, time) -> {
                startDate = date + " " + time;
                showRange();
            });
        } else if (v.getId() == R.id.endDateTime) {
            StringUtil.showDateTimePicker(endDate, this, (date, time) -> {
                endDate = date + " " + time;
                showRange();
            });
        }
    }

    public void showOrders(List<Order> orders) {
        this.orders = orders;
        List<String> rows = new ArrayList<>();
        // Sums getAmount over the orders, so amountView shows the total of the listed receipts, or
        // 0 when the list is empty.
        double total = 0;
        for (Order o : orders) {
            total += o.getAmount();
            // A null cashier name gives an empty last column.
            rows.add("#" + o.getInvoiceNum() + "  " + DateFormatter.formatDateTime(o.getEndTime(), dateFormat, timeFormat)
                    + "  " + moneyFormatter.format(o.getAmount()) + "  " + (o.getCashierName() == null ? "" : o.getCashierName()));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        countView.setText(String.valueOf(orders.size()));
        amountView.setText(moneyFormatter.format(total));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The print menu exists only outside refund mode, so menu_print never arrives in refund
        // mode.
        if (!refund) {
            getMenuInflater().inflate(R.menu.receipt_list, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_print) {
            presenter.printSummary(orders, startDate, endDate);
        }
        // super is called even after printing, so the handled item still reaches the base class.
        return super.onOptionsItemSelected(item);
    }
}
