/*
 * Lists gift cards for OpGiftCardListActivity and adds new ones, using GiftCardLogPresenter's
 * static helpers for both.
 */
package z1;

import android.widget.Toast;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.restpos.OpGiftCardListActivity;
import com.dormevo.retail.pos.st.R;

/** The gift card list: search by number, add a card. */
public class GiftCardListPresenter {

    private final OpGiftCardListActivity activity;

    public GiftCardListPresenter(OpGiftCardListActivity activity) {
        this.activity = activity;
    }

    public void loadCards(String number) {
        // The number is matched as part of a card number; an empty string lists every card.
        activity.setCards(GiftCardLogPresenter.queryCards(activity, number));
    }

    public void addCard(String number) {
        GiftCard card = new GiftCard();
        card.setCardNumber(number);
        if (GiftCardLogPresenter.addCard(activity, card)) {
            // After a successful add, the full list is shown rather than the earlier search.
            loadCards("");
        } else {
            Toast.makeText(activity, R.string.errorGiftCardExist, Toast.LENGTH_LONG).show();
        }
    }
}
