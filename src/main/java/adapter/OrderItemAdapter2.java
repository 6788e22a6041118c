/*
 * Feeds an ExpandableListView: each order line is a group, and its children are the line's
 * modifiers followed by its kitchen note, if it has one. A tap on a group row records that row as
 * selected, redraws the list with the row in grey, and tells the ordering fragment.
 * getSelectedItem lets the owner read the choice back. Every row is a plain one-line TextView made
 * by row, with children indented further than groups.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;

import java.text.NumberFormat;
import java.util.List;

import app.dialog.BaseDialog;
import app.ui.OrderingFragment;
import app.util.number.QuantityFormatter;

/**
 * The unsent lines of the restaurant cart pane: a row per line (a tap selects it), under it its
 * modifiers and its kitchen note.
 */
public class OrderItemAdapter2 extends BaseExpandableListAdapter {
    private final Activity activity;
    private final OrderingFragment fragment;
    protected final List<OrderItem> items;
    protected final NumberFormat money = BaseDialog.moneyFormat();
    /**
     * -1 means nothing is selected. The index points into items and is not adjusted when lines are
     * added or removed.
     */
    private int selectedPosition = -1;

    public OrderItemAdapter2(Activity activity, OrderingFragment fragment, List<OrderItem> items) {
        this.activity = activity;
        this.fragment = fragment;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public OrderItem getSelectedItem() {
        // Returns null for -1, or for an index left beyond a list that has since shrunk.
        return selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    /** The modifiers, then the kitchen note when there is one. */
    private int childCount(OrderItem item) {
        // For example, two modifiers and a note give three children; an empty or null note adds
        // none.
        return item.getOrderModifiers().size() + (TextUtils.isEmpty(item.getRemark()) ? 0 : 1);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childCount(items.get(groupPosition));
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        OrderItem item = items.get(groupPosition);
        // Positions past the modifiers map to the note, so the last child of a line with a note is
        // its remark String.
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

    protected TextView row(View convertView, ViewGroup parent, int padStart) {
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        // Padding is set on every use, because a recycled view may come from a row with a
        // different indent.
        view.setPadding(padStart, 8, 16, 8);
        return view;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final OrderItem item = items.get(groupPosition);
        TextView view = row(convertView, parent, 16);
        // Shows quantity, name and the line total, which is price times quantity: 2 at 3.50 shows
        // 7.00 in the money format.
        view.setText(QuantityFormatter.format(item.getQty(), 2) + " x " + item.getItemName() + "  "
                + money.format(item.getPrice() * item.getQty()));
        view.setBackgroundColor(groupPosition == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        // A new listener is set on each bind, so it captures this group's position and item.
        view.setOnClickListener(v -> {
            setSelectedPosition(groupPosition);
            fragment.onItemSelected(item);
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = row(convertView, parent, 48);
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof OrderModifier) {
            OrderModifier modifier = (OrderModifier) child;
            // A modifier with a zero price shows only its name.
            view.setText("+ " + modifier.getModifierName() + (modifier.getPrice() != 0 ? "  " + money.format(modifier.getPrice()) : ""));
        } else {
            view.setText("* " + child);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take no selection; only a tap on a group changes it.
        return false;
    }
}
