/*
 * Loads a currency's fields into the inputs and, on Save, checks the code and builds a new
 * Currency from the inputs. It reports that Currency to the add or update listener chosen by mode,
 * then closes. Every click other than Save goes to BaseEditDialog.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.Currency;
import com.dormevo.retail.pos.st.R;

import app.dialog.BaseEditDialog;

/** Adds (mode 1) or edits (mode 2, with Delete) a currency: code, symbol, description. */
public class CurrencyEditDialog extends BaseEditDialog {

    public interface CurrencyAddListener {
        void onAdd(Currency item);
    }

    public interface CurrencyUpdateListener {
        void onUpdate(Currency item);
    }

    public interface CurrencyDeleteListener {
        void onDelete();
    }

    private final EditText codeView, symbolView, descView;
    private final Currency currency;
    /**
     * 1 means add and 2 means edit. Any other value hides nothing, and Save calls no listener but
     * still closes the dialog.
     */
    private final int mode;
    private CurrencyAddListener addListener;
    private CurrencyUpdateListener updateListener;

    public CurrencyEditDialog(Context context, Currency currency, int mode) {
        super(context, R.layout.dialog_currency_edit);
        this.currency = currency;
        this.mode = mode;
        codeView = findViewById(R.id.etCode);
        symbolView = findViewById(R.id.etSymbol);
        descView = findViewById(R.id.etDesc);
        if (currency != null) {
            codeView.setText(currency.getCode());
            symbolView.setText(currency.getSymbol());
            descView.setText(currency.getDesc());
        }
        // Only add mode hides Delete, because there is nothing stored to delete.
        if (mode == 1) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    public void setAddListener(CurrencyAddListener listener) {
        addListener = listener;
    }

    public void setUpdateListener(CurrencyUpdateListener listener) {
        updateListener = listener;
    }

    public void setDeleteListener(CurrencyDeleteListener listener) {
        // The delete listener is installed as BaseEditDialog's confirm callback.
        setConfirmCallback(listener::onDelete);
    }

    @Override
    public void onClick(View v) {
        // Any click other than Save is handled by the base class.
        if (v != saveButton) {
            super.onClick(v);
            return;
        }
        String code = codeView.getText().toString().trim();
        // An empty code after trimming shows an error and leaves the dialog open, and no listener
        // is called.
        if (TextUtils.isEmpty(code)) {
            codeView.setError(context.getString(R.string.errorEmpty));
            return;
        }
        // A new object is built, so the given currency is not changed. It keeps that currency's
        // id, or 0 when there is none: editing id 7 yields a result with id 7.
        Currency result = new Currency();
        result.setId(currency == null ? 0 : currency.getId());
        result.setCode(code);
        result.setSymbol(symbolView.getText().toString().trim());
        result.setDesc(descView.getText().toString().trim());
        // If the listener for the current mode is not set, the dialog still closes and nothing is
        // reported.
        if (mode == 1 && addListener != null) {
            addListener.onAdd(result);
        } else if (mode == 2 && updateListener != null) {
            updateListener.onUpdate(result);
        }
        dismiss();
    }
}
