package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import java.text.NumberFormat;

import app.core.MoneyMath;

/**
 * Base of the app's own dialogs: shows a layout under the window title and keeps the listener
 * interfaces that the dialogs' callers implement.
 */
public class BaseDialog extends AppCompatDialog {

    /** A dialog's result. The other result-listener names below are this one. */
    public interface OnResultListener<T> {
        void onResult(T result);
    }

    public interface OnStringResultListener<T> extends OnResultListener<T> {
    }

    public interface OnPaymentResultListener<T> extends OnResultListener<T> {
    }

    public interface ChoiceListener<T> {
        void onSelected(T choice);
    }

    public interface OnConfirmListener<T> {
        void onConfirm(T result);
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    public interface ItemSaveListener {
        void onSave(Object item);
    }

    protected final Context context;
    protected final Context ownerContext;
    protected final NumberFormat currencyFormatter = moneyFormat();
    @SuppressWarnings("rawtypes")
    protected OnResultListener listener;

    public BaseDialog(Context context, int layoutResId) {
        super(context);
        this.context = context;
        this.ownerContext = context;
        setContentView(layoutResId);
    }

    public void setOnResultListener(OnResultListener<?> listener) {
        this.listener = listener;
    }

    public void setResultListener(OnResultListener<?> listener) {
        this.listener = listener;
    }

    /** Amounts with the app's money scale (see MoneyMath.setScale2), e.g. 1,234.50. */
    public static NumberFormat moneyFormat() {
        NumberFormat format = NumberFormat.getNumberInstance();
        int scale = moneyScale();
        format.setMinimumFractionDigits(scale);
        format.setMaximumFractionDigits(scale);
        return format;
    }

    /** The decimals that MoneyMath rounds to: 1/9 rounds to 0.11 at scale 2. */
    protected static int moneyScale() {
        return MoneyMath.decimalPlaces(MoneyMath.round(1.0 / 9));
    }
}
