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

    /** True once an export folder has been chosen. */
    public static boolean hasAccess(String folder) {
        return app.storage.PermissionHelper.hasFolderAccess(folder);
    }

    /** A licence code that is stored and paid for. */
    public static boolean check(String code) {
        return code != null && !code.isEmpty()
                && new app.license.LicenseManager(POSApp.getInstance()).isPurchased();
    }

    public static boolean isAllowedOrderType(int orderType, int bit) {
        return hasPermission(orderType, bit);
    }

    public static boolean isEnabledOrderType(int orderType, int bit) {
        return hasPermission(orderType, bit);
    }

    public static boolean isOrderTypeAllowed(int orderType, int bit) {
        return hasPermission(orderType, bit);
    }

    public static boolean check(int orderType, int bit) {
        return hasPermission(orderType, bit);
    }

    public static boolean isAllowed(int orderType, int bit) {
        return hasPermission(orderType, bit);
    }

    /** A function the licence does not grant. */
    public static boolean isPermissionDenied(int functionId) {
        return isDisabled(functionId);
    }

    public static boolean isHidden(int functionId) {
        return isRestricted(functionId);
    }
}
