/*
 * Sets a gratuity on one payment, either from the company's three configured percentages or as a
 * typed amount. Row 0 means none, and rows 1 to 3 show each percentage with the amount it would
 * give on this payment. A non-empty input overrides the list and clears the stored percentage;
 * otherwise the chosen percentage is stored with its rounded amount. The payment is changed in
 * place and returned.
 */
package app.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.core.MoneyMath;

/**
 * A gratuity on the payment: one of the company's three percentages of the payment's amount, or
 * an amount typed in (which wins). The result is the payment with the gratuity set (0 removes it).
 */
public class GratuityDialog extends OrderInputDialog {

    private final OrderPayment payment;
    private final double[] rates;

    public GratuityDialog(Context context, OrderPayment payment) {
        super(context);
        this.payment = payment;
        setTitle(R.string.lbGratuity);
        Company company = POSApp.getInstance().getCompany();
        // Index 0 stands for the None row, so list positions map straight onto rates.
        rates = new double[]{0, company.getGratuityPercentage1(), company.getGratuityPercentage2(),
                company.getGratuityPercentage3()};
        List<String> rows = new ArrayList<>();
        rows.add(context.getString(R.string.lbNone));
        for (int i = 1; i < rates.length; i++) {
            rows.add(m1.NumberUtil.formatNumber(rates[i]) + "% = "
                    + currencyFormatter.format(MoneyMath.round(payment.getAmount() * rates[i] / 100)));
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, rows));
        // Preselects the row whose rate equals the payment's stored percentage; a stored 0, or one
        // matching no rate, leaves None checked.
        int checked = 0;
        for (int i = 1; i < rates.length; i++) {
            if (payment.getGratuityPercentage() != 0 && rates[i] == payment.getGratuityPercentage()) {
                checked = i;
            }
        }
        listView.setItemChecked(checked, true);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint(R.string.lbAmount);
    }

    @Override
    protected Object result() {
        String text = input.getText().toString().trim();
        if (!text.isEmpty()) {
            double amount;
            try {
                amount = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                amount = -1;
            }
            // Negative or unparsable input is refused; 0 is accepted and clears the gratuity.
            if (amount < 0) {
                input.setError(getContext().getString(R.string.msgInputInvalid));
                return null;
            }
            payment.setGratuityAmount(amount);
            payment.setGratuityPercentage(0);
        } else {
            // With no row checked the position is -1, which falls back to None. Example: a 40.00
            // payment at rate 15 gives 6.00.
            int picked = Math.max(0, listView.getCheckedItemPosition());
            payment.setGratuityPercentage((int) rates[picked]);
            payment.setGratuityAmount(MoneyMath.round(payment.getAmount() * rates[picked] / 100));
        }
        // A zero gratuity gets an empty name, so the name is set only when there is an amount.
        payment.setGratuityName(payment.getGratuityAmount() == 0 ? "" : getContext().getString(R.string.lbGratuity));
        return payment;
    }
}
