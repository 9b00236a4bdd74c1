/*
 * Drives MainActivity under Robolectric through each way of changing screen: drawer taps, the home
 * button, options menu items, back presses, recreation, and pause and resume. Each test starts the
 * app through Screens.launch. That runs StartActivity from a launcher intent and then MainActivity
 * with the intent it started, after the setup method has marked the first run as over. Checks go
 * through assertSection, which reads the fragment in the main container, the action bar title and
 * the colour the bar's background ends on. Drawer moves need Screens.playFrames to advance the
 * drawer's animation before its open state is asserted.
 */
package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.fragments.AboutFragment;
import com.selvetra.vnyl.icons.theme.fragments.BugReportFragment;
import com.selvetra.vnyl.icons.theme.fragments.HelpFragment;
import com.selvetra.vnyl.icons.theme.fragments.IconRequestFragment;
import com.selvetra.vnyl.icons.theme.fragments.IconsFragment;
import com.selvetra.vnyl.icons.theme.fragments.LauncherFragment;
import com.selvetra.vnyl.icons.theme.fragments.SettingsFragment;
import com.selvetra.vnyl.icons.theme.fragments.SocialFragment;
import com.selvetra.vnyl.icons.theme.fragments.WallpapersFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Moving around MainActivity: drawer, action bar, options menu, back and restore. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
	/**
	 * Runs before each test so that launch skips the first-run path and starts with features
	 * enabled.
	 */
	@Before
	public void laterStartWithFeatures()
	{
		Screens.pastFirstRun(true);
		// The wallpaper address is the local loopback one, so nothing the wallpaper screen fetches
		// leaves the machine.
		Screens.context().getSharedPreferences("APP_PREFERENCES", 0).edit()
				.putString("wallpaper_url", "http://127.0.0.1:9/").commit();
	}

	private static DrawerLayout drawer(MainActivity activity)
	{
		return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
	}

	private static ListView drawerList(MainActivity activity)
	{
		return (ListView) activity.findViewById(R.id.left_drawer);
	}

	private static String title(MainActivity activity)
	{
		return activity.getSupportActionBar().getTitle().toString();
	}

	/** The colour the action bar ends on: its background, or the last layer of a fade. */
	private static int barColour(MainActivity activity)
	{
		// The container keeps its background in a private field, so it is read by reflection; this
		// ties the helper to that field name in the platform view.
		Drawable background = ReflectionHelpers.getField(activity.findViewById(R.id.action_bar_container), "mBackground");
		if (background instanceof TransitionDrawable)
		{
			TransitionDrawable fade = (TransitionDrawable) background;
			// A fade lists its layers from start to end, so the last index is the colour the bar
			// fades to, not from; with two layers that is index 1.
			background = fade.getDrawable(fade.getNumberOfLayers() - 1);
		}
		// A background that is neither a plain colour nor a fade ending in one makes this cast
		// throw and fails the test.
		return ((ColorDrawable) background).getColor();
	}

	private static void assertSection(MainActivity activity, Class<?> screen, String title, int colour)
	{
		// The simple class name is the failure message, so a wrong screen is reported by the
		// screen that was expected.
		assertTrue(screen.getSimpleName(), screen.isInstance(Screens.shown(activity)));
		assertEquals(title, title(activity));
		assertEquals(activity.getResources().getColor(colour), barColour(activity));
	}

	private static void menu(MainActivity activity, int id)
	{
		// Calls the handler directly with a fake item carrying only the id, bypassing the real
		// menu. It then idles the looper so posted work such as fragment transactions and dialogs
		// has run before the caller asserts.
		activity.onOptionsItemSelected(new RoboMenuItem(id));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tappingDrawerEntryClosesDrawerAndShowsItsScreen()
	{
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, 5);
		assertFalse(drawer(main).isDrawerOpen(Gravity.START));
		assertSection(main, SocialFragment.class, "Social", R.color.dashboard_actionbar_social);
		// The tapped entry must stay checked after the drawer closes, marking the current section.
		assertTrue(drawerList(main).isItemChecked(5));
	}

	@Test
	public void everySectionShowsWithItsTitleAndColour()
	{
		// The arrays are indexed by drawer position, so entry i of each array describes the same
		// section.
		Class<?>[] screens = {LauncherFragment.class, IconsFragment.class, IconRequestFragment.class,
				WallpapersFragment.class, SettingsFragment.class, SocialFragment.class, HelpFragment.class,
				AboutFragment.class};
		int[] colours = {R.color.dashboard_actionbar_apply, R.color.dashboard_actionbar_icons,
				R.color.dashboard_actionbar_icon_request, R.color.dashboard_actionbar_wallpapers,
				R.color.dashboard_actionbar_settings, R.color.dashboard_actionbar_social,
				R.color.dashboard_actionbar_help, R.color.dashboard_actionbar_about};
		MainActivity main = Screens.launch().get();
		String[] titles = main.getResources().getStringArray(R.array.nav_items);
		// The loop below assumes exactly eight entries, matching the arrays.
		assertEquals(8, drawerList(main).getAdapter().getCount());
		for (int step = 1; step <= 8; step++)
		{
			// Visits positions 1 to 7 and then 0, since step 8 gives 8 % 8 = 0. Position 0 is the
			// screen shown at launch, so it is tapped last, after leaving it, instead of first
			// while it is already shown.
			int position = step % 8;
			Screens.tapDrawerItem(main, position);
			assertSection(main, screens[position], titles[position], colours[position]);
		}
	}

	@Test
	public void homeButtonOpensDrawerWithAppNameHidingKeyboardAndClosesIt()
	{
		MainActivity main = Screens.launch().get();
		InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Un-iconifying the static search view expands it so it can take focus.
		LauncherFragment.searchView.setIconified(false);
		// Robolectric's activity reports the focus it is told, not the window's.
		shadowOf(main).setCurrentFocus(LauncherFragment.searchView.findFocus());
		// Shows the soft keyboard for the focused search view, so the test can check that opening
		// the drawer hides it.
		keyboard.showSoftInput(main.getCurrentFocus(), 0);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		// The first home press opens the drawer.
		menu(main, android.R.id.home);
		Screens.playFrames(main);
		assertTrue(drawer(main).isDrawerOpen(Gravity.START));
		// With the drawer open, the bar shows the app name and the main colour instead of the
		// section's, and the keyboard is gone.
		assertEquals(main.getString(R.string.app_name), title(main));
		assertEquals(main.getResources().getColor(R.color.dashboard_actionbar_main), barColour(main));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// A second press closes the drawer and restores the launcher section's title and colour.
		menu(main, android.R.id.home);
		Screens.playFrames(main);
		assertFalse(drawer(main).isDrawerOpen(Gravity.START));
		assertSection(main, LauncherFragment.class, "Apply", R.color.dashboard_actionbar_apply);
	}

	@Test
	public void optionsMenuRatesShowsChangelogAndLicenses()
	{
		MainActivity main = Screens.launch().get();
		menu(main, R.id.menu_ratereview);
		// Robolectric records the intent instead of launching anything, and getNextStartedActivity
		// hands it back.
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.selvetra.vnyl.icons.theme", rate.getDataString());

		menu(main, R.id.menu_changelog);
		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(changelog.isShowing());
		assertEquals(main.getString(R.string.menu_changelog), shadowOf(changelog).getTitle().toString());

		menu(main, R.id.menu_license);
		// The licenses dialog is a DialogFragment added under the tag licenses, so it is found by
		// tag and its own dialog is checked.
		DialogFragment licenses = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("licenses");
		assertTrue(licenses.getDialog().isShowing());
		assertTrue(shadowOf((AlertDialog) licenses.getDialog()).getMessage().toString().contains("Universal Image Loader"));
	}

	@Test
	public void reportBugsShowsItsScreenWithDrawerClosedOrOpen()
	{
		MainActivity main = Screens.launch().get();
		menu(main, R.id.menu_reportbugs);
		assertSection(main, BugReportFragment.class, main.getString(R.string.menu_reportbugs), R.color.dashboard_actionbar_report);
		// After the bug report screen replaces the launcher section, no drawer entry stays
		// checked, not even position 0.
		assertFalse(drawerList(main).isItemChecked(0));

		// Moves to Help and opens the drawer, so the second case starts from another section with
		// the drawer showing.
		Screens.tapDrawerItem(main, 6);
		Screens.openDrawer(main);
		menu(main, R.id.menu_reportbugs);
		// The menu item closes the drawer, so frames are played until the closing animation ends.
		Screens.playFrames(main);
		assertFalse(drawer(main).isDrawerOpen(Gravity.START));
		assertSection(main, BugReportFragment.class, main.getString(R.string.menu_reportbugs), R.color.dashboard_actionbar_report);
		assertFalse(drawerList(main).isItemChecked(6));
	}

	@Test
	public void backClosesDrawerThenCollapsesSearchThenLeaves()
	{
		MainActivity main = Screens.launch().get();
		// Back works in order: an open drawer closes first, then an expanded search collapses, and
		// only then does the activity finish.
		Screens.openDrawer(main);
		main.onBackPressed();
		Screens.playFrames(main);
		assertFalse(drawer(main).isDrawerOpen(Gravity.START));
		assertFalse(main.isFinishing());

		// Each searchable section keeps its search view in a static field of its fragment.
		// Launcher, icons at position 1 and help at position 6 are each expanded and then
		// collapsed by one back press.
		LauncherFragment.searchView.setIconified(false);
		main.onBackPressed();
		assertTrue(LauncherFragment.searchView.isIconified());
		Screens.tapDrawerItem(main, 1);
		IconsFragment.searchView.setIconified(false);
		main.onBackPressed();
		assertTrue(IconsFragment.searchView.isIconified());
		Screens.tapDrawerItem(main, 6);
		HelpFragment.searchView.setIconified(false);
		main.onBackPressed();
		assertTrue(HelpFragment.searchView.isIconified());
		assertFalse(main.isFinishing());

		// With nothing left to close, back finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void recreateAndResumeKeepTheSectionAndSearch()
	{
		ActivityController<MainActivity> controller = Screens.launch();
		Screens.tapDrawerItem(controller.get(), 6);
		// recreate rebuilds the activity from saved state, so the controller is asked again for
		// the new instance below.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		MainActivity main = controller.get();
		assertSection(main, HelpFragment.class, "Help", R.color.dashboard_actionbar_help);
		assertTrue(drawerList(main).isItemChecked(6));

		// The false argument sets the text without submitting it.
		HelpFragment.searchView.setQuery("theme", false);
		// A pause and resume without recreation must keep both the section and the typed query.
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertSection(main, HelpFragment.class, "Help", R.color.dashboard_actionbar_help);
		assertEquals("theme", HelpFragment.searchView.getQuery().toString());
	}
}
