package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/** The line discount of the restaurant cart panes: {@link DiscountDialog} on a line; the result is the line. */
public class DiscountDialog2 extends DiscountDialog {

    public DiscountDialog2(Context context, List<Discount> discounts, OrderItem item) {
        super(context, item, discounts);
    }
}
