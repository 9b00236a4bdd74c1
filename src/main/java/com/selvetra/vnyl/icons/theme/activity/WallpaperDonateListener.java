package com.selvetra.vnyl.icons.theme.activity;

/**
 * Positive button of the disabled cloud wallpaper dialog; opens this app's store page like the
 * icon request one.
 */
class WallpaperDonateListener extends IconRequestDonateListener
{
	/**
	 * Adds no behaviour; onClick comes unchanged from the parent class.
	 */
	WallpaperDonateListener(MainActivity activity)
	{
		super(activity);
	}
}
