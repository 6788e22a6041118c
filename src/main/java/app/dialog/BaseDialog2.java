/*
 * Adds shared helpers for dialogs over an activity: a money formatter, the application instance,
 * resources, and the date and time formats from preferences.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import java.text.NumberFormat;

/**
 * Base of dialogs over an activity that handle their own button clicks.
 */
public abstract class BaseDialog2 extends BaseDialog implements View.OnClickListener {

    public interface OnFloatResultListener<T> extends OnResultListener<T> {
    }

    protected final NumberFormat amountFormat = moneyFormat();

    public BaseDialog2(Activity activity, int layoutResId) {
        super(activity, layoutResId);
    }

    /**
     * These initializers run after BaseDialog's constructor, so context is already set. The
     * formats are read once, so a preference changed later is not seen by a dialog already built.
     */
    protected final com.dormevo.restpos.POSApp posApp = com.dormevo.restpos.POSApp.getInstance();
    protected final android.content.res.Resources resources = context.getResources();
    protected final String dateFormat = new app.core.AppPreferences(context).getDateFormat();
    protected final String timeFormat = new app.core.AppPreferences(context).getTimeFormat();
}
