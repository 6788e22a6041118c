/*
 * Keeps the user types and their role permissions. Listing reads rest_user_type in id order, and
 * loadUserTypes is static so UserPresenter can call it with its own database. Adding a type picks
 * the next id and writes the type plus one permission row per function id in a single transaction.
 * Deleting refuses a type any user still has, then removes the permissions before the type. Every
 * change ends by reloading the list under "serviceData" through VoidReasonPresenter.result.
 */
package presenters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.UserTypeActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import app.db.seed.PermissionConstants;
import presenter.VoidReasonPresenter;

/** User types (rest_user_type) and the role permissions that go with each. */
public class UserTypePresenter {

    private final UserTypeActivity activity;

    public UserTypePresenter(UserTypeActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public void fetchUserTypes() {
        activity.loadUserTypes(VoidReasonPresenter.result(loadUserTypes(db())));
    }

    /**
     * Takes the database as a parameter so callers without an instance can reuse it.
     */
    public static List<UserType> loadUserTypes(SQLiteDatabase db) {
        List<UserType> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, name, firstPage FROM rest_user_type ORDER BY id", null)) {
            while (c.moveToNext()) {
                UserType t = new UserType();
                t.setId(c.getInt(0));
                t.setName(c.getString(1));
                t.setFirstPage(c.getInt(2));
                list.add(t);
            }
        }
        return list;
    }

    /** A new type gets the next id and every listed function fully allowed. */
    public void addUserType(UserType userType, int[] permissionIds) {
        SQLiteDatabase db = db();
        // The id choice, the type row and the permission rows commit together. If anything throws,
        // endTransaction rolls all of them back.
        db.beginTransaction();
        try {
            int id;
            // The next id is the largest plus one, and an empty table gives 0 through IFNULL(-1) +
            // 1. Ids 0, 1 and 4 give 5.
            try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(id), -1) + 1 FROM rest_user_type", null)) {
                c.moveToFirst();
                id = c.getInt(0);
            }
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", userType.getName());
            values.put("firstPage", userType.getFirstPage());
            db.insert("rest_user_type", null, values);
            // Each function id gets the default value, and its sequence is its position in the
            // array, starting at 0.
            for (int i = 0; i < permissionIds.length; i++) {
                ContentValues p = new ContentValues();
                p.put("role", id);
                p.put("functionId", permissionIds[i]);
                p.put("functionValue", PermissionConstants.DEFAULT_FUNCTION_VALUE);
                p.put("sequence", i);
                db.insert("rest_role_permission", null, p);
            }
            // Without this mark, endTransaction would roll the inserts back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The list is reloaded only after the transaction has ended.
        fetchUserTypes();
    }

    public void updateUserType(UserType userType) {
        ContentValues values = new ContentValues();
        values.put("name", userType.getName());
        values.put("firstPage", userType.getFirstPage());
        // Only name and firstPage change; the id and the type's permissions stay as they are.
        db().update("rest_user_type", values, "id = ?", new String[]{"" + userType.getId()});
        fetchUserTypes();
    }

    /** Removes the type and its permissions; a type that staff users still have stays. */
    public void deleteUserType(UserType userType) {
        SQLiteDatabase db = db();
        String[] id = {"" + userType.getId()};
        // Counts users whose role is this type's id; any such user stops the delete, with a toast.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM rest_user WHERE role = ?", id)) {
            c.moveToFirst();
            if (c.getInt(0) > 0) {
                android.widget.Toast.makeText(activity, com.dormevo.retail.pos.st.R.string.msgUserTypeInUse,
                        android.widget.Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Permissions are removed first, then the type; the two deletes are not inside a
        // transaction.
        db.delete("rest_role_permission", "role = ?", id);
        db.delete("rest_user_type", "id = ?", id);
        fetchUserTypes();
    }
}
