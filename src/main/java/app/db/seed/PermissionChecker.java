package app.db.seed;

import com.dormevo.restpos.POSApp;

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

    /** True when the licence does not grant this function id. */
    public static boolean isRestricted(int functionId) {
        com.dormevo.restpos.POSApp app = com.dormevo.restpos.POSApp.getInstance();
        String data = new app.license.LicenseManager(app).getPermissionData();
        for (int id : PermissionIds.parse(data)) {
            if (id == functionId) {
                return false;
            }
        }
        return true;
    }

    /** A function the licence does not grant. */
    public static boolean isDisabled(int functionId) {
        return !POSApp.getInstance().hasPermission(functionId);
    }

    /** The staff's role permission bit on the order screen of the order type (function 1001 + type). */
    public static boolean hasPermission(int orderType, int bit) {
        return POSApp.getInstance().hasRolePermission(1001 + orderType, bit);
    }

    public static boolean isAllowed(int orderType, int bit) {
        return hasPermission(orderType, bit);
    }
}
