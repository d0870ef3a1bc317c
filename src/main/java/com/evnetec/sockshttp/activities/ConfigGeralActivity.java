/*
 * Settings screen that fills one container with a preference fragment. The general fragment is the
 * default; the advanced one, with its own title, is used when the launching intent's action equals
 * advancedAction. Nested preference screens open through onPreferenceStartFragment, which swaps
 * the container's fragment and adds the swap to the back stack. Back, or the Up arrow, which calls
 * onBackPressed, then returns to the previous screen.
 */
package com.evnetec.sockshttp.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.mytrinetsocksapp.R;

import unnamed.AdvancedSettingsFragment;
import unnamed.AppState;
import unnamed.BitStringEncoder;
import unnamed.SettingsFragment;

public class ConfigGeralActivity extends ThemedBaseActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback
{
	public static String advancedAction = BitStringEncoder.encode(2764009816170685080L);

	@Override
	public boolean onSupportNavigateUp()
	{
		onBackPressed();
		return true;
	}

	@Override
	public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pf)
	{
		Bundle args = pf.getExtras();
		Fragment fragment = Fragment.instantiate(this, pf.getFragment(), args);
		fragment.setTargetFragment(caller, 0);

		getSupportFragmentManager().beginTransaction()
		    .replace(R.id.ei, fragment)
		    .addToBackStack(null)
			.commit();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

		PreferenceFragmentCompat	fragment = new SettingsFragment();

		String actionIntent = getIntent().getAction();

		if (actionIntent != null) {
			if (actionIntent.equals(advancedAction)) {
				setTitle(R.string.h7);
				fragment = new AdvancedSettingsFragment();
			}
		}

		// The first fragment is not added to the back stack, so Back from it leaves the activity.
		getSupportFragmentManager() 
			.beginTransaction()
			.replace(R.id.ei, fragment)
			
			.commit();
		
		setSupportActionBar(findViewById(R.id.mp));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		AppState.refresh();
		
	}
	
}
