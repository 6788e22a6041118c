/*
 * Routes the gift card pay dialog's callback, with the card, the log entry and the cash record, to
 * the older payment screen's OnGiftCardLogged listener.
 */
package x1;

import android.content.Context;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;

import java.util.List;

import app.dialog.GiftCardPayDialog;

/** app.dialog.GiftCardPayDialog under the older payment screen's listener. */
public class GiftCardPaymentDialog extends GiftCardPayDialog {

    public interface OnGiftCardLogged {
        void onGiftCardLogged(GiftCard giftCard, GiftCardLog giftCardLog, CashInOut cashInOut);
    }

    public GiftCardPaymentDialog(Context context, GiftCard card, List<GiftCard> cards, long closeOutId) {
        super(context, card, cards, closeOutId);
    }

    public void setOnGiftCardLoggedListener(OnGiftCardLogged listener) {
        // The three values pass through unchanged and in the same order.
        setOnPayListener(listener::onGiftCardLogged);
    }
}
