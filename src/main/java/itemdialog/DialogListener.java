package itemdialog;

import app.dialog.BaseConfirmDialog;

/** The result listeners of the item dialogs. */
public interface DialogListener {

    interface OnDialogResultListener<T> extends BaseConfirmDialog.OnDialogResultListener<T> {
    }
}
