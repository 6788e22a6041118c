/*
 * Builds a gift card log entry from a typed amount and note. The constructor reloads and shows the
 * card's balance and wires Save to validate the amount, fill the entry and the given cash record's
 * note, notify the listener and close. Top-ups skip the balance check; every other type is capped
 * by the reloaded balance.
 */
package x1;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.restpos.POSApp;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseDialog;
import common.BoolFormatter;
import z1.GiftCardLogPresenter;

/**
 * Amount and note of a gift card top-up (type 1) or withdrawal (type 5); Save hands the entry
 * (a GiftCardLog) to the listener. A withdrawal above the stored balance is refused here.
 */
public class GiftCardTopUpDialog extends BaseDialog {

    private ItemSaveListener saveListener;

    public GiftCardTopUpDialog(Context context, final GiftCard giftCard, final CashInOut transaction, final int type) {
        super(context, R.layout.dialog_gift_card_top_up);
        TextView balanceView = findViewById(R.id.tvBalance);
        final EditText amountView = findViewById(R.id.etAmount);
        final EditText noteView = findViewById(R.id.etNote);
        // Overwrites the passed card's balance with the stored one, so the check on Save uses the
        // stored balance at the time the dialog opened.
        giftCard.setBalance(GiftCardLogPresenter.queryBalance(context, giftCard.getId()));
        balanceView.setText(context.getString(R.string.lbBalance) + ": " + currencyFormatter.format(giftCard.getBalance()));
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount = BoolFormatter.parse(amountView.getText().toString());
                // Zero or negative amounts are refused with the empty-field message.
                if (amount <= 0) {
                    amountView.setError(getContext().getString(R.string.errorEmpty));
                    return;
                }
                // With a balance of 20, withdrawing 25 is refused while topping up 25 passes; an
                // amount equal to the balance passes.
                if (type != 1 && amount > giftCard.getBalance()) {
                    amountView.setError(getContext().getString(R.string.errorGiftCardBalance));
                    return;
                }
                GiftCardLog log = new GiftCardLog();
                log.setGiftCardId(giftCard.getId());
                log.setTransactionType(type);
                log.setAmount(amount);
                log.setNote(noteView.getText().toString());
                // With no logged-in user, the operator is left unset.
                if (POSApp.getInstance().getCurrentUser() != null) {
                    log.setOperator(POSApp.getInstance().getCurrentUser().getAccount());
                }
                // The note is copied onto the cash record passed in, so the caller sees it on that
                // object.
                transaction.setNote(log.getNote());
                if (saveListener != null) {
                    saveListener.onSave(log);
                }
                dismiss();
            }
        });
    }

    public void setOnSaveListener(ItemSaveListener listener) {
        this.saveListener = listener;
    }

    /** The same, for the older payment screen's listener type. */
    public void setOnSaveListener(j1.DialogListeners.ItemSaveListener listener) {
        // Adapts the older listener by method reference, so both setters fill the same field.
        setOnSaveListener((ItemSaveListener) listener::onSave);
    }
}
