package app.ui;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.DialogFragment;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.POSApp;

import app.core.AppPreferences;

/** Base of the report panes shown in a screen or as a dialog: the company, date formats, the app. */
public class PosDialogFragment extends DialogFragment {

    /** The app's session as the report panes ask it: the staff signed in, the report printer, roles. */
    public static class Session {
        public User getUser() {
            return POSApp.getInstance().getCurrentUser();
        }

        public POSPrinterSetting getReportPrinter() {
            return POSApp.getInstance().getReportPrinter();
        }

        public boolean hasPermission(int permissionId, int value) {
            return POSApp.getInstance().hasRolePermission(permissionId, value);
        }
    }

    protected final Session posApp = new Session();
    protected final AppPreferences appSettings = new AppPreferences(POSApp.getInstance());
    protected final String dateFormat = appSettings.getDateFormat();
    protected final String timeFormat = appSettings.getTimeFormat();
    protected Company company;
    protected Resources resources;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        company = POSApp.getInstance().getCompany();
        resources = context.getResources();
    }
}
