package y1;

import com.dormevo.pos.bean.Order;

import z1.PaymentPresenter;

/** What the older payment screen's panes ask of the screen (PaymentActivity). */
public interface OrderActionListener {
    Order getCurrentOrder();

    PaymentPresenter getPresenter();

    void refreshAllFragments();

    /** A card payment of the amount through the card reader. */
    void payByCard(double amount);
}
