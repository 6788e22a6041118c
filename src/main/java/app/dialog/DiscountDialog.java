package app.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.ListView;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.core.MoneyMath;

/**
 * A discount by hand on a line: pick a reason (a percentage reason takes the value as percent
 * off, else as an amount off the line) and type the value. The line keeps it under the reason's
 * name and takes no promotion; a value of 0 removes it.
 */
public class DiscountDialog extends OrderInputDialog {

    public interface OnDiscountListener extends OnResultListener<OrderItem> {
    }

    private final OrderItem line;
    private final List<Discount> discounts;
    /** The order discounted as a whole (the payment screen), or null for a line. */
    private Order order;

    public DiscountDialog(Context context, OrderItem line, List<Discount> discounts) {
        super(context);
        this.line = line;
        this.discounts = discounts;
        setTitle(R.string.lbDiscount);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        List<String> rows = new ArrayList<>();
        for (Discount discount : discounts) {
            rows.add(discount.getReason() == null ? context.getString(R.string.lbNone)
                    : discount.getReason() + (discount.isPercentage() ? " (%)" : ""));
        }
        showList(rows, ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, rows));
        if (!discounts.isEmpty()) {
            listView.setItemChecked(0, true);
        }
    }

    /**
     * A discount on the whole order (the payment screen): the first entry (no reason) takes it
     * off; a percentage reason takes the value as percent of what the lines leave, else as an
     * amount. The result is the order.
     */
    public DiscountDialog(Context context, List<Discount> discounts, Order order) {
        this(context, new OrderItem(), discounts);
        this.order = order;
    }

    private Object orderResult(int picked, double value) {
        Discount discount = discounts.get(picked);
        if (picked == 0 && discount.getReason() == null || value == 0) {
            order.setDiscountType(0);
            order.setDiscountValue(0);
            order.setDiscountReason(null);
            return order;
        }
        if (discount.isPercentage() && value > 100) {
            input.setError(getContext().getString(R.string.errorDiscountTooBig));
            return null;
        }
        order.setDiscountType(discount.isPercentage() ? 1 : 2);
        order.setDiscountValue(value);
        order.setDiscountReason(discount.getReason());
        return order;
    }

    @Override
    protected Object result() {
        int picked = listView.getCheckedItemPosition();
        double value;
        try {
            value = Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            value = -1;
        }
        if (picked < 0 || value < 0) {
            input.setError(getContext().getString(R.string.errorEmpty));
            return null;
        }
        if (order != null) {
            return orderResult(picked, value);
        }
        Discount discount = discounts.get(picked);
        double lineTotal = MoneyMath.round(line.getPrice() * line.getQty());
        double amount = discount.isPercentage() ? MoneyMath.round(lineTotal * value / 100) : value;
        if (amount > lineTotal || (discount.isPercentage() && value > 100)) {
            input.setError(getContext().getString(R.string.errorDiscountTooBig));
            return null;
        }
        line.setPromotionId(0);
        line.setPromotionName(null);
        line.setMemberPriceName(null);
        if (amount == 0) {
            line.setDiscountType(0);
            line.setDiscountName(null);
            line.setDiscountAmt(0);
        } else {
            line.setDiscountType(discount.isPercentage() ? 1 : 2);
            line.setDiscountName(discount.getReason());
            line.setDiscountAmt(amount);
        }
        return line;
    }
}
