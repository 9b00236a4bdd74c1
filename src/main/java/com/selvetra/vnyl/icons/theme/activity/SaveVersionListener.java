/*
 * Dialog button handler that stores the activity's installedVersion under "version_numb" in its
 * preferences and commits it at once.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.content.DialogInterface;

class SaveVersionListener implements android.content.DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	SaveVersionListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.prefsEditor.putInt("version_numb", activity.installedVersion);
		activity.prefsEditor.commit();
	}
	
}
