package b2;

import app.db.seed.PermissionChecker;

/** Which payment-screen actions an order type offers (the order-type permissions). */
public final class FeatureGate {

    private FeatureGate() {
    }

    /** bit: 0 discount, 1 surcharge and delivery fee, 2 gratuity, 3 tax. */
    public static boolean isSupported(int orderType, int bit) {
        return PermissionChecker.isEnabledOrderType(orderType, bit);
    }

    /** bit 4: split the bill. */
    public static boolean isMultiPayAllowed(int orderType, int bit) {
        return PermissionChecker.isAllowedOrderType(orderType, bit);
    }

    /** Whether the order type allows the job of this bit (older order screens). */
    public static boolean isEnabled(int orderType, int bit) {
        return PermissionChecker.hasPermission(orderType, bit);
    }
}
