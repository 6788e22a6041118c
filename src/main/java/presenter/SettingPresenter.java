package presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.retail.pos.st.R;

import app.ui.BasePreferenceFragment;
import app.ui.InvoiceNumberFragment;

/** Checks settings entered on the preference screens before the screen saves them. */
public class SettingPresenter {

    private final BasePreferenceFragment fragment;

    public SettingPresenter(BasePreferenceFragment fragment) {
        this.fragment = fragment;
    }

    /** The initial number must be digits; the leading zeros set the number's width. */
    public void updateInvoiceNumber(String prefix, String initial, String suffix) {
        if (TextUtils.isEmpty(initial) || !TextUtils.isDigitsOnly(initial)) {
            Toast.makeText(fragment.requireContext(), R.string.msgInvoiceInitialDigits, Toast.LENGTH_LONG).show();
            return;
        }
        ((InvoiceNumberFragment) fragment).saveInvoiceNumber(prefix, initial, suffix);
    }
}
