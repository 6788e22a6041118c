package com.dormevo.restpos.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Company;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.POSApp;

import java.text.NumberFormat;

import app.core.AppPreferences;
import app.dialog.BaseDialog;

/** Base of the settings, item and report fragments: the app's settings and money formats. */
public class BaseFragment2 extends Fragment implements View.OnClickListener {
    protected final POSApp featureChecker = POSApp.getInstance();
    protected final AppPreferences appConfig = new AppPreferences(featureChecker);
    protected final NumberFormat currencyFormat = BaseDialog.moneyFormat();
    protected final NumberFormat moneyFormat = currencyFormat;
    protected final NumberFormat currencyFormatter = currencyFormat;
    protected Company taxSettings;
    protected Resources resourceUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        taxSettings = featureChecker.getCompany();
        resourceUtil = context.getResources();
        this.context = resourceUtil;
        resources = resourceUtil;
    }

    /** Subclasses call super.onClick first; the base handles no view of its own. */
    @Override
    public void onClick(View v) {
    }

    /** Date and time patterns of the settings, decimal places of money amounts, and the resources. */
    protected final String dateFormat = appConfig.getDateFormat();
    protected final String timeFormat = appConfig.getTimeFormat();
    protected final int numberFormat = BaseDialog.moneyFormat().getMaximumFractionDigits();

    protected final AppPreferences prefManager = appConfig;

    /** The settings fragments' names for {@link #resourceUtil} and {@link #appConfig}. */
    protected Resources context;
    protected Resources resources;
    protected final AppPreferences appSettings = appConfig;

    /** The order screen hosting an order pane (set before the pane is added). */
    protected BaseOrderActivity orderActivity;

    public void setOrderActivity(BaseOrderActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    /** Decimal places of money amounts. */
    protected final int decimalPlaces = numberFormat;

    /** Decimal places of money inputs, and the company under the name the item screens use. */
    protected final int decimalFormat = numberFormat;
    protected Company posSetting;

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        posSetting = featureChecker.getCompany();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
    }

    protected final Company company = featureChecker.getCompany();
}
