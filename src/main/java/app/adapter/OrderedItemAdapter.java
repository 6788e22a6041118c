package app.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.BaseOrderActivity;

import java.text.NumberFormat;
import java.util.List;

import app.dialog.BaseDialog;
import app.ui.OrderedFragment;
import app.util.number.QuantityFormatter;

/**
 * The sent lines of a restaurant order: a row per line (the selected one shaded, a voided one
 * struck through with its reason), under it its modifiers and kitchen note. The list's
 * own group click selects a line.
 */
public class OrderedItemAdapter extends BaseExpandableListAdapter {
    private final BaseOrderActivity activity;
    private final OrderedFragment fragment;
    private final List<OrderItem> items;
    private final NumberFormat money = BaseDialog.moneyFormat();

    public OrderedItemAdapter(BaseOrderActivity activity, OrderedFragment fragment, List<OrderItem> items) {
        this.activity = activity;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        OrderItem item = items.get(groupPosition);
        return item.getOrderModifiers().size() + (TextUtils.isEmpty(item.getRemark()) ? 0 : 1);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        OrderItem item = items.get(groupPosition);
        return childPosition < item.getOrderModifiers().size() ? item.getOrderModifiers().get(childPosition) : item.getRemark();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private TextView row(View convertView, ViewGroup parent, int padStart) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        view.setPadding(padStart, 8, 16, 8);
        return view;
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
