/*
 * Shows card payment progress in a dialog the user can close only with Cancel: back presses and
 * outside taps are ignored, and Cancel calls the listener so the screen can close the session. The
 * screen updates the text with setMessage and can lock Cancel with setCancelEnabled.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.dormevo.retail.pos.st.R;

/** The card reader's prompts during a card payment; Cancel asks the screen to close the session. */
public class CardProgressDialog extends AlertDialog {

    public interface CardProgressListener {
        void onCloseRequested();
    }

    public CardProgressDialog(Context context, CardProgressListener listener) {
        super(context);
        setTitle(R.string.lbCreditCard);
        setMessage(context.getString(R.string.msgCreditCardConnecting));
        setCancelable(false);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.btnCancel), (dialog, which) -> listener.onCloseRequested());
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    /**
     * getButton returns null until the dialog has been shown, so a call made before show changes
     * nothing.
     */
    public void setCancelEnabled(boolean enabled) {
        Button cancel = getButton(BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setEnabled(enabled);
        }
    }
}
