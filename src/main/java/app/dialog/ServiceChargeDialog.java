/*
 * Offers the service fees as a single-choice list whose first entry means no charge, and
 * preselects the fee whose name matches the order's. On Confirm it writes the picked fee's name,
 * rate and percentage flag into the order itself, then returns that order.
 */
package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the order's surcharge (service charge) from the service fees; the first entry is none.
 * The order takes the fee's name and rate; the result is the order.
 */
public class ServiceChargeDialog extends OrderInputDialog {

    private final Order order;
    private final List<ServiceFee> fees;

    public ServiceChargeDialog(Context context, Order order, List<ServiceFee> fees) {
        super(context);
        this.order = order;
        this.fees = fees;
        setTitle(R.string.lbSurcharge);
        hideInput();
        List<String> rows = new ArrayList<>();
        int checked = 0;
        for (int i = 0; i < fees.size(); i++) {
            ServiceFee fee = fees.get(i);
            // Entry 0 shows only its name; the others add the amount, e.g. a percentage fee of 10
            // as "Service (10%)", or a fixed fee in the currency format.
            rows.add(i == 0 ? fee.getName() : fee.getName() + " (" + (fee.isPercentage()
                    ? m1.NumberUtil.formatNumber(fee.getAmount()) + "%" : currencyFormatter.format(fee.getAmount())) + ")");
            // Matching starts at 1, so an order with no fee or an unknown name keeps entry 0
            // checked.
            if (i > 0 && fee.getName() != null && fee.getName().equals(order.getServiceFeeName())) {
                checked = i;
            }
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, rows));
        listView.setItemChecked(checked, true);
    }

    @Override
    protected Object result() {
        int picked = listView.getCheckedItemPosition();
        // Nothing checked (-1) or entry 0 both clear the charge to no name, zero rate and not
        // percentage.
        if (picked <= 0) {
            order.setServiceFeeName(null);
            order.setServiceFeeRate(0);
            order.setServiceFeePercentage(false);
        } else {
            ServiceFee fee = fees.get(picked);
            order.setServiceFeeName(fee.getName());
            order.setServiceFeeRate(fee.getAmount());
            order.setServiceFeePercentage(fee.isPercentage());
        }
        return order;
    }
}
