package unnamed;

import android.os.Bundle;

import com.mytrinetsocksapp.R;

/**
 * The advanced settings: the config update address that LicenseChecker reads.
 */
public class AdvancedSettingsFragment extends SettingsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_advanced, rootKey);
    }
}
