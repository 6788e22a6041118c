/*
 * Shows a customer's pending order for confirmation: header fields for invoice number, time, party
 * size and subtotal, plus a list of order lines whose quantities can be changed in place. The
 * inner adapter edits the shared orderItems list and the order's subtotal directly, so each plus
 * or minus press updates the row, the list and the header total together. Confirm calls the
 * optional listener and then closes; cancel only closes. showOrderNumber switches to a display
 * mode that hides cancel and shows the order-number row.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.util.date.DateFormatter;
import app.db.seed.PosPreferences;

public class OrderConfirmDialog extends BaseDialog implements View.OnClickListener{
    private final TextView orderNumView, orderTimeView, subTotalView, personNumView;
    private final Order order;
    private final List<OrderItem> orderItems;

    private final Button confirmButton;
    private final Button cancelButton;
    private final ListView listView;
    private final OrderItemAdapter adapter;

    /**
     * Optional; when it is unset, confirm just dismisses.
     */
    private OnConfirmListener listener;

    public OrderConfirmDialog(Context context, List<OrderItem> orderItems, PosPreferences pref, Order order) {
        super(context, R.layout.dialog_customer_order_list_customer_app);
        this.order = order;
        this.orderItems = orderItems;

        listView =  findViewById(R.id.listView);
        adapter = new OrderItemAdapter();
        listView.setAdapter(adapter);

        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        orderNumView = findViewById(R.id.valOrderNum);
        orderTimeView = findViewById(R.id.valOrderTime);
        subTotalView = findViewById(R.id.valSubTotal);
        personNumView = findViewById(R.id.valPersonNum);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Appending an empty string turns the number into text. This makes setText take the
        // CharSequence overload instead of treating the value as a resource id.
        orderNumView.setText(order.getInvoiceNum() + "");
        orderTimeView.setText(DateFormatter.format(order.getOrderTime(), pref.getTimeFormat()));
        personNumView.setText(order.getPersonNum() + "");
        subTotalView.setText(currencyFormatter.format(order.getSubTotal()));
    }



    /**
     * Hides cancel so that confirm is the only button left, and shows the order number together
     * with its title view.
     */
    public void showOrderNumber(){
        cancelButton.setVisibility(View.GONE);
        orderNumView.setVisibility(View.VISIBLE);
        findViewById(R.id.titleOrderNum).setVisibility(View.VISIBLE);

    }

    /**
     * Backs the list with orderItems itself. Removals in the minus handler shrink that list, and
     * notifyDataSetChanged redraws it.
     */
    private class OrderItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderItems.size();
        }
        @Override
        public Object getItem(int position) {
            return orderItems.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderItemViewHolder viewHolder;
            // Rows are recycled. A new row is inflated and its views cached in a holder tag only
            // when no old row is offered; otherwise the cached holder is reused. Every field below
            // is rewritten on each bind, so no value from an earlier position remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_item, parent, false);
                viewHolder = new OrderItemViewHolder();
                viewHolder.nameView = convertView.findViewById(R.id.valName);
                viewHolder.priceView = convertView.findViewById(R.id.valPrice);
                viewHolder.increaseButton = convertView.findViewById(R.id.btnIncrease);
                viewHolder.decreaseButton = convertView.findViewById(R.id.btnDecrease);
                viewHolder.leftIncreaseIcon = convertView.findViewById(R.id.ivLeftIncrease);
                viewHolder.rightIncreaseIcon = convertView.findViewById(R.id.ivRightIncrease);
                viewHolder.numView = convertView.findViewById(R.id.valNum);
                viewHolder.amountView = convertView.findViewById(R.id.valAmount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OrderItemViewHolder) convertView.getTag();
            }

            final OrderItem orderItem = orderItems.get(position);
            viewHolder.priceView.setText(currencyFormatter.format(orderItem.getPrice()));
            viewHolder.numView.setText(orderItem.getQty() + "");
            double subAmount = orderItem.getQty() * orderItem.getPrice();
            viewHolder.amountView.setText(currencyFormatter.format(subAmount));
            viewHolder.nameView.setText(orderItem.getItemName());
            // if orderItem has been sent: can not get more Item
            if (orderItem.getId() != 0) {
                viewHolder.leftIncreaseIcon.setVisibility(View.GONE);
                viewHolder.rightIncreaseIcon.setVisibility(View.GONE);
                viewHolder.increaseButton.setEnabled(false);
                viewHolder.decreaseButton.setEnabled(false);
            } else {
                // Resetting to visible and enabled is needed because a recycled row may have been
                // disabled for an earlier line with a nonzero id.
                viewHolder.leftIncreaseIcon.setVisibility(View.VISIBLE);
                viewHolder.rightIncreaseIcon.setVisibility(View.VISIBLE);
                viewHolder.increaseButton.setEnabled(true);
                viewHolder.decreaseButton.setEnabled(true);
            }

            // Listeners are replaced on each bind so they act on the line now at this position.
            // Each press adds one unit and adds one unit price to the order subtotal. For example,
            // quantity 2 at 3.00 becomes 3 showing 9.00, and the subtotal grows by 3.00.
            viewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderItem.setQty(orderItem.getQty() + 1);
                    viewHolder.numView.setText(orderItem.getQty() + "");
                    double subAmount = orderItem.getQty() * orderItem.getPrice();
                    viewHolder.amountView.setText(currencyFormatter.format(subAmount));

                    order.setSubTotal(order.getSubTotal() + orderItem.getPrice());
                    subTotalView.setText(currencyFormatter.format(order.getSubTotal()));
                }
            });

            viewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At quantity 1 the line is removed from the list instead of being set to 0.
                    // The subtotal still falls by one unit price below, so removing a 1 x 4.00
                    // line lowers the subtotal by 4.00.
                    if (orderItem.getQty() == 1) {
                        orderItems.remove(orderItem);
                        adapter.notifyDataSetChanged();
                    } else {
                        orderItem.setQty(orderItem.getQty() - 1);
                        viewHolder.numView.setText(orderItem.getQty() + "");
                        double subAmount = orderItem.getQty() * orderItem.getPrice();
                        viewHolder.amountView.setText(currencyFormatter.format(subAmount));
                    }

                    // Runs for both branches, which keeps the header subtotal in step with the
                    // lines.
                    order.setSubTotal(order.getSubTotal() - orderItem.getPrice());
                    subTotalView.setText(currencyFormatter.format(order.getSubTotal()));
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so that getView avoids repeated findViewById calls on
         * recycled rows.
         */
        private class OrderItemViewHolder {
            TextView nameView;
            TextView priceView;
            LinearLayout increaseButton;
            LinearLayout decreaseButton;
            ImageView leftIncreaseIcon;
            ImageView rightIncreaseIcon;
            TextView numView;
            TextView amountView;

        }
    }

    /**
     * Any other view passed here is ignored. Both buttons close the dialog, but only confirm
     * notifies the listener.
     */
    @Override
    public void onClick(View v) {
        if(v == confirmButton){
            if(listener != null){
                listener.onConfirm();
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The callback takes no arguments; the edited lines and order are the same objects that were
     * given to the constructor.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

}
