/*
 * Collects an activation code in a modal dialog and reports it, or a cancel, to a listener. The
 * caller builds it with newInstance, sets the listener, then shows it; with no listener set, both
 * buttons only close the dialog. The code is passed on as typed and unchecked, so an empty field
 * gives an empty string.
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

/** Asks for the activation code that the payment account was sent. */
public class UserActivationDialog extends DialogFragment {

    public interface UserActivationListener {
        void onCancel();

        void onCodeEntered(String code);
    }

    private UserActivationListener listener;

    public static UserActivationDialog newInstance() {
        return new UserActivationDialog();
    }

    public void setListener(UserActivationListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText codeInput = new EditText(requireContext());
        // Digit keyboard with the digits shown in the clear, unlike the PIN dialog.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only the two buttons close it; back presses and outside taps are ignored.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.titleUserActivation)
                .setMessage(R.string.msgCreditCardEnterDigitCode)
                .setView(codeInput)
                .setPositiveButton(R.string.btnOk, (d, which) -> {
                    if (listener != null) listener.onCodeEntered(codeInput.getText().toString());
                })
                .setNegativeButton(R.string.btnCancel, (d, which) -> {
                    if (listener != null) listener.onCancel();
                })
                .create();
    }
}
