package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.retail.pos.st.R;

import java.util.List;

/**
 * Asks for a gift card number. A card on file with a balance is selected with hasBalance true;
 * otherwise (empty or unknown card) hasBalance is false and the card is the one to sell or load.
 */
public class GiftCardSelectDialog extends OrderInputDialog {

    public interface OnGiftCardSelectListener {
        void onSelect(boolean hasBalance, GiftCard giftCard);
    }

    private final List<GiftCard> cards;
    private OnGiftCardSelectListener selectListener;

    public GiftCardSelectDialog(Context context, List<GiftCard> cards) {
        super(context);
        this.cards = cards;
        hideList();
        input.setHint(R.string.lbCardNumber);
    }

    public void setOnSelectListener(OnGiftCardSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected Object result() {
        String number = input.getText().toString().trim();
        if (number.isEmpty()) {
            input.setError(getContext().getString(R.string.errorEmpty));
            return null;
        }
        GiftCard card = null;
        for (GiftCard c : cards) {
            if (number.equals(c.getCardNumber())) {
                card = c;
            }
        }
        boolean hasBalance = card != null && card.getBalance() > 0;
        if (card == null) {
            card = new GiftCard();
            card.setCardNumber(number);
        }
        if (selectListener != null) {
            selectListener.onSelect(hasBalance, card);
        }
        return card;
    }
}
