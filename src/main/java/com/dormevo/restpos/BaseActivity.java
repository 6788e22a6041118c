package com.dormevo.restpos;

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
    protected final AppPreferences appSettings = new AppPreferences(featureChecker);
    protected final AppPreferences featureFlags = appSettings;
    protected final NumberFormat moneyFormatter = BaseDialog.moneyFormat();
    protected final NumberFormat amountFormatter = moneyFormatter;
    protected final NumberFormat currencyFormatter = moneyFormatter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    // Order screens (part F): money format, date and time patterns of the settings.
    protected final NumberFormat currencyFormat = moneyFormatter;
    protected final String dateFormat = appSettings.getDateFormat();
    protected final String timeFormat = appSettings.getTimeFormat();
    protected final AppPreferences preference = appSettings;
}
