/*
 * Exposes app.dialog.CustomerSelectDialog's result through the older
 * DialogListeners.ItemSaveListener type.
 */
package x1;

import android.content.Context;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;

import java.util.List;

import j1.DialogListeners;

/** app.dialog.CustomerSelectDialog with a save listener: the order (customer set) is saved. */
public class CustomerSelectDialog extends app.dialog.CustomerSelectDialog {

    public CustomerSelectDialog(Context context, Order order, List<Customer> customers, Customer customer) {
        super(context, order, customers, customer);
    }

    public void setOnSaveListener(DialogListeners.ItemSaveListener listener) {
        // Each result from the base dialog reaches listener.onSave unchanged.
        setOnResultListener(listener::onSave);
    }
}
