/*
 * Keeps the full customer list plus a filtered list, shown, which filter rebuilds on every text
 * change. Tapping a row sets selected from shown. result writes selected into the order and
 * returns the order.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the order's customer; the field filters the list by name or phone. The pick is written to
 * the order (customer, id, name, phone, member type) and the order is the result.
 */
public class CustomerSelectDialog extends OrderInputDialog {

    private final Order order;
    private final List<Customer> customers;
    /**
     * Kept in the same order as the rows given to the adapter, so a list position indexes the
     * customer directly.
     */
    private final List<Customer> shown = new ArrayList<>();
    /**
     * Starts as the customer passed in, which may be null, and is kept while filtering even when
     * that customer is hidden.
     */
    private Customer selected;

    public CustomerSelectDialog(Context context, Order order, List<Customer> customers, Customer customer) {
        super(context);
        this.order = order;
        this.customers = customers;
        this.selected = customer;
        setTitle(R.string.lbCustomer);
        input.setHint(R.string.hintCustomerSearch);
        // Empty text is contained in every name, so all customers are listed at first.
        filter("");
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lowercased for matching names; phones are matched against that same
                // text as stored.
                filter(s.toString().trim().toLowerCase());
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> selected = shown.get(position));
    }

    private void filter(String text) {
        shown.clear();
        List<String> rows = new ArrayList<>();
        for (Customer c : customers) {
            // A null name or phone counts as empty, so that customer can still match on the other
            // field.
            String name = c.getName() == null ? "" : c.getName();
            String tel = c.getTel() == null ? "" : c.getTel();
            if (name.toLowerCase().contains(text) || tel.contains(text)) {
                shown.add(c);
                rows.add(TextUtils.isEmpty(tel) ? name : name + " (" + tel + ")");
            }
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, rows));
        // Checks the selected customer's row again if it is still listed; indexOf finds it using
        // Customer's equals.
        int at = shown.indexOf(selected);
        if (at >= 0) {
            listView.setItemChecked(at, true);
        }
    }

    @Override
    protected Object result() {
        // With nothing picked, null is returned and the order is left unchanged.
        if (selected == null) {
            return null;
        }
        // All five customer fields of the order are set from the same pick.
        order.setCustomer(selected);
        order.setCustomerId(selected.getId());
        order.setCustomerName(selected.getName());
        order.setCustomerPhone(selected.getTel());
        order.setOrderMemberType(selected.getMemberTypeId());
        return order;
    }
}
