/*
 * Lists payment gateways and lets the user add, edit or delete them through dialogs. onCreate asks
 * the presenter to load the list. The presenter answers through onGatewayDataLoaded or
 * onGatewayDataUpdated, and both replace the gateways field from the "serviceData" entry and
 * rebind the list. Tapping a row opens an edit dialog: save goes to presenter.updateGateway, and
 * delete goes through DeleteGatewayAction and a confirm dialog to presenter.deleteGateway. The add
 * menu item opens an edit dialog without a gateway, and its save calls presenter.addGateway.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import j1.DialogListeners;
import adapter.BaseListAdapter;
import dialog.GatewayEditDialog;
import dialog.GatewaySettingsDialog;

import presenter.PaymentGatewayPresenter;

public class PaymentGatewayActivity extends BaseActivity<PaymentGatewayActivity, PaymentGatewayPresenter>
        implements AdapterView.OnItemClickListener {

    /**
     * Null until the presenter first answers. Row taps index into this list by position, matching
     * the adapter rows.
     */
    private List<PaymentGateway> gateways;
    private ListView gatewayListView;
    private GatewayAdapter gatewayAdapter;

    private void bindListView() {
        // The first call creates and attaches the adapter. Later calls reuse it, swap in the new
        // list and notify, so the ListView redraws.
        if (gatewayAdapter == null) {
            gatewayAdapter = new GatewayAdapter(this, gateways);
            gatewayListView.setAdapter(gatewayAdapter);
        } else {
            gatewayAdapter.updateGateways(gateways);
            gatewayAdapter.notifyDataSetChanged();
        }

        TextView emptyView = findViewById(R.id.emptyView);
        // An empty list shows the emptyView; a single gateway is enough to hide it.
        if (gateways.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showAddGatewayDialog() {
        // Passing null here, instead of a gateway, is what separates this add dialog from the edit
        // dialog in onItemClick.
        GatewayEditDialog dialog = new GatewayEditDialog(this, null);
        dialog.setSaveListener(new DialogListeners.ItemSaveListener() {
            @Override
            public void onSave(Object savedItem) {
                PaymentGateway gateway = (PaymentGateway) savedItem;
                presenter.addGateway(gateway);
            }
        });
        dialog.show();
    }

    private void showSettingsDialog() {
        new GatewaySettingsDialog(this).show();
    }

    @Override
    protected PaymentGatewayPresenter createPresenter() {
        return new PaymentGatewayPresenter(this);
    }

    public void onGatewayDataLoaded(Map<String, Object> response) {
        // Expects the gateway list under the serviceData key of the response map.
        gateways = (List<PaymentGateway>) response.get("serviceData");
        bindListView();
    }

    public void onGatewayDataUpdated(Map<String, Object> response) {
        gateways = (List<PaymentGateway>) response.get("serviceData");
        bindListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.lbPaymentGateway);

        gatewayListView = findViewById(R.id.listView);
        gatewayListView.setOnItemClickListener(this);
        // Loading starts only after the list view and its listener are set, because the answer
        // ends in bindListView.
        presenter.loadGateways();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position equals the index in gateways, because the adapter shows that same list in
        // order.
        PaymentGateway gateway = gateways.get(position);
        GatewayEditDialog gatewayEditDialog = new GatewayEditDialog(this, gateway);
        gatewayEditDialog.setSaveListener(new DialogListeners.ItemSaveListener() {
            @Override
            public void onSave(Object savedItem) {
                PaymentGateway gateway = (PaymentGateway) savedItem;
                presenter.updateGateway(gateway);
            }
        });

        // Deletion is not immediate: DeleteGatewayAction first shows a confirm dialog naming the
        // gateway.
        gatewayEditDialog.setDeleteListener(new DeleteGatewayAction(this, gateway));
        gatewayEditDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu items are consumed here; any other item goes to the base class.
        if (item.getItemId() == R.id.menu_add) {
            showAddGatewayDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_setting) {
            showSettingsDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the list reference it is given; updateGateways replaces that reference
     * outright.
     */
    static class GatewayAdapter extends BaseListAdapter {

        private List<PaymentGateway> adapterGateways;

        GatewayAdapter(Context context, List<PaymentGateway> gateways) {
            super(context);
            this.adapterGateways = gateways;
        }

        void updateGateways(List<PaymentGateway> gateways) {
            this.adapterGateways = gateways;
        }

        @Override
        public int getCount() {
            return adapterGateways.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterGateways.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new rows are inflated and get a holder with the name view. Recycled rows reuse
            // the holder stored in their tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameText = convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PaymentGateway gateway = (PaymentGateway) getItem(position);
            holder.nameText.setText(gateway.getName());
            return convertView;
        }

        private static class ViewHolder {
            TextView nameText;
        }
    }
}
