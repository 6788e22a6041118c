package app.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.BaseOrderActivity;

import java.util.List;

import app.ui.OrderedFragment;
import app.util.number.QuantityFormatter;

/**
 * The sent lines of a restaurant order: a row per line (the selected one shaded, a voided one
 * struck through with its reason), under it its modifiers and kitchen note. The list's
 * own group click selects a line. The rows and children are those of the unsent lines' adapter.
 */
public class OrderedItemAdapter extends adapter.OrderItemAdapter2 {
    private final OrderedFragment fragment;

    public OrderedItemAdapter(BaseOrderActivity activity, OrderedFragment fragment, List<OrderItem> items) {
        super(activity, null, items);
        this.fragment = fragment;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderItem item = items.get(groupPosition);
        TextView view = row(convertView, parent, 16);
        String text = QuantityFormatter.format(item.getQty(), 2) + " x " + item.getItemName() + "  "
                + money.format(item.getPrice() * item.getQty() - item.getDiscountAmt());
        // A void keeps its reason (status 1 alone is also a line the kitchen has).
        boolean voided = !TextUtils.isEmpty(item.getCancelReason());
        if (voided) {
            text += "  (" + item.getCancelReason() + ")";
        }
        view.setText(text);
        view.setPaintFlags(voided ? view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                : view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        view.setBackgroundColor(groupPosition == fragment.getSelectedIndex() ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = row(convertView, parent, 48);
        Object child = getChild(groupPosition, childPosition);
        view.setText(child instanceof OrderModifier ? "+ " + ((OrderModifier) child).getModifierName() : "* " + child);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
