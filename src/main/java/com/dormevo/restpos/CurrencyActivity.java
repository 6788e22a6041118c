/*
 * Shows the stored currencies in a list and returns a picked one to the caller. onResume asks the
 * presenter to load currencies, and setCurrencies stores the list and rebuilds the view. A tap
 * puts the item in the result under currency with RESULT_OK and finishes. A long press opens the
 * edit dialog for update or delete, and the add menu item opens it empty. currencies is null until
 * setCurrencies runs, and clicks index into it by position.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Currency;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import adapter.CurrencyAdapter;
import dialog.CurrencyEditDialog;
import presenter.CurrencyPresenter;

public class CurrencyActivity extends BaseActivity<CurrencyActivity, CurrencyPresenter>
        implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    // UI variables
    private ListView listView;

    // Data variables
    private List<Currency> currencies;

    private void deleteCurrency(Currency currency) {
        presenter.deleteCurrency(currency);
    }
    /**
     * Expects currencies to have been set by setCurrencies. A non-empty list gets a new adapter
     * each time; an empty one clears it.
     */
    private void showCurrencies() {
        TextView emptyView =  findViewById(R.id.emptyView);
        if (currencies.size() > 0) {
            emptyView.setVisibility(View.GONE);
            CurrencyAdapter adapter = new CurrencyAdapter(this, currencies);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setAdapter(null);
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void showAddDialog() {
        // Mode 1 with no item opens the dialog for adding; the long-press handler uses mode 2 with
        // the chosen item.
        final CurrencyEditDialog dialog = new CurrencyEditDialog(this, null, 1);
        dialog.setTitle(R.string.titleCurrencyAdd);
        dialog.setAddListener(new CurrencyEditDialog.CurrencyAddListener() {
            @Override
            public void onAdd(Currency item) {
                presenter.addCurrency(item);
            }
        });
        dialog.show();
    }

    @Override
    protected CurrencyPresenter createPresenter() {
        return new CurrencyPresenter(this);
    }

    public void setCurrencies(List<Currency> currencies){
        this.currencies = currencies;
        showCurrencies();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleCurrency);
        setContentView(R.layout.simple_list);
        initListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // position indexes the same list that the adapter was built from.
        Currency item = currencies.get(position);
        Intent intent = new Intent();
        intent.putExtra("currency", item);
        // Returns the picked currency to the caller as an extra under currency and closes the
        // screen.
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Currency item = currencies.get(position);
        // Captured when the dialog opens and passed along with the updated item, so the presenter
        // gets the code the entry had before editing.
        final String code = item.getCode();
        final CurrencyEditDialog dialog = new CurrencyEditDialog(this, item, 2);
        dialog.setTitle(R.string.titleCurrencyUpdate);
        dialog.setUpdateListener(new CurrencyEditDialog.CurrencyUpdateListener() {
            @Override
            public void onUpdate(Currency item) {
                presenter.updateCurrency(item, code);
            }
        });
        dialog.setDeleteListener(new CurrencyEditDialog.CurrencyDeleteListener() {
            @Override
            public void onDelete() {
                deleteCurrency(item);
            }
        });
        dialog.show();
        // Returning true consumes the long press, so no item click follows.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.menu_add == id) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning to this screen.
        presenter.loadCurrencies();
    }

}
