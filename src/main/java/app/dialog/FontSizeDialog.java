package app.dialog;

import android.content.Context;

import com.dormevo.retail.pos.st.R;

/** The item font size on the order screen, 8 to 40. */
public class FontSizeDialog extends SettingValueDialog {

    public FontSizeDialog(Context context, int fontSize) {
        super(context, R.string.prefItemFontSize, R.string.prefItemFontSize, String.valueOf(fontSize));
    }

    @Override
    protected Object result(String text) {
        return number(text, 8, 40);
    }
}
