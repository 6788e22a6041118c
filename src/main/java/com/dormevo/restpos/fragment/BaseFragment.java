/*
 * Gives the order, payment and stock fragments the app singleton, a preferences object built from
 * it, one money format under three names, and the company and resources taken at attach. These
 * fields hide BaseFragment2's fields of the same names, so subclasses read these copies. onAttach
 * calls super first, which fills the parent's copies, and then fills its own.
 */
package com.dormevo.restpos.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;


import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.POSApp;

import java.text.NumberFormat;

import app.core.AppPreferences;
import app.dialog.BaseDialog;

/** Base of the order, payment and stock fragments: the app's settings and money formats. */
public class BaseFragment extends BaseFragment2 {
    protected final POSApp featureChecker = POSApp.getInstance();
    protected final AppPreferences appConfig = new AppPreferences(featureChecker);
    protected final NumberFormat currencyFormat = BaseDialog.moneyFormat();
    /**
     * moneyFormat and currencyFormatter are the same NumberFormat instance as currencyFormat.
     */
    protected final NumberFormat moneyFormat = currencyFormat;
    protected final NumberFormat currencyFormatter = currencyFormat;
    protected Company taxSettings;
    protected Resources resourceUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        taxSettings = featureChecker.getCompany();
        resourceUtil = context.getResources();
        resources = resourceUtil;
    }

    /** Subclasses call super.onClick first; the base handles no view of its own. */
    @Override
    public void onClick(View v) {
    }

    protected final AppPreferences preferenceUtil = appConfig;

    protected final AppPreferences settings = appConfig;

    protected final AppPreferences preferences = appConfig;

    protected Resources resources;
}
