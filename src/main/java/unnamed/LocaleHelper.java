package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen in the settings screen (SettingsFragment) to a screen's context.
 */
public class LocaleHelper {
    public static final String LANGUAGE_KEY = "language";

    /**
     * Returns the context unchanged while no language is saved.
     */
    public static Context wrap(Context base) {
        String language = new PrefsManager(base).getPreferences().getString(LANGUAGE_KEY, "");
        if (language.isEmpty()) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return base.createConfigurationContext(config);
    }
}
