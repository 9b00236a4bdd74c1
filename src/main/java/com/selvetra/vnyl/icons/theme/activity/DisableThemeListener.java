/*
 * Dialog button handler that sets the host activity's featuresEnabled to false, saves "enable" as
 * false with a synchronous commit, then calls showChangelog.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.content.DialogInterface;

class DisableThemeListener implements android.content.DialogInterface.OnClickListener
{
    final MainActivity activity;

    DisableThemeListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.featuresEnabled = false;
        activity.prefsEditor.putBoolean("enable", false);
        activity.prefsEditor.commit();
        activity.showChangelog();
    }
}
