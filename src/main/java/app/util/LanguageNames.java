package app.util;

import android.content.Context;

import com.dormevo.retail.pos.st.R;

/** The display name of a stored language number (app and printer settings). */
public final class LanguageNames {

    private LanguageNames() {
    }

    /** The name for the number; "" when it is not a known language. */
    public static String getName(Context context, int language) {
        String[] names = context.getResources().getStringArray(R.array.helperLanguageNames);
        return language >= 0 && language < names.length ? names[language] : "";
    }
}
