package x1;

import android.content.Context;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Order;

import java.util.List;

/** app.dialog.DiscountDialog on the whole order: the discount is set on the order. */
public class DiscountDialog extends app.dialog.DiscountDialog {

    public interface OnDiscountApplied {
        void onDiscountApplied();
    }

    public DiscountDialog(Context context, List<Discount> discounts, Order order) {
        super(context, discounts, order);
    }

    public void setOnDiscountAppliedListener(OnDiscountApplied listener) {
        setOnResultListener(order -> listener.onDiscountApplied());
    }
}
