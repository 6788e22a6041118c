/*
 * Lists payment methods and lets the user add, edit or delete them through dialogs. onCreate wires
 * the list view and asks the presenter to load; results passed to onDataLoaded or onDataUpdated
 * replace paymentMethods and refresh the adapter and empty view. A row tap opens the edit dialog
 * for that method, the add menu item opens a blank one, and each dialog's save or delete is sent
 * back to the presenter. paymentMethods is shared by the adapter, the dialogs and row clicks.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.retail.pos.st.R;

import java.util.List;
import java.util.Map;

import j1.DialogListeners;

import v1.PaymentMethodAdapter;

import x1.PaymentMethodDialog;

import z1.PaymentMethodPresenter;

public class PaymentMethodActivity extends BaseActivity<PaymentMethodActivity, PaymentMethodPresenter>
        implements AdapterView.OnItemClickListener {

    private ListView listView;
    private PaymentMethodAdapter adapter;
    /**
     * Null until the first data callback, so an add dialog opened before loading receives null.
     */
    private List<PaymentMethod> paymentMethods;

    /**
     * Deletion is routed through DeleteConfirm so the user confirms before the presenter is
     * called.
     */
    private void showEditDialog(final PaymentMethod paymentMethod) {
        PaymentMethodDialog dialog = new PaymentMethodDialog(this, paymentMethod, paymentMethods);
        dialog.setTitle(R.string.dlgTitlePaymentTypeUpdate);
        dialog.initViews();
        dialog.setSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object obj) {
                PaymentMethod method = (PaymentMethod) obj;
                presenter.updatePaymentMethod(method);
            }
        });
        dialog.setDeleteListener(new DeleteConfirm(this, paymentMethod));

        dialog.show();
    }

    @Override
    protected PaymentMethodPresenter createPresenter() {
        return new PaymentMethodPresenter(this);
    }

    public void onDataLoaded(Map<String, Object> result) {
        // The list is taken from the "serviceData" entry of the result map.
        paymentMethods = (List<PaymentMethod>) result.get("serviceData");
        updateList();
    }

    public void onDataUpdated(Map<String, Object> result) {
        paymentMethods = (List<PaymentMethod>) result.get("serviceData");
        updateList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);
        setTitle(R.string.prefPaymentMethod);
        initListView();
        // Loading starts after initListView so updateList already has a listView to attach the
        // adapter to.
        presenter.loadPaymentMethods();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void updateList() {
        // The adapter is built on the first refresh and reused afterwards, swapping in the new
        // list and notifying the view.
        if (adapter == null) {
            adapter = new PaymentMethodAdapter(this, paymentMethods);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(paymentMethods);
            adapter.notifyDataSetChanged();
        }
        TextView emptyView = findViewById(R.id.emptyView);
        if (paymentMethods.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initListView() {
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
    }

    private void showAddDialog() {
        // No existing method is passed, and saving calls addPaymentMethod rather than
        // updatePaymentMethod.
        PaymentMethodDialog dialog = new PaymentMethodDialog(this, null, paymentMethods);
        dialog.setTitle(R.string.dlgTitlePaymentTypeAdd);
        dialog.setSaveListener(new DialogListeners.ItemSaveListener() {

            @Override
            public void onSave(Object obj) {
                PaymentMethod method = (PaymentMethod) obj;
                presenter.addPaymentMethod(method);
            }
        });

        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes paymentMethods directly because the adapter was built from that
        // same list.
        PaymentMethod v = paymentMethods.get(position);
        showEditDialog(v);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the add item is handled here; anything else goes to the base class.
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
