/*
 * Service fee settings screen. The presenter loads the fees and reports them through onFeesLoaded
 * or onFeesChanged, and both replace the shown list and refresh the ListView. Tapping a row opens
 * an edit dialog: its save goes to presenter.updateFee, and its delete goes through
 * DeleteFeeListener and a confirmation before reaching presenter.deleteFee. The add menu item
 * opens an empty dialog whose save calls presenter.addFee.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import j1.DialogListeners;

import m1.NumberUtil;

import x1.ServiceFeeDialog;

import z1.ServiceFeePresenter;

/**
 * The service fee list settings activity.
 */
public class ServiceFeeActivity extends BaseActivity<ServiceFeeActivity, ServiceFeePresenter>
        implements AdapterView.OnItemClickListener {

    private ListView feeListView;
    private FeeAdapter feeAdapter;
    private List<ServiceFee> fees;

    /**
     * show feeDialog.
     */
    private void showFeeDialog(final ServiceFee serviceFee) {
        // Edit dialog for an existing fee. Unlike the add dialog, it calls init() before its
        // listeners are set and gets a delete listener bound to this fee.
        ServiceFeeDialog feeDialog = new ServiceFeeDialog(this, serviceFee);
        feeDialog.setTitle(R.string.dlgTitleServiceFree);
        feeDialog.init();
        feeDialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
            public void onSave(Object obj) {
                ServiceFee f = (ServiceFee) obj;
                presenter.updateFee(f);
            }
        });
        feeDialog.setOnDeleteListener(new DeleteFeeListener(this, serviceFee));
        feeDialog.show();
    }

    private void initListView() {
        // init listview
        feeListView = (ListView) findViewById(R.id.listView);
        feeListView.setOnItemClickListener(this);
    }

    /**
     * The adapter is created on the first load and afterwards only handed the new list, so the
     * ListView keeps a single adapter. fees must be non-null here, because size() is read to
     * toggle the empty view.
     */
    private void refreshList() {
        if (feeAdapter == null) {
            feeAdapter = new FeeAdapter(fees);
            feeListView.setAdapter(feeAdapter);
        } else {
            feeAdapter.setItems(fees);
            feeAdapter.notifyDataSetChanged();
        }
        TextView emptyView = findViewById(R.id.emptyView);
        if (fees.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show addFeeDialog.
     */
    private void showAddFeeDialog() {
        // A null fee marks a new entry; no delete listener is set, and the saved object is passed
        // to addFee.
        ServiceFeeDialog feeDialog = new ServiceFeeDialog(this, null);
        feeDialog.setTitle(R.string.dlgTitleServiceFree);
        feeDialog.setOnSaveListener(new DialogListeners.ItemSaveListener() {
            public void onSave(Object obj) {
                ServiceFee f = (ServiceFee) obj;
                presenter.addFee(f);
            }
        });
        feeDialog.show();
    }

    @Override
    protected ServiceFeePresenter createPresenter() {
        return new ServiceFeePresenter(this);
    }

    public void onFeesLoaded(Map<String, Object> map) {
        // The list comes from the "serviceData" entry through an unchecked cast and also backs
        // onItemClick's position lookups.
        fees = (List<ServiceFee>) map.get("serviceData");
        refreshList();
    }

    public void onFeesChanged(Map<String, Object> map) {
        fees = (List<ServiceFee>) map.get("serviceData");
        refreshList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.dlgTitleServiceFree);
        initListView();
        // Loading starts only after initListView, because refreshList uses feeListView.
        presenter.loadFees();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The position indexes fees directly, which matches the rows because refreshList hands the
        // adapter the same list.
        showFeeDialog(fees.get(position));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddFeeDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the current fee list; each row id is simply its position.
     */
    private final class FeeAdapter extends BaseAdapter {
        private List<ServiceFee> items;

        FeeAdapter(List<ServiceFee> items) {
            this.items = items;
        }

        void setItems(List<ServiceFee> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated once and their text views are cached in a ViewHolder tag, so
            // recycled rows skip the lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_discount_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.amountView = (TextView) convertView.findViewById(R.id.amount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ServiceFee fee = (ServiceFee) getItem(position);
            holder.nameView.setText(fee.getName());
            // A percentage fee of 15 shows NumberUtil's text for 15 with "%" appended, while a
            // fixed fee of 15 is formatted as money by the activity's moneyFormatter.
            if (fee.isPercentage()) {
                holder.amountView.setText(NumberUtil.formatNumber(fee.getAmount()) + "%");
            } else {
                holder.amountView.setText(moneyFormatter.format(fee.getAmount()));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView amountView;
        }
    }
}
