package app.db.seed;

import java.util.Map;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** Keeps only the role permissions whose function id the licence grants. */
    public static void restrict(Map<Integer, Integer> rolePermissions, int[] licensedIds) {
        rolePermissions.keySet().removeIf(id -> {
            for (int licensed : licensedIds) {
                if (licensed == id) {
                    return false;
                }
            }
            return true;
        });
    }
}
