/*
 * Builds the general settings from the settings_general XML, whose values are kept in the default
 * preferences that PrefsManager reads, and gives the preference list an accessibility delegate.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mytrinetsocksapp.R;

/**
 * The general settings: the language, and the entry that opens AdvancedSettingsFragment.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_general, rootKey);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The superclass builds the list first; AdvancedSettingsFragment overrides only
        // onCreatePreferences, so its list gets the same delegate.
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        recyclerView.setAccessibilityDelegateCompat(new PreferenceAccessibilityDelegate(recyclerView));
        return recyclerView;
    }
}
