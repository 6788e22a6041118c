/*
 * Lists the staff users together with the user types, and saves one user while refusing a password
 * another user already has. Each save checks the password first, then inserts or updates, then
 * reloads the whole list, so the screen shows what was stored. Only account, password, role and
 * enable are written.
 */
package presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.User;
import com.dormevo.restpos.MgrUserActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import presenters.UserTypePresenter;

/** Staff users (rest_user) for MgrUserActivity; users are disabled, never deleted. */
public class UserPresenter {

    private final MgrUserActivity activity;

    public UserPresenter(MgrUserActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public void load() {
        List<User> users = new ArrayList<>();
        // Users come in id order, and the 0/1 enable column becomes a boolean.
        try (Cursor c = db().rawQuery("SELECT id, account, password, role, enable FROM rest_user ORDER BY id", null)) {
            while (c.moveToNext()) {
                User u = new User();
                u.setId(c.getInt(0));
                u.setAccount(c.getString(1));
                u.setPassword(c.getString(2));
                u.setRole(c.getInt(3));
                u.setEnable(c.getInt(4) != 0);
                users.add(u);
            }
        }
        // User types are read from the same database for the screen's role choices.
        activity.showUsers(users, UserTypePresenter.loadUserTypes(db()));
    }

    /** Adds (id 0) or updates a user; a password another user has is refused. */
    public void save(User user) {
        // Counts other users with this password. Excluding the user's own id lets an update keep
        // its own password; a new user has id 0, so only a row with id 0 would be excluded.
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM rest_user WHERE password = ? AND id <> ?",
                new String[]{user.getPassword(), "" + user.getId()})) {
            c.moveToFirst();
            if (c.getInt(0) > 0) {
                activity.showPasswordTaken();
                return;
            }
        }
        ContentValues v = new ContentValues();
        v.put("account", user.getAccount());
        v.put("password", user.getPassword());
        v.put("role", user.getRole());
        v.put("enable", user.isEnable() ? 1 : 0);
        // Id 0 means a new user and is inserted; any other id updates that row.
        if (user.getId() == 0) {
            db().insert("rest_user", null, v);
        } else {
            db().update("rest_user", v, "id = ?", new String[]{"" + user.getId()});
        }
        load();
    }
}
