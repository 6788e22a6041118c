package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.util.number.QuantityFormatter;

/**
 * Gifts for reward points: each tap on a gift takes one more of it (gift lines already in the cart
 * count at first). The result is the quantity of each gift, in the gifts' order. The customer's
 * points are shown unless member prices are in force.
 */
public class GiftRedeemDialog extends OrderInputDialog {

    private final List<MemberGift> gifts;
    private final Integer[] quantities;

    public GiftRedeemDialog(Context context, List<MemberGift> gifts, Customer customer,
                            List<OrderItem> orderItems, List<Order> rewardOrders, boolean memberPriceMode) {
        super(context);
        this.gifts = gifts;
        quantities = new Integer[gifts.size()];
        for (int i = 0; i < gifts.size(); i++) {
            int qty = 0;
            for (OrderItem oi : orderItems) {
                if (oi.isGift() && gifts.get(i).getItem() != null && oi.getItemId() == gifts.get(i).getItem().getId()) {
                    qty += (int) oi.getQty();
                }
            }
            quantities[i] = qty;
        }
        hideInput();
        if (!memberPriceMode && customer != null) {
            messageView.setText(context.getString(R.string.lbRewardPoint) + ": "
                    + QuantityFormatter.format(customer.getRewardPoint(), 2));
            messageView.setVisibility(android.view.View.VISIBLE);
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        refresh();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            quantities[position]++;
            refresh();
        });
    }

    private void refresh() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i++) {
            MemberGift gift = gifts.get(i);
            rows.add(gift.getName() + " (" + QuantityFormatter.format(gift.getRewardPoint(), 2) + ")  x" + quantities[i]);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected Object result() {
        return quantities;
    }
}
