package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.db.seed.StringUtil;
import app.util.date.DateFormatter;
import presenter.ReceiptListPresenter;

/** The sales receipts of a range: a tap reprints one; the menu prints the sales summary. */
public class ReceiptListActivity extends BaseActivity<ReceiptListActivity, ReceiptListPresenter> {

    private String startDate;
    private String endDate;
    private EditText startField;
    private EditText endField;
    private ListView listView;
    private TextView countView;
    private TextView amountView;
    private List<Order> orders = new ArrayList<>();

    @Override
    protected ReceiptListPresenter createPresenter() {
        return new ReceiptListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_list);
        setTitle(R.string.lbReceipts);
        startField = findViewById(R.id.startDateTime);
        endField = findViewById(R.id.endDateTime);
        listView = findViewById(R.id.listView);
        countView = findViewById(R.id.tvCount);
        amountView = findViewById(R.id.tvAmount);
        startField.setOnClickListener(this);
        endField.setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> presenter.reprint(orders.get(position)));
        String[] range = StringUtil.defaultDateRange();
        startDate = range[0];
        endDate = range[1];
        showRange();
        presenter.loadOrders(startDate, endDate);
    }

    private void showRange() {
        startField.setText(DateFormatter.formatDateTime(startDate, dateFormat, timeFormat));
        endField.setText(DateFormatter.formatDateTime(endDate, dateFormat, timeFormat));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSearch) {
            presenter.loadOrders(startDate, endDate);
        } else if (v.getId() == R.id.startDateTime) {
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
        double total = 0;
        for (Order o : orders) {
            total += o.getAmount();
            rows.add("#" + o.getId() + "  " + DateFormatter.formatDateTime(o.getEndTime(), dateFormat, timeFormat)
                    + "  " + moneyFormatter.format(o.getAmount()) + "  " + (o.getCashierName() == null ? "" : o.getCashierName()));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        countView.setText(String.valueOf(orders.size()));
        amountView.setText(moneyFormatter.format(total));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.receipt_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_print) {
            presenter.printSummary(orders, startDate, endDate);
        }
        return super.onOptionsItemSelected(item);
    }
}
