/*
 * Shows a gift card's number and balance and offers Pay or Top up as a single-choice list. On
 * confirm, Top up hands the card to the top-up listener. Pay works out what the order still owes,
 * caps it at the card's balance and builds a matching gift card log and order payment for the log
 * listener. The dialog itself never changes the card's balance or the order's payments; the
 * listeners get the records to apply, and both paths return the card.
 */
package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.retail.pos.st.R;

import java.util.Arrays;

import app.core.MoneyMath;
import app.core.OrderItemDiscounts;
import util.DateUtil;

/**
 * A gift card's balance, with Pay (the card pays what the order still owes, up to its balance:
 * a payment and a log of type 2) or Top up.
 */
public class GiftCardDetailDialog extends OrderInputDialog {

    /**
     * Receives the redemption log and its payment together, only when Pay finds an amount above 0.
     */
    public interface OnGiftCardLogListener {
        void onLog(GiftCardLog log, OrderPayment orderPayment);
    }

    /**
     * Receives the card when Top up is confirmed, before the card is returned as the result.
     */
    public interface OnGiftCardTopUpListener {
        void onTopUp(GiftCard giftCard);
    }

    private final Order order;
    private final GiftCard card;
    private OnGiftCardLogListener logListener;
    private OnGiftCardTopUpListener topUpListener;

    public GiftCardDetailDialog(Context context, Order order, GiftCard card) {
        super(context);
        this.order = order;
        this.card = card;
        setTitle(R.string.lbGiftCard);
        hideInput();
        messageView.setText(card.getCardNumber() + "  " + context.getString(R.string.lbBalance) + " "
                + currencyFormatter.format(card.getBalance()));
        messageView.setVisibility(android.view.View.VISIBLE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                Arrays.asList(context.getString(R.string.btnPay), context.getString(R.string.menuTopUp))));
        // Row 0 is Pay and row 1 is Top up; a card with a balance of 0 or less starts on Top up,
        // since it has nothing to pay with.
        listView.setItemChecked(card.getBalance() > 0 ? 0 : 1, true);
    }

    public void setOnLogListener(OnGiftCardLogListener listener) {
        logListener = listener;
    }

    public void setOnTopUpListener(OnGiftCardTopUpListener listener) {
        topUpListener = listener;
    }

    @Override
    protected Object result() {
        // Position 1 is Top up; the card is returned even when no listener is set.
        if (listView.getCheckedItemPosition() == 1) {
            if (topUpListener != null) {
                topUpListener.onTopUp(card);
            }
            return card;
        }
        // What the order still owes: its amount less all payments already made. Example: balance
        // 30, order 50, paid 35 gives due 15 and amount min(30, 15) = 15, so the log balance is
        // 15.
        double due = MoneyMath.subtract2(order.getAmount(), OrderItemDiscounts.sumPaidAmount(order.getOrderPayments()));
        double amount = Math.min(card.getBalance(), due);
        // Zero or less when the order is already paid in full or the card is empty; then nothing
        // is built and the message line shows the error.
        if (amount <= 0) {
            messageView.setText(R.string.errorZero);
            return null;
        }
        GiftCardLog log = new GiftCardLog();
        log.setGiftCardId(card.getId());
        log.setOrderId(order.getId());
        log.setTransactionType(2);
        log.setAmount(amount);
        // The balance after this redemption is only recorded on the log; the card object keeps its
        // old balance.
        log.setBalance(MoneyMath.subtract2(card.getBalance(), amount));
        log.setTransactionTime(DateUtil.now());
        OrderPayment payment = new OrderPayment();
        payment.setOrderId(order.getId());
        payment.setGiftCardId(card.getId());
        payment.setPaymentMethodName(getContext().getString(R.string.lbGiftCard));
        payment.setPaymentMethodType(4);
        payment.setAmount(amount);
        payment.setPaidAmt(amount);
        payment.setPaymentTime(DateUtil.now());
        if (logListener != null) {
            logListener.onLog(log, payment);
        }
        return card;
    }
}
