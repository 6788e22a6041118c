package app.dialog;

import android.content.Context;

import com.dormevo.retail.pos.st.R;

/** A number of columns, 0 (fit the screen width) to 12. */
public class ColumnsDialog extends SettingValueDialog {

    public ColumnsDialog(Context context, int columns) {
        super(context, R.string.prefDisplayTableColumns, R.string.lbColumnsHint, String.valueOf(columns));
    }

    @Override
    protected Object result(String text) {
        return number(text, 0, 12);
    }
}
