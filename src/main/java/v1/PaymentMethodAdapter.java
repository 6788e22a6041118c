/*
 * Feeds a list view of payment methods, reusing recycled rows and adding a disabled or default
 * marker to each name. Item ids are just positions, and setData swaps the list without notifying.
 */
package v1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import adapter.BaseListAdapter;

/** Rows of the payment method screen: the name, and "(disabled)" for a method switched off. */
public class PaymentMethodAdapter extends BaseListAdapter {
    private final Context context;
    private List<PaymentMethod> methods;

    public PaymentMethodAdapter(Context context, List<PaymentMethod> methods) {
        super(context);
        this.context = context;
        this.methods = methods;
    }

    public void setData(List<PaymentMethod> methods) {
        this.methods = methods;
    }

    @Override
    public int getCount() {
        return methods.size();
    }

    @Override
    public Object getItem(int position) {
        return methods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its name text is rewritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);
        }
        PaymentMethod m = methods.get(position);
        String name = m.getName();
        // The disabled label wins over the default mark. A disabled default method shows only the
        // disabled label, and an enabled non-default one shows the bare name.
        if (!m.isEnable()) {
            name += " " + context.getString(R.string.lbDisabled);
        } else if (m.isBeDefault()) {
            name += " " + context.getString(R.string.lbDefaultMark);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(name);
        return convertView;
    }
}
