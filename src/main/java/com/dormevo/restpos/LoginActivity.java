/*
 * Checks a typed password first against the built-in super admin and then against enabled rows of
 * rest_user. On a match it stores the account and role in the default shared preferences, makes
 * the user the app's current user, starts the auto-logout check, opens the main screen and closes
 * itself.
 */
package com.dormevo.restpos;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.bean.User;
import com.dormevo.retail.pos.st.R;

import app.db.PosDatabase;
import app.db.seed.DefaultData;
import app.db.seed.OrderActions;

/** The launcher: a staff member logs in with a password. */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.titleLogin);
        passwordEdit = findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Surrounding spaces are dropped, so a password of only spaces counts as empty.
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.msgPasswordEmpty, Toast.LENGTH_SHORT).show();
            return;
        }
        User user = findUser(password);
        if (user == null) {
            // A wrong password is cleared so the next attempt starts blank.
            passwordEdit.setText("");
            Toast.makeText(this, R.string.msgLoginFailed, Toast.LENGTH_SHORT).show();
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("pref_user_account", user.getAccount())
                .putInt("pref_user_role", user.getRole())
                .apply();
        // The current user is set before checkAutoLogout and the main screen run.
        POSApp.getInstance().setCurrentUser(user);
        POSApp.getInstance().checkAutoLogout();
        OrderActions.startMainActivity(this);
        // Finishing removes the login screen from the back stack.
        finish();
    }

    /** The enabled user with this password, or the super admin, who is not stored. */
    private User findUser(String password) {
        // The admin is checked first, so a stored user sharing its password is never matched.
        User admin = DefaultData.createSuperAdminUser(this);
        if (password.equals(admin.getPassword())) {
            return admin;
        }
        // If several enabled users share a password, the first row returned is used.
        try (Cursor c = PosDatabase.get(this).getReadableDatabase().rawQuery(
                "SELECT id, account, role FROM rest_user WHERE password = ? AND enable = 1",
                new String[]{password})) {
            if (!c.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setId(c.getInt(0));
            user.setAccount(c.getString(1));
            user.setRole(c.getInt(2));
            // The query returns no password column, so the typed one is stored.
            user.setPassword(password);
            user.setEnable(true);
            return user;
        }
    }
}
