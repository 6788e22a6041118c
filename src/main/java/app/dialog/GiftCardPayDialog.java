/*
 * Takes the amount paid in for a gift card being sold and turns it into two records: a load log of
 * type 1 on the card and a cash-in entry on the given close-out. Parsing and the above-zero check
 * are shared with the top-up dialog through its static load helper. The listener receives the
 * card, the log and the cash entry, and the log is the result.
 */
package app.dialog;

import android.content.Context;
import android.text.InputType;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.retail.pos.st.R;

import java.util.List;

import app.core.MoneyMath;
import util.DateUtil;

/**
 * Loads a gift card that has no balance (a new card is sold): the amount paid in goes on the card
 * (log type 1) and into the drawer (cash in of the close-out).
 */
public class GiftCardPayDialog extends OrderInputDialog {

    public interface OnGiftCardPayListener {
        void onPay(GiftCard giftCard, GiftCardLog giftCardLog, CashInOut cashInOut);
    }

    private final GiftCard card;
    private final long closeOutId;
    private OnGiftCardPayListener payListener;

    public GiftCardPayDialog(Context context, GiftCard card, List<GiftCard> cards, long closeOutId) {
        super(context);
        this.card = card;
        this.closeOutId = closeOutId;
        hideList();
        messageView.setText(card.getCardNumber());
        messageView.setVisibility(android.view.View.VISIBLE);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint(R.string.lbAmount);
    }

    public void setOnPayListener(OnGiftCardPayListener listener) {
        payListener = listener;
    }

    @Override
    protected Object result() {
        // Type 1 marks a load; load returns null and shows an error on the input when the amount
        // is not above 0.
        GiftCardLog log = GiftCardTopUpDialog.load(this, input, card, 1);
        if (log == null) {
            return null;
        }
        CashInOut cash = new CashInOut();
        cash.setCloseOutId(closeOutId);
        // The drawer takes exactly the amount loaded on the card.
        cash.setAmount(log.getAmount());
        cash.setNote(card.getCardNumber());
        cash.setTime(DateUtil.now());
        if (payListener != null) {
            payListener.onPay(card, log, cash);
        }
        return log;
    }
}
