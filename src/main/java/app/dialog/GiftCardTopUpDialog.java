/*
 * Takes a top-up amount for a gift card, showing its number and current balance. The static load
 * helper parses the input, rejects anything not above 0 and builds a log carrying the new balance;
 * GiftCardPayDialog reuses it. On success, the caller's cash-in object is filled in place with the
 * same amount and the card number, so the caller owns and saves it.
 */
package app.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.retail.pos.st.R;

import app.core.MoneyMath;
import util.DateUtil;

/** Tops a gift card up by the amount typed; the result is its log (the cash in takes the amount). */
public class GiftCardTopUpDialog extends OrderInputDialog {

    private final GiftCard card;
    private final CashInOut cashInOut;
    /**
     * The log's transaction type, passed straight to load.
     */
    private final int type;

    public GiftCardTopUpDialog(Context context, GiftCard card, CashInOut cashInOut, int type) {
        super(context);
        this.card = card;
        this.cashInOut = cashInOut;
        this.type = type;
        hideList();
        messageView.setText(card.getCardNumber() + "  " + currencyFormatter.format(card.getBalance()));
        messageView.setVisibility(android.view.View.VISIBLE);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint(R.string.lbAmount);
    }

    /** A log of the amount typed (more than 0) loaded on the card, or null (error shown). */
    static GiftCardLog load(BaseDialog dialog, EditText input, GiftCard card, int type) {
        double amount;
        try {
            amount = Double.parseDouble(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty or unparsable text becomes 0, so it fails the check below with the same
            // message as a negative amount.
            amount = 0;
        }
        if (amount <= 0) {
            input.setError(dialog.getContext().getString(R.string.msgInputInvalid));
            return null;
        }
        GiftCardLog log = new GiftCardLog();
        log.setGiftCardId(card.getId());
        log.setTransactionType(type);
        log.setAmount(amount);
        // Example: balance 20 plus 15 typed gives a log balance of 35; the card object itself is
        // not changed.
        log.setBalance(MoneyMath.add2(card.getBalance(), amount));
        log.setTransactionTime(DateUtil.now());
        return log;
    }

    @Override
    protected Object result() {
        GiftCardLog log = load(this, input, card, type);
        if (log != null) {
            // Filled only on success, so a rejected amount leaves the caller's cash-in untouched.
            cashInOut.setAmount(log.getAmount());
            cashInOut.setNote(card.getCardNumber());
            cashInOut.setTime(DateUtil.now());
        }
        return log;
    }
}
