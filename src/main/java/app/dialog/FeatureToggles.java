package app.dialog;

import com.dormevo.restpos.POSApp;

/** The role checks of the order dialogs: hold and release the app's state, and role permissions. */
final class FeatureToggles {

    private FeatureToggles() {
    }

    static void prepare() {
        POSApp.getInstance().lock();
    }

    static void refresh() {
        POSApp.getInstance().unlock();
    }

    static boolean isEnabled(int permissionId, int value) {
        return POSApp.getInstance().hasRolePermission(permissionId, value);
    }
}
