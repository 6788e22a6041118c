package app.db.seed;

import android.text.TextUtils;

public final class PermissionIds {

    private PermissionIds() {
    }

    /** Licence permission data is a comma list of function ids, e.g. "1001,1014"; none gives []. */
    public static int[] parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return new int[0];
        }
        String[] parts = data.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i].trim());
        }
        return ids;
    }
}
