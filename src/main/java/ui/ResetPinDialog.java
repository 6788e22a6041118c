/*
 * Collects a new PIN in a modal dialog and hands it, or a cancel, to a listener. The caller builds
 * it with newInstance, calls setListener and then shows it; with no listener set, both buttons
 * just close the dialog. The text goes out as typed, so an empty field yields an empty PIN.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dormevo.retail.pos.st.R;

/** Asks for the new PIN that the payment account must change to. */
public class ResetPinDialog extends DialogFragment {

    public interface ResetPinListener {
        void onCancel();

        void onPinEntered(String pin);
    }

    private ResetPinListener listener;

    public static ResetPinDialog newInstance() {
        return new ResetPinDialog();
    }

    public void setListener(ResetPinListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText pinInput = new EditText(requireContext());
        // Digit keyboard, with the typed digits masked as in a password field.
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Back presses and taps outside do not close the dialog, so only the two buttons end it.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.titleResetPin)
                .setMessage(R.string.msgEnterNewPin)
                .setView(pinInput)
                .setPositiveButton(R.string.btnOk, (d, which) -> {
                    if (listener != null) listener.onPinEntered(pinInput.getText().toString());
                })
                .setNegativeButton(R.string.btnCancel, (d, which) -> {
                    if (listener != null) listener.onCancel();
                })
                .create();
    }
}
