/*
 * Brings the app's launcher entry back, then closes itself. It stores "show" as true in
 * APP_PREFERENCES, enables the StartActivity component and disables its own, using DONT_KILL_APP
 * so the process keeps running, then shows a toast and finishes.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.selvetra.vnyl.icons.theme.R;

public class RestoreIcon extends Activity
{
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	private PackageManager packageManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Get the app preferences
		prefs = getSharedPreferences("APP_PREFERENCES", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		packageManager = getPackageManager();

		// Remember that the launcher icon should be shown
		prefsEditor.putBoolean("show", true);
		// Apply those changes
		prefsEditor.commit();
		
		ComponentName enableAlias = new ComponentName(this, StartActivity.class);
		packageManager.setComponentEnabledSetting(enableAlias, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		ComponentName disableIcon = new ComponentName(this, RestoreIcon.class);
		// Once disabled, this activity cannot be started again until its component is enabled
		// again.
		packageManager.setComponentEnabledSetting(disableIcon, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		
		Toast.makeText(this, getResources().getString(R.string.app_name) + " Launcher Icon Restored", Toast.LENGTH_LONG).show();
		finish();
	}
}
