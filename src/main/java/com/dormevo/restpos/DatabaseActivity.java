/*
 * Edits the backup settings kept in the default SharedPreferences. onCreate fills the fields from
 * POSPreferences, save writes them back under their pref keys, and Back up now saves first, then
 * starts BackupService. The screen registers itself as a preference listener, so the last-backup
 * line refreshes on any preference change; it unregisters in onDestroy.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.retail.pos.st.R;

import helper.POSPreferences;

/**
 * The Database screen (OrderActions.openDatabase): the backup settings helper.POSPreferences reads,
 * Back up now (starts BackupService, which then sets its next run) and the last backup time.
 */
public class DatabaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences prefs;
    private POSPreferences settings;
    private EditText folderField;
    private Spinner typeSpinner;
    private EditText timeField;
    private EditText intervalField;
    private EditText keepCountField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database);
        setTitle(R.string.titleDatabase);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        settings = new POSPreferences(this);
        folderField = findViewById(R.id.etBackupFolder);
        typeSpinner = findViewById(R.id.spAutoBackupType);
        timeField = findViewById(R.id.etAutoBackupTime);
        intervalField = findViewById(R.id.etAutoBackupInterval);
        keepCountField = findViewById(R.id.etBackupKeepCount);
        folderField.setText(settings.getBackupFolder());
        // The stored type is 1-based while spinner positions start at 0, so type 2 selects row 1;
        // save adds the 1 back.
        typeSpinner.setSelection(settings.getAutoBackupType() - 1);
        timeField.setText(settings.getAutoBackupTime());
        intervalField.setText(String.valueOf(settings.getAutoBackupInterval()));
        keepCountField.setText(String.valueOf(settings.getBackupKeepCount()));
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
        findViewById(R.id.btnBackupNow).setOnClickListener(v -> {
            // Saving first makes the backup run with the values on screen rather than the ones
            // stored before.
            save();
            startService(new Intent(this, BackupService.class));
        });
        showLastBackup();
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /** Type 1 daily, 2 every interval, 3 once: the spinner's rows in that order. */
    private void save() {
        // apply writes asynchronously, but the in-memory preferences change at once, so
        // BackupService started just after sees the new values.
        prefs.edit().putString("prefBackupFolder", folderField.getText().toString().trim())
                .putInt("prefAutoBackupType", typeSpinner.getSelectedItemPosition() + 1)
                .putString("prefAutoBackupTime", timeField.getText().toString().trim())
                .putInt("prefAutoBackupInterval", number(intervalField, settings.getAutoBackupInterval()))
                .putInt("prefBackupKeepCount", number(keepCountField, settings.getBackupKeepCount()))
                .apply();
        Toast.makeText(this, R.string.msgSaved, Toast.LENGTH_SHORT).show();
    }

    /** A cleared number field, or one longer than a setting holds, keeps the value it had. */
    private static int number(EditText field, int current) {
        String text = field.getText().toString().trim();
        // A limit of nine digits keeps a value below Integer.MAX_VALUE (2147483647, ten digits),
        // so 999999999 is stored while 1234567890 keeps the old value.
        return text.isEmpty() || text.length() > 9 ? current : Integer.parseInt(text);
    }

    private void showLastBackup() {
        ((TextView) findViewById(R.id.tvLastBackup)).setText(getString(R.string.lbLastBackup,
                prefs.getString("prefLastBackupTime", "")));
    }

    /** BackupService keeps the time of each backup it makes. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change refreshes the line, not only prefLastBackupTime.
        showLastBackup();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops preference changes from calling back into a
        // destroyed screen.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
