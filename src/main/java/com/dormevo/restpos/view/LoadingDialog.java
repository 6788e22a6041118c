package com.dormevo.restpos.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.dormevo.retail.pos.st.R;

/** One spinner at a time, shown while a long call runs and dismissed from its callback. */
public final class LoadingDialog {

    private static ProgressDialog dialog;

    private LoadingDialog() {
    }

    public static void show(Context context) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(context.getString(R.string.msgPleaseWait));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
