/*
 * Runs the takeout order screen on BaseOrderActivity with a short popup menu for keeping,
 * retrieving, clearing, attaching a customer or submitting through the dine-in entry.
 * Table-transfer answers reach onTableTransferResult, which maps a string status to a table
 * picker, a forced login or an error toast. Picking a table rewrites the order's table and type
 * and asks OrderEndDayPresenter to transfer it, and the transferred order comes back through
 * onOrderTransferred. onCreate can open the customer picker at once before the menu panel is
 * built.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Table;
import com.dormevo.retail.pos.st.R;

import common.SelectionListeners;

import dialog.TableTransferDialog;

import java.util.List;
import java.util.Map;

import presenter.OrderEndDayPresenter;

import app.db.seed.MenuItemClickListener;
import app.db.seed.OrderActions;

public class OpOrderTakeoutActivity extends BaseOrderActivity {

    /**
     * Only the dine-in entry is filtered, by a single role permission check.
     */
    private void removeDineInMenuItem(Menu menu) {
        if (!posApp.hasRolePermission(1003, 4)) {
            menu.removeItem(R.id.menuDineIn);
        }
    }

    /**
     * Initial menu layout.
     */
    private void initMenuLayout() {
        LinearLayout menuLayout = findViewById(R.id.layoutMenu);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        layoutInflater.inflate(R.layout.inc_menu_takeout_order, menuLayout, true);
        initMenu();
    }

    /**
     * With an empty cart the dine-in entry only shows a toast, so presenter.submitOrder runs only
     * when there is at least one line.
     */
    private void submitOrderIfNotEmpty() {
        if (getOrderItems().size() == 0) {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        } else {
            presenter.submitOrder();
        }
    }

    @Override
    protected void showPopupMenu(ImageButton imageButton) {
        // Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(this, imageButton);
        MenuItemClickListener menuItemClickListener = new MenuItemClickListener(menuContext) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                int i = item.getItemId();
                // Home leaves through onBackPressed here, not through exitToHome as in the retail
                // screen.
                if (i == android.R.id.home) {
                    onBackPressed();
                } else if (i == R.id.menuKeep) {
                    placeOrder();
                } else if (i == R.id.menuRetrieve) {
                    presenter.retrieveOrder();
                } else if (i == R.id.menuClear) {
                    getOrderItems().clear();
                    saveAndRefresh();
                } else if (i == R.id.menuDineIn) {
                    submitOrderIfNotEmpty();
                } else if (i == R.id.menuCustomer) {
                    if (allItemsNonGift()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OpOrderTakeoutActivity.this, R.string.msgIsChooseCustomer,
                                Toast.LENGTH_LONG).show();
                    }
                }

            }
        };

        popup.setOnMenuItemClickListener(menuItemClickListener);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_btn_takeout_order, popup.getMenu());
        removeDineInMenuItem(popup.getMenu());
        popup.show();
    }

    @Override
    public void onTableTransferResult(Map<String, Object> map) {
        // When have list result, show dialog
        String result = (String) map.get("serviceStatus");
        // Status "1" carries a table list in serviceData. "10" and "11" force a new login, "9"
        // shows the server exception message, and anything else, null included, gives the generic
        // server error.
        if ("1".equals(result)) {
            @SuppressWarnings("unchecked")
            List<Table> list = (List<Table>) map.get("serviceData");
            final TableTransferDialog dialog = new TableTransferDialog(this, list, false);
            dialog.setTitle(R.string.titleSelectTransferTable);

            dialog.setOnItemSelectedListener(new SelectionListeners.OnItemSelectedListener<Table>() {
                @Override
                public void onItemSelected(Table t) {

                    // The order takes the chosen table's id and name and order type 0 before the
                    // transfer. The presenter is cast to OrderEndDayPresenter, so any other
                    // presenter type would throw ClassCastException.
                    order.setTableId(t.getId());
                    order.setOrderType(0);
                    order.setTableName(t.getName());

                    ((OrderEndDayPresenter) presenter).transferOrder(
                            order, getOrderItems(), true);
                }
            });

            dialog.show();
        } else if ("10".equals(result) || "11".equals(result)) {
            OrderActions.forceLogin(this);
            Toast.makeText(this, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
        } else if ("9".equals(result)) {
            Toast.makeText(this, R.string.errorServerException, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.errorServer, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOrderTransferred(Map<String, Object> map) {
        // The order returned in serviceData replaces the local one, so the title and the order
        // fragment show the new table, and its lines are passed on through
        // OrderActions.updateOrderItems.
        order = (Order) map.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderFragmentIfPresent();
        OrderActions.updateOrderItems(this, order.getOrderItems());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result for request 6 is handled; every other result stops here without
        // reaching the base class.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 6) {
            Customer mCustomer = intent.getExtras().getParcelable("bundleCustomer");
            customers.add(mCustomer);
            showCustomerPicker(customers, mCustomer);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take);

        // checking the order status for customer selector dialog
        if ((order.getOrderType() == 1) && featureFlags.isTakeoutEnabled()
                && (order.getStatus() == 0)) {
        	// Opens the customer picker before the menu panel is built when the order has type 1
        	// and status 0 and takeout is enabled.
        	presenter.loadCustomers();
        }

        // add panel
        initMenuLayout();

        refreshOrderView();
    }

    void refreshOrderView() {
        refreshDisplay();
    }
}
