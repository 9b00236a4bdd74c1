/*
 * Dialog click handler that opens this app's store page with an ACTION_VIEW intent, started from
 * the held MainActivity.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the disabled icon request dialog; opens this app's store page.
 */
class IconRequestDonateListener implements android.content.DialogInterface.OnClickListener
{
	/**
	 * Kept only to start the store intent; WallpaperDonateListener inherits this same behaviour.
	 */
	final MainActivity activity;
	
	IconRequestDonateListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent donateStore = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://play.google.com/store/apps/details?id=com.selvetra.vnyl.icons.theme"));
		donateStore.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		activity.startActivity(donateStore);
	}
	
}
