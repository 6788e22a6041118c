package com.dormevo.restpos;

import android.view.MenuItem;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.User;

import java.math.RoundingMode;
import java.text.NumberFormat;

/** Base of the older payment screen: BaseActivity with the names that screen uses. */
public abstract class BasePresenterActivity<V, P> extends BaseActivity<V, P> {
    protected final POSApp settings = featureChecker;
    protected final Company store = company;
    protected final NumberFormat formatter = moneyFormatter;
    protected final NumberFormat currency = moneyFormatter;
    protected final User user = getCurrentUser();

    /** Money is rounded half up (app.core.MoneyMath). */
    protected RoundingMode getRoundingMode() {
        return RoundingMode.HALF_UP;
    }

    /** Menu items the base handles: none. */
    protected void handleMenuItem(MenuItem item) {
    }
}
