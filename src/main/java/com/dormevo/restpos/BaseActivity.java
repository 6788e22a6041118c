package com.dormevo.restpos;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.bean.User;

import java.text.NumberFormat;

import app.core.AppPreferences;
import app.dialog.BaseDialog;

/**
 * Base of the screens that hand their database work to a presenter: the screen passes itself to
 * the presenter it creates, and the presenter calls back the screen's public methods.
 *
 * @param <V> the screen
 * @param <P> its presenter
 */
public abstract class BaseActivity<V, P> extends AppCompatActivity implements View.OnClickListener {
    protected P presenter;
    protected final POSApp featureChecker = POSApp.getInstance();
    protected final POSApp posSettings = featureChecker;
    protected AppPreferences appSettings = new AppPreferences(featureChecker);
    protected final AppPreferences featureFlags = appSettings;
    protected final NumberFormat moneyFormatter = BaseDialog.moneyFormat();
    protected final NumberFormat amountFormatter = moneyFormatter;
    protected final NumberFormat currencyFormatter = moneyFormatter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        presenter = createPresenter();
    }

    public P getPresenter() {
        return presenter;
    }

    /** Subclasses call super.onClick first; the base handles no view of its own. */
    @Override
    public void onClick(View v) {
    }

    public User getCurrentUser() {
        return POSApp.getInstance().getCurrentUser();
    }

    /** The settings, under the name the customer screens use. */
    protected final AppPreferences preference = appSettings;

    protected android.view.View findView(int id) {
        return findViewById(id);
    }

    public User getLoginUser() {
        return getCurrentUser();
    }

    /** Where the screen's picked import file goes (OrderPriceUpdater.importFile); none by default. */
    protected b2.OrderPriceUpdater.FileImporter importer;

    protected Resources resources;

    /** The app's settings read afresh. */
    protected AppPreferences loadAppSettings() {
        return new AppPreferences(this);
    }

    // Reports, cash and staff screens.

    /** Date and time patterns of the settings (also under the names locale/timeZone). */
    protected final String dateFormat = appSettings.getDateFormat();
    protected final String timeFormat = appSettings.getTimeFormat();
    protected final String locale = dateFormat;
    protected final String timeZone = timeFormat;
    /** The app's settings, as the delivery and tax report screens keep them. */
    protected AppPreferences posConfig = appSettings;
    /** The company (tax names and rates, e-mail, decimals). */
    protected final com.dormevo.pos.bean.Company company = featureChecker.getCompany();
    protected final com.dormevo.pos.bean.Company taxSettings = company;
    /** Decimal places of money amounts. */
    protected final int decimalPlace = BaseDialog.moneyFormat().getMaximumFractionDigits();
    protected final int decimalFormat = decimalPlace;
    protected final NumberFormat currencyFormat = moneyFormatter;
    protected final android.content.Context context = this;

    /** The staff member logged in. */
    public User getSettings() {
        return getCurrentUser();
    }

    public User getSession() {
        return getCurrentUser();
    }

    // Members of the unpaid orders screen.

    protected AppPreferences preferences = appSettings;

    /** The app's printers, under the name the delivery report uses. */
    protected final POSApp printers = featureChecker;

    // The older order screens.

    protected final int decimalPlaces = decimalPlace;
    protected final User currentUser = getCurrentUser();
}
