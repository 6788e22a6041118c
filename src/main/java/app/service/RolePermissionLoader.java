/*
 * Builds the permission map of one role from rest_role_permission, keyed by function id.
 */
package app.service;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class RolePermissionLoader extends DbLoader {

    public RolePermissionLoader(Context context) {
        super(context);
    }

    /** Function id to permission bits (1 open, 2 edit, ...) for one role. */
    public Map<Integer, Integer> getPermissions(int role) {
        Map<Integer, Integer> map = new HashMap<>();
        try (Cursor c = db().rawQuery("SELECT functionId, functionValue FROM rest_role_permission"
                + " WHERE role = ?", new String[]{"" + role})) {
            while (c.moveToNext()) {
                // A role with no rows yields an empty map. If a function id appears twice, the row
                // read last wins, and with no ORDER BY the query does not fix that order.
                map.put(c.getInt(0), c.getInt(1));
            }
        }
        return map;
    }
}
