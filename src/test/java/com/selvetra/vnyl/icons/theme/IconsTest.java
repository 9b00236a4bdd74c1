/*
 * Checks the Icons screen, a ViewPager of six tabs that each show one table of drawable names in a
 * grid, together with the shared search field and the flows that return an icon to a calling app.
 * TABLES and TITLES are parallel, so index i pairs a tab's table with the title it must carry.
 * grid moves the pager, idles the main looper and finds the tab's fragment by its
 * FragmentPagerAdapter tag; name, tap and longPress then act on that grid's children. The
 * DeviceStorage shadow gives the activity a device-style external cache, so file results can be
 * checked on disk.
 */
package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.drawables.AppDrawerIcons;
import com.selvetra.vnyl.icons.theme.drawables.CalendarIcons;
import com.selvetra.vnyl.icons.theme.drawables.CoreAppIcons;
import com.selvetra.vnyl.icons.theme.drawables.GameIcons;
import com.selvetra.vnyl.icons.theme.drawables.OtherAppIcons;
import com.selvetra.vnyl.icons.theme.drawables.ThemeIconTable;
import com.selvetra.vnyl.icons.theme.fragments.IconsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The Icons screen: its six tabs, their search, and picking an icon for another app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IconsTest.DeviceStorage.class)
public class IconsTest
{
	/** Puts the app's external cache where a device has it, in Android/data under external storage. */
	@Implements(Environment.class)
	public static class DeviceStorage extends ShadowEnvironment
	{
		/**
		 * Overrides only this method of ShadowEnvironment; the returned directory is where
		 * getExternalCacheDir points and where assertFileResult looks for the PNG.
		 */
		@Implementation
		protected static File[] buildExternalStorageAppCacheDirs(String packageName)
		{
			return new File[] {new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache")};
		}
	}

	/**
	 * Index i here is pager page i.
	 */
	private static final String[][] TABLES = {OtherAppIcons.drawableNames, ThemeIconTable.drawableNames,
			GameIcons.drawableNames, CalendarIcons.drawableNames, AppDrawerIcons.drawableNames,
			CoreAppIcons.drawableNames};
	/**
	 * Page titles, in the same order as TABLES.
	 */
	private static final String[] TITLES = {"Newly", "Apps", "Games", "Dates", "App Drawer", "Alternate"};

	@Test
	public void iconsScreenShowsIconNamesAndSearchNarrowsThem()
	{
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, 1);
		IconsFragment fragment = (IconsFragment) Screens.shown(main);
		assertEquals("Icons", main.getSupportActionBar().getTitle());
		// The first tab starts with the first name of its table.
		assertEquals(OtherAppIcons.drawableNames[0], name(grid(main, 0), 0));

		// The search item reports itself handled and expands the static searchView.
		assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search)));
		assertFalse(IconsFragment.searchView.isIconified());
		// An upper-case query finds the lower-case name, so matching ignores case; exactly one
		// name in the first table matches.
		IconsFragment.searchView.setQuery("ALLRECIPES", false);
		assertEquals(1, grid(main, 0).getAdapter().getCount());
		assertEquals("allrecipes", name(grid(main, 0), 0));
		// The tab a swipe brings in follows the field too, with its own match.
		assertEquals(1, grid(main, 1).getAdapter().getCount());
		assertEquals("allrecipes", name(grid(main, 1), 0));

		// An empty query restores the full tables, checked on the second tab first.
		IconsFragment.searchView.setQuery("", false);
		assertEquals(ThemeIconTable.drawableNames.length, grid(main, 1).getAdapter().getCount());
		assertEquals(OtherAppIcons.drawableNames.length, grid(main, 0).getAdapter().getCount());
	}

	@Test
	public void pickIconReturnsTheTappedIconsBitmap()
	{
		Screens.pastFirstRun(true);
		// A launcher's pick-icon action opens straight onto the Icons screen.
		MainActivity main = Screens.start(new Intent("org.adw.launcher.icons.ACTION_PICK_ICON")).get();
		assertTrue(Screens.shown(main) instanceof IconsFragment);
		// A long press only shows the icon's name; it picks nothing.
		for (int tab = 0; tab < TABLES.length; tab++)
		{
			// On every tab, the toast names that table's first icon and the activity stays open.
			longPress(grid(main, tab), 0);
			assertEquals(TABLES[tab][0], ShadowToast.getTextOfLatestToast());
			// The tab title is the failure message, so a failure names the tab.
			assertFalse(TITLES[tab], main.isFinishing());
		}

		// A plain tap in pick mode finishes with RESULT_OK and the bitmap in the "icon" extra.
		tap(grid(main, 0), 0);

		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertNotNull(shadowOf(main).getResultIntent().getParcelableExtra("icon", Bitmap.class));
	}

	@Test
	public void eachTabShowsItsOwnTableAndATapOutsidePickingReturnsNothing()
	{
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, 1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.icons_pager);

		for (int tab = 0; tab < TABLES.length; tab++)
		{
			GridView grid = grid(main, tab);
			assertEquals(TITLES[tab], pager.getAdapter().getPageTitle(tab));
			assertEquals(TABLES[tab].length, grid.getAdapter().getCount());
			assertEquals(TABLES[tab][0], name(grid, 0));

			// The long-click listener is called directly here, while the pick test sends real
			// touch events.
			grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
			assertEquals(TABLES[tab][0], ShadowToast.getTextOfLatestToast());

			// The screen was not opened for picking, so a tap sets no result and keeps the
			// activity open.
			tap(grid, 0);
			assertFalse(main.isFinishing());
			assertNull(shadowOf(main).getResultIntent());

			// Searching for the table's second name puts it first and shrinks the count; the field
			// is cleared afterwards so the next tab starts unfiltered.
			IconsFragment.searchView.setQuery(TABLES[tab][1], false);
			assertEquals(TITLES[tab], TABLES[tab][1], name(grid(main, tab), 0));
			assertTrue(grid(main, tab).getAdapter().getCount() < TABLES[tab].length);
			IconsFragment.searchView.setQuery("", false);
		}
	}

	@Test
	public void pickOrGetContentReturnsTheIconAsAPngFileInTheCache()
	{
		Screens.pastFirstRun(true);
		// One activity serves all six taps; each tap's result is checked before the next one
		// replaces it.
		MainActivity main = Screens.start(new Intent(Intent.ACTION_PICK).setType("image/*")).get();
		for (int tab = 0; tab < TABLES.length; tab++)
		{
			tap(grid(main, tab), 0);
			assertFileResult(main, TABLES[tab][0]);
		}

		// GET_CONTENT takes the same file path as PICK.
		main = Screens.start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")).get();
		tap(grid(main, 0), 0);
		assertFileResult(main, TABLES[0][0]);
	}

	@Test
	public void manifestSendsPickActionsToMainActivity()
	{
		// Resolves against the app's manifest filters; MATCH_DEFAULT_ONLY matches only filters
		// that carry the DEFAULT category.
		PackageManager pm = Screens.context().getPackageManager();
		for (String action : new String[] {"org.adw.launcher.icons.ACTION_PICK_ICON",
				"com.phonemetra.turbo.launcher.icons.ACTION_PICK_ICON", "com.novalauncher.THEME"})
		{
			assertEquals(action, MainActivity.class.getName(),
					pm.resolveActivity(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		}
		for (String action : new String[] {Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT})
		{
			// The pick actions also need the image type and the OPENABLE category to resolve.
			Intent intent = new Intent(action).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
			assertEquals(action, MainActivity.class.getName(),
					pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
		}
	}

	private static void assertFileResult(MainActivity main, String iconName)
	{
		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		Intent result = shadowOf(main).getResultIntent();
		// The extra must be present and false; the default of true makes a missing extra fail.
		assertFalse(result.getBooleanExtra("return-data", true));
		// A content Uri that the caller is let read, with the PNG written to the cache behind it.
		assertEquals("content", result.getData().getScheme());
		assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The PNG is named after the icon and sits in the external cache that DeviceStorage
		// places.
		File file = new File(main.getExternalCacheDir(), iconName + ".png");
		assertTrue(file.length() > 0);
		// The provider answers the openable columns, with a name and size that match the file on
		// disk.
		try (Cursor cursor = main.getContentResolver().query(result.getData(), null, null, null, null))
		{
			assertTrue(cursor.moveToFirst());
			assertEquals(file.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	/** Shows the tab and returns its grid, laid out by the idled main looper. */
	private static GridView grid(MainActivity main, int tab)
	{
		((ViewPager) main.findViewById(R.id.icons_pager)).setCurrentItem(tab, false);
		// Idling runs the pager's pending work so the tab's grid has laid-out children.
		ShadowLooper.idleMainLooper();
		IconsFragment icons = (IconsFragment) Screens.shown(main);
		// FragmentPagerAdapter tags each page fragment with android:switcher:, the pager's view id
		// and the item id, which is the position here; the fragment's root view is the grid.
		return (GridView) icons.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.icons_pager + ":" + tab).getView();
	}

	private static String name(GridView grid, int position)
	{
		// Reads a laid-out child, so the position must be on screen.
		return ((TextView) grid.getChildAt(position).findViewById(R.id.icon_name)).getText().toString();
	}

	/** Holds a finger on the grid's item past the long-press timeout, then lifts it. */
	private static void longPress(GridView grid, int position)
	{
		View item = grid.getChildAt(position);
		// The item's centre, in the grid's coordinates.
		float x = item.getLeft() + item.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idles for twice the system long-press timeout, so the pending long-press check fires
		// while the finger is still down.
		ShadowLooper.idleMainLooper(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		// After a long press has fired, the grid does not treat the UP as a tap, so nothing is
		// picked.
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static void tap(GridView grid, int position)
	{
		// Calls the item click listener directly, passing the position as the id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}
}
