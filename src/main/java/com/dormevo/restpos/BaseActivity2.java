package com.dormevo.restpos;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.User;

import java.util.List;

import app.core.AppPreferences;

/**
 * Base of the screens with a back arrow in the action bar; each screen handles
 * android.R.id.home itself.
 *
 * @param <V> the screen
 * @param <L> the helper that does the screen's work
 */
public class BaseActivity2<V, L> extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountSession = posApp.getCurrentUser();
        taxSettings = posApp.getCompany();
        presenter = createPresenter();
        actionListener = createActionListener();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    // Members of the order screens (BaseOrderActivity and its subclasses).

    protected final POSApp posApp = POSApp.getInstance();
    protected final POSApp posSettings = posApp;
    protected final AppPreferences featureFlags = new AppPreferences(posApp);
    /** The staff member logged in. */
    protected User accountSession;
    protected Company taxSettings;
    /** The running promotions of the order being taken. */
    protected List<PromotionDiscount> promotionDiscounts;
    protected final Context menuContext = this;
    /** The helper doing the screen's database work (created in onCreate). */
    protected L presenter;

    /** Screens with a helper create it here; the default has none. */
    protected L createPresenter() {
        return null;
    }

    public L getPresenter() {
        return presenter;
    }

    /** Subclasses call super.onClick first; the base handles no view of its own. */
    @Override
    public void onClick(View v) {
    }

    // Members of the payment screen.

    protected final Context context = this;
    protected final java.text.NumberFormat amountFormat = app.dialog.BaseDialog.moneyFormat();
    protected final java.text.NumberFormat currencyFormat = amountFormat;
    /** The screen's helper under the other name the payment screen uses (created in onCreate). */
    protected L actionListener;

    protected L createActionListener() {
        return null;
    }

    public L getOrderActionListener() {
        return actionListener;
    }

    public Context getContext() {
        return this;
    }

    public User getAccountSession() {
        return accountSession;
    }

    public User getLoginInfo() {
        return accountSession;
    }

    // Members of the table screen.

    protected final AppPreferences posPref = featureFlags;
    protected final Company company = posApp.getCompany();
    protected final User user = posApp.getCurrentUser();
}
