/*
 * Forwards straight to MainActivity with the MAIN action and finishes, so MainActivity's launch
 * choice falls to its default launcher page. If that start throws ActivityNotFoundException, the
 * MainActivity component is enabled and the same start is tried once more.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class StartActivity extends Activity
{	
	private PackageManager packageManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		packageManager = getPackageManager();
		
		try
		{
			Intent activityIntent = new Intent(StartActivity.this, MainActivity.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// Mark as main activity
			activityIntent.setAction("android.intent.action.MAIN");

			startActivity(activityIntent);
			
			finish();
		}
		catch (ActivityNotFoundException anfe)
		{
			// Enable the main activity and try again
			ComponentName enableActivity = new ComponentName(StartActivity.this, MainActivity.class);
			// DONT_KILL_APP keeps this process alive so the retry below can run right after the
			// component is enabled.
			packageManager.setComponentEnabledSetting(enableActivity, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			
			Intent activityIntent = new Intent(StartActivity.this, MainActivity.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// Mark as main activity
			activityIntent.setAction("android.intent.action.MAIN");
			
			startActivity(activityIntent);
			
			finish();
			
			Log.d("StartActivity", Log.getStackTraceString(anfe));
		}
	}
}
