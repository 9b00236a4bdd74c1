/*
 * Dialog button handler for the first-run prompt. It marks "firstrun" false, saves the installed
 * versionCode as "version_numb", commits after each step and dismisses the dialog.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

class FirstRunListener implements android.content.DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	FirstRunListener(MainActivity activity1)
	{
		activity = activity1;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
        // Stays 0 when the package lookup fails, so 0 is then saved as the version.
        int versionCode = 0;
        activity.prefsEditor.putBoolean("firstrun", false);
        activity.prefsEditor.commit();

        try {
           versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
       } catch (PackageManager.NameNotFoundException e1) {
           Log.d("Main Activity", Log.getStackTraceString(e1));
       }
       activity.prefsEditor.putInt("version_numb", versionCode);
       activity.prefsEditor.commit();
       dialog.dismiss();
	}
	
}
