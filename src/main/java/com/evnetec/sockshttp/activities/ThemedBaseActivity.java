/*
 * Base activity that wraps its context through LocaleHelper before any resources are read. In
 * onCreate it applies a night mode chosen from the stored theme preference, then sets the title
 * from the manifest label.
 */
package com.evnetec.sockshttp.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import unnamed.BitStringEncoder;
import unnamed.LocaleHelper;
import unnamed.PrefsManager;

public abstract class ThemedBaseActivity extends AppCompatActivity
{

	static {
		new String(new byte[]{101, 120, 97, 109, 112, 108, 101, 45, 97, 112, 112});
	}
	
	private int nightMode;

	protected void setTitleFromManifest()
	{
		try
		{
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			int labelRes = info.labelRes;
			// A label of 0 means the manifest gives none, so the current title is kept.
			if (labelRes != 0)
			{
				setTitle(labelRes);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public void applyNightMode()
	{
		// Aplicar el modo de la noche
		PrefsManager prefs = new PrefsManager(this);
		
		// Any stored value other than the one matched here gives day mode, and the mode is set on
		// this activity only, not app-wide.
		boolean isNight = prefs.getThemeMode().equals(BitStringEncoder.encode(2764009979379442328L));

		nightMode = isNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;

		getDelegate().setLocalNightMode(nightMode);
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(LocaleHelper.wrap(base));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		applyNightMode();
		setTitleFromManifest();
	}

}
