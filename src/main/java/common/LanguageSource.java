package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base of the settings classes: the default shared preferences and the language setting.
 */
public class LanguageSource {

    protected final SharedPreferences prefs;

    public LanguageSource(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Language index chosen in the settings; 0 follows the device. */
    public int getLanguage() {
        return prefs.getInt("prefLanguage", 0);
    }

    /** Which bundled sample data a first install copies; 0 is the retail sample. */
    public int getSampleDataOption() {
        return prefs.getInt("prefSampleData", 0);
    }

    protected void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }
}
