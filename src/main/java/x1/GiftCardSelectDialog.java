/*
 * Adapts the base gift card selection to a listener that is told whether the chosen card is new.
 */
package x1;

import android.content.Context;

import com.dormevo.pos.bean.GiftCard;

import java.util.List;

/** app.dialog.GiftCardSelectDialog telling whether the card number is new (not on file). */
public class GiftCardSelectDialog extends app.dialog.GiftCardSelectDialog {

    public interface OnGiftCardChosen {
        void onGiftCardChosen(boolean isNew, GiftCard giftCard);
    }

    public GiftCardSelectDialog(Context context, List<GiftCard> cards) {
        super(context, cards);
    }

    public void setOnGiftCardChosenListener(OnGiftCardChosen listener) {
        // A card id of 0 counts as new; the base dialog's balance flag is dropped.
        setOnSelectListener((hasBalance, card) -> listener.onGiftCardChosen(card.getId() == 0, card));
    }
}
