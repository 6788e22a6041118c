package m1;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import common.LanguageSource;

/** A context in the language chosen in the app's settings (0: the system's). */
public final class LocaleContextWrapper {

    /** Language numbers as the settings store them (see helperLanguageNames). */
    private static final String[] TAGS = {"", "en", "zh-CN", "zh-TW", "es", "fr", "de", "it", "pt", "ja", "ko"};

    private LocaleContextWrapper() {
    }

    public static Context wrap(Context base) {
        int language = new LanguageSource(base).getLanguage();
        if (language <= 0 || language >= TAGS.length) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(TAGS[language]));
        return base.createConfigurationContext(config);
    }
}
