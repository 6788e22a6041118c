/*
 * Reads and writes rest_role_permission rows for one role and reports each result to the role
 * permission screen, wrapped by VoidReasonPresenter.result. loadUserTypes fills the role choice.
 * loadPermissions reads one role's rows in sequence order. savePermissions writes back only the
 * functionValue column, inside one transaction. Each of the three calls gets the writable database
 * through PosDatabase.
 */
package z1;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.RolePermissionActivity;

import java.util.ArrayList;
import java.util.List;

import app.db.PosDatabase;
import presenter.VoidReasonPresenter;
import presenters.UserTypePresenter;

/** Role permissions (rest_role_permission) per user type. */
public class RolePermissionPresenter {

    private final RolePermissionActivity activity;

    public RolePermissionPresenter(RolePermissionActivity activity) {
        this.activity = activity;
    }

    private SQLiteDatabase db() {
        return PosDatabase.get(activity).getWritableDatabase();
    }

    public void loadUserTypes() {
        activity.onUserTypesLoaded(VoidReasonPresenter.result(UserTypePresenter.loadUserTypes(db())));
    }

    /** The role's permissions in display order. */
    public void loadPermissions(int role) {
        List<RolePermission> list = new ArrayList<>();
        // The role is bound as a string argument. Columns are read by position 0 to 2, so the
        // SELECT order must match the getInt indexes.
        try (Cursor c = db().rawQuery("SELECT functionId, functionValue, sequence FROM rest_role_permission"
                + " WHERE role = ? ORDER BY sequence", new String[]{"" + role})) {
            while (c.moveToNext()) {
                RolePermission p = new RolePermission();
                p.setRole(role);
                p.setFunctionId(c.getInt(0));
                p.setFunctionValue(c.getInt(1));
                p.setSequence(c.getInt(2));
                list.add(p);
            }
        }
        activity.updatePermissions(VoidReasonPresenter.result(list));
    }

    /** Writes the values; a change to the signed-in user's role applies at once. */
    public void savePermissions(List<RolePermission> permissions) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Rows are matched on role and functionId. A permission with no matching row updates
            // nothing and adds no row.
            for (RolePermission p : permissions) {
                ContentValues v = new ContentValues();
                v.put("functionValue", p.getFunctionValue());
                db.update("rest_role_permission", v, "role = ? AND functionId = ?",
                        new String[]{"" + p.getRole(), "" + p.getFunctionId()});
            }
            // Without this mark, endTransaction rolls back, so an exception in any update discards
            // every change the loop made.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Setting the same user again is the step this method uses to apply the new values to the
        // signed-in user at once. It is skipped when no one is signed in.
        User user = POSApp.getInstance().getCurrentUser();
        if (user != null) {
            POSApp.getInstance().setCurrentUser(user);
        }
        activity.savePermissions(VoidReasonPresenter.result(permissions));
    }
}
