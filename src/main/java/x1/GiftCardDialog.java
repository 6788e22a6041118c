package x1;

import android.content.Context;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;

import java.util.Collections;

import app.dialog.GiftCardPayDialog;

/**
 * A gift card on the older payment screen: the amount typed in is logged on the card and
 * becomes a gift card payment of the order.
 */
public class GiftCardDialog extends GiftCardPayDialog {

    public interface OnGiftCardLogAdded {
        /** obj1 the GiftCardLog, obj2 the OrderPayment. */
        void onLogAdded(Object obj1, Object obj2);
    }

    public interface OnTopUpRequested {
        void onTopUp(GiftCard giftCard);
    }

    private final Order order;

    public GiftCardDialog(Context context, Order order, GiftCard giftCard) {
        super(context, giftCard, Collections.singletonList(giftCard), 0);
        this.order = order;
    }

    public void setOnLogAddedListener(OnGiftCardLogAdded listener) {
        setOnPayListener((card, log, cash) -> {
            log.setOrderId(order.getId());
            OrderPayment payment = new OrderPayment();
            payment.setOrderId(order.getId());
            payment.setGiftCardId(card.getId());
            payment.setPaymentMethodName(getContext().getString(com.dormevo.retail.pos.st.R.string.lbGiftCard));
            payment.setPaymentMethodType(4);
            payment.setAmount(log.getAmount());
            payment.setPaidAmt(log.getAmount());
            listener.onLogAdded(log, payment);
        });
    }

    /** This dialog has no top-up button (top-ups go through GiftCardTopUpDialog): never called. */
    public void setOnTopUpListener(OnTopUpRequested listener) {
    }
}
