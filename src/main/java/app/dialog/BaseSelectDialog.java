package app.dialog;

import android.content.Context;

/**
 * A choice between settings, confirmed like {@link BaseConfirmDialog}.
 */
public class BaseSelectDialog extends BaseConfirmDialog {

    public BaseSelectDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
