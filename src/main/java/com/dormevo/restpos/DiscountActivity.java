/*
 * Lists discounts and lets the user add, edit and delete them, passing every change to
 * DiscountPresenter. onCreate sets up the list and asks the presenter to load; results come back
 * through setDiscounts, which builds or refreshes the adapter and toggles the empty-state label.
 * Tapping a row opens an edit dialog whose delete action asks for confirmation first, and the add
 * menu item opens the same dialog with no discount.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Discount;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import dialog.ConfirmDialog;
import j1.DialogListeners;

import m1.NumberUtil;

import x1.DiscountEditDialog;

import z1.DiscountPresenter;

public class DiscountActivity extends BaseActivity<DiscountActivity, DiscountPresenter>
    implements AdapterView.OnItemClickListener {

  private ListView listView;
  /**
   * Row positions in the list view index straight into this list, both in the click handler and in
   * the adapter.
   */
  private List<Discount> discounts;
  private DiscountAdapter adapter;

  @Override
  protected DiscountPresenter createPresenter() {
    return new DiscountPresenter(this);
  }

  /**
   * Expects a non-null list, since refreshList reads its size; an empty list shows the empty view
   * instead.
   */
  public void setDiscounts(List<Discount> discounts) {
    this.discounts = discounts;
    refreshList();
  }

  /**
   * Called when the activity is first created.
   *
   * @param savedInstanceState instance state
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initListView looks up the list, and the list must be wired
    // before loading, because setDiscounts, the path results come back by, uses listView.
    setContentView(R.layout.simple_list);
    setTitle(R.string.titleDiscount);
    initListView();
    presenter.loadDiscounts();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.add, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    showDiscountDialog(discounts.get(position));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The add item is handled here; other items, home included, fall through to the base class.
    if (itemId == R.id.menu_add) {
      showAddDialog();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Saving passes the dialog's result to updateDiscount; delete opens a second ConfirmDialog whose
   * message is the delete template filled with the discount's reason, so deleteDiscount runs only
   * after the user confirms.
   */
  private void showDiscountDialog(final Discount discount) {
    DiscountEditDialog dialog = new DiscountEditDialog(this, discount);
    dialog.setTitle(R.string.dlgCheckDiscount);
    dialog.initViews();
    dialog.setItemSaveListener(new DialogListeners.ItemSaveListener() {

      @Override
      public void onSave(Object t) {

        Discount d = (Discount) t;
        presenter.updateDiscount(d);
      }
    });
    dialog.setConfirmDeleteListener(new DialogListeners.ConfirmDeleteListener() {
      @Override
      public void onDelete() {
        ConfirmDialog dialog = new ConfirmDialog(DiscountActivity.this);
        dialog.setMessage(
                        String.format(getString(R.string.dlgTitleConfirmDelete), discount.getReason()));
        dialog.setCallback(new ConfirmDialog.BarcodeDownloadCallback() {
          @Override
          public void onConfirm() {
            presenter.deleteDiscount(discount);
          }
        });
        dialog.show();
      }
    });

    dialog.show();
  }

  private void initListView() {
    listView = findViewById(R.id.listView);
    listView.setOnItemClickListener(this);
  }

  private void refreshList() {
    // The adapter is built on the first load and reused afterwards: the new list is swapped in and
    // the view notified, rather than a new adapter being attached.
    if (adapter == null) {
      adapter = new DiscountAdapter(discounts);
      listView.setAdapter(adapter);
    } else {
      adapter.setItems(discounts);
      adapter.notifyDataSetChanged();
    }
    TextView emptyView = findViewById(R.id.emptyView);
    if (discounts.size() > 0) {
      emptyView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  private void showAddDialog() {
    // A null discount makes this the add path; saved results go to addDiscount instead of
    // updateDiscount.
    DiscountEditDialog dialog = new DiscountEditDialog(this, null);
    dialog.setTitle(R.string.dlgTitleDiscountAdd);

    dialog.setItemSaveListener(new DialogListeners.ItemSaveListener() {

      @Override
      public void onSave(Object t) {
        Discount d = (Discount) t;
        presenter.addDiscount(d);
      }
    });

    dialog.show();
  }

  private final class DiscountAdapter extends BaseAdapter {
    private List<Discount> discounts;

    DiscountAdapter(List<Discount> discounts) {
      this.discounts = discounts;
    }

    void setItems(List<Discount> items) {
      this.discounts = items;
    }

    @Override
    public int getCount() {
      return discounts.size();
    }

    @Override
    public Object getItem(int position) {
      return discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are just positions, so they do not stay tied to a discount across reloads.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder vh;
      // A row is inflated only when no recycled view is supplied; its two text views are cached in
      // the tag so reuse skips the lookups.
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.adapter_discount_item, parent, false);
        vh = new ViewHolder();
        vh.nameView = convertView.findViewById(R.id.name);
        vh.amountView = convertView.findViewById(R.id.amount);
        convertView.setTag(vh);
      } else {
        vh = (ViewHolder) convertView.getTag();
      }

      Discount d = (Discount) getItem(position);
      vh.nameView.setText(d.getReason());
      // Percentage discounts show the formatted number with a % suffix; fixed amounts go through
      // the activity's currency formatter instead.
      if (d.isPercentage()) {
        vh.amountView.setText(NumberUtil.formatPercent(d.getAmount()) + "%");
      } else {
        vh.amountView.setText(currencyFormatter.format(d.getAmount()));
      }
      return convertView;
    }

    private class ViewHolder {
      TextView nameView;
      TextView amountView;
    }
  }
}
