/*
 * Edits the online ordering account: its address, e-mail and password, plus two checkboxes, one of
 * them turning incoming orders on. Fields start from the stored preferences; Confirm writes all
 * five values back to the default shared preferences and closes. An e-mail is required only while
 * ordering is enabled.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.dormevo.retail.pos.st.R;

import app.db.seed.PosPreferences;

/** The online ordering account (address, e-mail, password) and whether orders come in. */
public class KooxlDialog extends BaseSelectDialog {

    private final EditText urlEdit;
    private final EditText emailEdit;
    private final EditText passwordEdit;
    private final CheckBox enableBox;
    private final CheckBox autoBox;

    public KooxlDialog(Context context) {
        super(context, R.layout.dialog_kooxl);
        setTitle(R.string.lbKooxl);
        PosPreferences prefs = new PosPreferences(context);
        urlEdit = findViewById(R.id.etKooxlUrl);
        emailEdit = findViewById(R.id.etKooxlEmail);
        passwordEdit = findViewById(R.id.etKooxlPassword);
        enableBox = findViewById(R.id.cbKooxlEnable);
        autoBox = findViewById(R.id.cbKooxlAuto);
        urlEdit.setText(prefs.getKooxlUrl());
        emailEdit.setText(prefs.getKooxlEmail());
        passwordEdit.setText(prefs.getKooxlPassword());
        enableBox.setChecked(prefs.isKooxlEnable());
        autoBox.setChecked(prefs.isKooxlAuto());
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for every button; only Confirm goes on to validate and save.
        super.onClick(v);
        if (v != confirmButton) {
            return;
        }
        // With ordering off, an empty e-mail is accepted, so the account can be left unset.
        if (enableBox.isChecked() && emailEdit.getText().toString().trim().isEmpty()) {
            emailEdit.setError(context.getString(R.string.errorEmpty));
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The password is saved untrimmed, unlike the other text fields, so its spaces are kept.
        // apply() writes in the background: the values are in memory at once but may reach storage
        // after the dialog closes.
        prefs.edit().putString("prefKooxlUrl", urlEdit.getText().toString().trim())
                .putString("prefKooxlEmail", emailEdit.getText().toString().trim())
                .putString("prefKooxlPassword", passwordEdit.getText().toString())
                .putBoolean("prefKooxlEnable", enableBox.isChecked())
                .putBoolean("prefKooxlAuto", autoBox.isChecked()).apply();
        dismiss();
    }
}
