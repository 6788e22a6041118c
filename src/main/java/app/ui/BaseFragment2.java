package app.ui;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.dormevo.restpos.POSApp;

import app.core.AppPreferences;

/** Base of the screens' dialog fragments: the app and the settings' date and time patterns. */
public class BaseFragment2 extends DialogFragment {
    protected final Context appContext = POSApp.getInstance();
    protected final AppPreferences appConfig = new AppPreferences(POSApp.getInstance());
    protected final String dateFormat = appConfig.getDateFormat();
    protected final String timeFormat = appConfig.getTimeFormat();
}
