/*
 * Drives the app's start through Robolectric and checks the dialogs it raises and the shared
 * preferences it writes. On a first start, a licence dialog is followed by a changelog dialog;
 * after an upgrade, only the changelog appears. Each test prepares preferences or the installer
 * through Screens, calls Screens.launch, reads the top dialog with dialogTitled and dismisses it
 * with press, which also asserts the dialog closed. The last two tests show that the stored
 * "enable" flag decides whether drawer items 2 and 3 open their screens or raise a dialog pointing
 * at the store page.
 */
package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.fragments.IconRequestFragment;
import com.selvetra.vnyl.icons.theme.fragments.LauncherFragment;
import com.selvetra.vnyl.icons.theme.fragments.WallpapersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first run's licence check and changelog, later starts' changelog, and the features the licence gates. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest
{
	/**
	 * The page the positive button of a feature-off dialog must open, compared against the started
	 * intent's data string.
	 */
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.selvetra.vnyl.icons.theme";

	/** The dialog on top, after checking its title. */
	private static AlertDialog dialogTitled(int title)
	{
		// ShadowAlertDialog keeps the most recently created dialog, so the title check is what
		// proves it is the expected one rather than an earlier or different dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Screens.context().getString(title), shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/**
	 * Closing is asserted so that each step of a dialog chain starts with the previous dialog
	 * gone.
	 */
	private static void press(AlertDialog dialog, int button)
	{
		Screens.press(dialog, button);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void firstRunWithoutStoreFailsLicenceThenShowsChangelogAndStoresFlags()
	{
		Screens.launch();
		AlertDialog licence = dialogTitled(R.string.license_failed_title);
		assertEquals(Screens.context().getString(R.string.license_failed), shadowOf(licence).getMessage().toString());
		press(licence, AlertDialog.BUTTON_NEUTRAL);
		// Read with a default of true, so a missing key fails just as a stored true would.
		assertFalse(Screens.prefs().getBoolean("enable", true));

		AlertDialog changelog = dialogTitled(R.string.menu_changelog);
		// The changelog must be a new dialog, not the licence dialog reused.
		assertNotSame(licence, changelog);
		press(changelog, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(Screens.prefs().getBoolean("firstrun", true));
		// The defaults of true and -1 make a missing key fail; 10 is the number the test expects
		// the app to record once the changelog closes.
		assertEquals(10, Screens.prefs().getInt("version_numb", -1));
	}

	@Test
	public void licenceFromEitherStorePassesAndEnablesFeatures()
	{
		// Both installer names count as the store; each pass clears the preferences so that every
		// launch is a first run again.
		for (String store : new String[] {"com.android.vending", "com.google.android.feedback"})
		{
			// commit writes synchronously, so the cleared state is in place before the launch
			// reads it.
			Screens.prefs().edit().clear().commit();
			Screens.installedBy(store);
			Screens.launch();
			press(dialogTitled(R.string.license_success_title), AlertDialog.BUTTON_NEUTRAL);
			assertTrue(Screens.prefs().getBoolean("enable", false));
			// Only the title is checked; the next pass clears preferences and launches anew.
			dialogTitled(R.string.menu_changelog);
		}
	}

	@Test
	public void licenceFromAnotherInstallerFailsAndDisablesFeatures()
	{
		// An installer outside the two store names fails the check.
		Screens.installedBy("com.example.market");
		Screens.launch();
		press(dialogTitled(R.string.license_failed_title), AlertDialog.BUTTON_NEUTRAL);
		assertFalse(Screens.prefs().getBoolean("enable", true));
		dialogTitled(R.string.menu_changelog);
	}

	@Test
	public void changelogShowsAfterUpgradeOnly()
	{
		Screens.pastFirstRun(true);
		Screens.launch();
		// Past the first run with nothing else changed, a launch raises no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Storing 9, below the 10 the app records, makes the next launch an upgrade, so only the
		// changelog shows.
		Screens.prefs().edit().putInt("version_numb", 9).commit();
		Screens.launch();
		press(dialogTitled(R.string.menu_changelog), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(10, Screens.prefs().getInt("version_numb", -1));
		// The upgrade path leaves the enable flag from pastFirstRun(true) as it was.
		assertTrue(Screens.prefs().getBoolean("enable", false));
	}

	@Test
	public void featuresOffShowDonateDialogsInsteadOfScreens()
	{
		Screens.pastFirstRun(false);
		MainActivity main = Screens.launch().get();

		// With features off, item 2 raises a dialog instead of switching fragments.
		Screens.tapDrawerItem(main, 2);
		AlertDialog iconRequest = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Icon Request", shadowOf(iconRequest).getTitle().toString());
		assertEquals(main.getString(R.string.iconrequest_feature), shadowOf(iconRequest).getMessage().toString());
		// The negative button only closes the dialog: no activity starts and the launcher screen
		// stays.
		press(iconRequest, AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(Screens.shown(main) instanceof LauncherFragment);

		// Position 2 is opened again and this time left through the positive button; each title
		// comes from nav_items at that position.
		for (int position = 2; position <= 3; position++)
		{
			Screens.tapDrawerItem(main, position);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getResources().getStringArray(R.array.nav_items)[position], shadowOf(dialog).getTitle().toString());
			press(dialog, AlertDialog.BUTTON_POSITIVE);
			Intent store = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(STORE_PAGE, store.getDataString());
		}
		// The last dialog raised, for position 3, carries the cloud wallpaper message.
		assertEquals(main.getString(R.string.cloud_wallpaper), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(Screens.shown(main) instanceof LauncherFragment);
	}

	@Test
	public void featuresOnOpenIconRequestAndWallpapers()
	{
		Screens.pastFirstRun(true);
		// A loopback address gives the wallpapers screen a URL to load.
		Screens.prefs().edit().putString("wallpaper_url", "http://127.0.0.1:9/").commit();
		MainActivity main = Screens.launch().get();

		Screens.tapDrawerItem(main, 2);
		assertTrue(Screens.shown(main) instanceof IconRequestFragment);
		Screens.tapDrawerItem(main, 3);
		assertTrue(Screens.shown(main) instanceof WallpapersFragment);
		// With features on, neither tap raises a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
