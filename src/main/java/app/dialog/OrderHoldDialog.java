package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Order;

import java.util.Map;

/** Picks lines of the sent order to print again (courses are not shown on a retail order). */
public class OrderHoldDialog extends ResendItemsDialog {

    public OrderHoldDialog(Context context, Order order, Map<Integer, Course> courses) {
        super(context, order.getOrderItems());
    }
}
