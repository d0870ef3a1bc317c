/*
 * Wraps the default shared preferences, the store that the settings screens, LicenseChecker and
 * SocksHttpService also read, and keeps the theme mode in it under its own key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's default preferences, shared with the settings screens, and the theme setting.
 */
public class PrefsManager {
    private static final String THEME_KEY = "theme_mode";
    /**
     * Returned by getThemeMode while no theme has been saved.
     */
    private static final String THEME_DEFAULT = "day";

    private final SharedPreferences preferences;

    public PrefsManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getThemeMode() {
        return preferences.getString(THEME_KEY, THEME_DEFAULT);
    }

    public void setThemeMode(String mode) {
        // apply writes to disk in the background, but a following getThemeMode already sees the
        // new value.
        preferences.edit().putString(THEME_KEY, mode).apply();
    }
}
