/*
 * Lists staff users and edits them in a dialog. UserPresenter loads the data and showUsers keeps
 * the users and user types, used later by row taps and by the dialog's role spinner. Saving builds
 * a new User from the dialog fields and passes it to presenter.save. showPasswordTaken shows a
 * long toast when a password is already in use.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.retail.pos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BaseEditDialog;
import presenter.UserPresenter;

/** Staff users: the menu adds one, a tap edits one (account, password, user type, enabled). */
public class MgrUserActivity extends BaseActivity<MgrUserActivity, UserPresenter> {

    private ListView listView;
    private List<User> users = new ArrayList<>();
    private List<UserType> userTypes = new ArrayList<>();

    @Override
    protected UserPresenter createPresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefUserTitle);
        setContentView(R.layout.simple_list);
        listView = findViewById(R.id.listView);
        // position indexes users, which holds the rows in the same order as the adapter built in
        // showUsers.
        listView.setOnItemClickListener((parent, view, position, id) -> showDialog(users.get(position)));
        presenter.load();
    }

    public void showUsers(List<User> users, List<UserType> userTypes) {
        this.users = users;
        this.userTypes = userTypes;
        // Each row reads "account (type name)", with the disabled label appended when the user is
        // not enabled, e.g. "cashier1 (Cashier)" or "cashier1 (Cashier) - " plus that label.
        List<String> rows = new ArrayList<>();
        for (User u : users) {
            String row = u.getAccount() + " (" + typeName(u.getRole()) + ")";
            rows.add(u.isEnable() ? row : row + " - " + getString(R.string.lbDisabled));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty view is shown only when there are no users.
        findViewById(R.id.emptyView).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showPasswordTaken() {
        Toast.makeText(this, R.string.msgPasswordTaken, Toast.LENGTH_LONG).show();
    }

    /**
     * Linear search of the loaded types by id; a role with no matching type gives an empty name,
     * so the row reads "account ()".
     */
    private String typeName(int role) {
        for (UserType t : userTypes) {
            if (t.getId() == role) {
                return t.getName();
            }
        }
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showDialog(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog(User user) {
        new UserDialog(user).show();
    }

    private class UserDialog extends BaseEditDialog {
        private final User user;
        private final EditText account, password;
        private final Spinner role;
        private final CheckBox enable;

        UserDialog(User user) {
            super(MgrUserActivity.this, R.layout.dialog_user);
            this.user = user;
            setTitle(user == null ? R.string.dlgTitleUserAdd : R.string.dlgTitleUserUpdate);
            account = findViewById(R.id.etName);
            password = findViewById(R.id.etPassword);
            role = findViewById(R.id.spRole);
            enable = findViewById(R.id.cbEnable);
            // Spinner entries follow userTypes order, so at save time a spinner position maps
            // straight back to a type by index.
            List<String> names = new ArrayList<>();
            for (UserType t : userTypes) {
                names.add(t.getName());
            }
            role.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names));
            // Delete is hidden for both add and edit.
            deleteButton.setVisibility(View.GONE);
            if (user != null) {
                account.setText(user.getAccount());
                password.setText(user.getPassword());
                enable.setChecked(user.isEnable());
                // Selects the type whose id equals the user's role; if none matches, the spinner
                // stays on its first entry.
                for (int i = 0; i < userTypes.size(); i++) {
                    if (userTypes.get(i).getId() == user.getRole()) {
                        role.setSelection(i);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Buttons other than save go to the base dialog's handling unchanged.
            if (v != saveButton) {
                super.onClick(v);
                return;
            }
            String name = account.getText().toString().trim();
            String pass = password.getText().toString().trim();
            // An account or password that is empty after trimming marks the field and keeps the
            // dialog open.
            if (TextUtils.isEmpty(name)) {
                account.setError(getString(R.string.errorEmpty));
                return;
            }
            if (TextUtils.isEmpty(pass)) {
                password.setError(getString(R.string.errorEmpty));
                return;
            }
            // A fresh User is built rather than changing the shown one; id 0 marks a new user,
            // while an edit carries the existing id.
            User u = new User();
            u.setId(user == null ? 0 : user.getId());
            u.setAccount(name);
            u.setPassword(pass);
            u.setRole(userTypes.get(role.getSelectedItemPosition()).getId());
            u.setEnable(enable.isChecked());
            presenter.save(u);
            dismiss();
        }
    }
}
