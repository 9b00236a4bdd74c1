/*
 * Dialog button handler that sets the host activity's featuresEnabled to true, saves "enable" as
 * true with a synchronous commit, then calls showChangelog.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.content.DialogInterface;

class EnableThemeListener implements android.content.DialogInterface.OnClickListener
{
    final MainActivity activity;

    EnableThemeListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.featuresEnabled = true;
        activity.prefsEditor.putBoolean("enable", true);
        activity.prefsEditor.commit();
        activity.showChangelog();
    }
}
