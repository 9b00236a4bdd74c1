/*
 * Exercises the icon request screen against apps registered in Robolectric's package manager.
 * install adds a launcher activity, openIconRequest reaches the screen through drawer item 2 and
 * waits for its progress bar to hide, tap checks a row the way a user click does, and send selects
 * the send item and polls for the started chooser. Checked apps yield a share intent whose text
 * gives the label, component and store link, and whose stream is a zip with one PNG per app. The
 * sent components are stored in requested_apps.txt; a later load marks them as requested and
 * refuses to send them again.
 */
package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.activity.StartActivity;
import com.selvetra.vnyl.icons.theme.fragments.IconRequestFragment;
import com.selvetra.vnyl.icons.theme.models.RequestItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Icon request: uncovered launcher apps listed, checked ones mailed as a zip of icons and remembered. */
@RunWith(RobolectricTestRunner.class)
public class IconRequestTest
{
	/**
	 * Components in package/activity form, as the rows show them; SELF is this app's own start
	 * activity, listed while it stays enabled.
	 */
	private static final String OTHER = "com.other.app/com.other.app.MainActivity";
	private static final String SELF = "com.selvetra.vnyl.icons.theme/com.selvetra.vnyl.icons.theme.activity.StartActivity";

	/** Installs an app with one launcher activity. */
	static void install(String packageName, String activityName, String label)
	{
		// Registers the package, then its activity, then a MAIN/LAUNCHER filter, which is what a
		// query for launcher activities matches.
		ShadowPackageManager packages = shadowOf(Screens.context().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		packages.installPackage(info);
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = activityName;
		// nonLocalizedLabel is the label the row shows, checked against request_label.
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = info.applicationInfo;
		packages.addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(new ComponentName(packageName, activityName), filter);
	}

	/** Idles the main looper until the background task has delivered its result. */
	static void await(MainActivity activity, View busy) throws InterruptedException
	{
		// Polls up to 250 times with 20 ms sleeps, roughly five seconds, so the background work
		// can finish on its own thread and its posted result can run on the idled main looper; the
		// loop stops once the busy view leaves VISIBLE.
		for (int i = 0; i < 250 && busy.getVisibility() == View.VISIBLE; i++)
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Fails if time ran out, or if the view became INVISIBLE rather than GONE.
		assertEquals(View.GONE, busy.getVisibility());
	}

	/** Opens Icon Request from the drawer and waits for its list. */
	private static ListView openIconRequest(MainActivity activity) throws InterruptedException
	{
		Screens.tapDrawerItem(activity, 2);
		assertTrue(Screens.shown(activity) instanceof IconRequestFragment);
		await(activity, activity.findViewById(R.id.progressbar));
		return (ListView) activity.findViewById(R.id.request_list);
	}

	private static int position(ListView list, String packName)
	{
		// Finds a row by its component string; a missing app fails with its name in the
		// AssertionError.
		for (int i = 0; i < list.getCount(); i++)
		{
			if (((RequestItem) list.getItemAtPosition(i)).getPackName().equals(packName))
			{
				return i;
			}
		}
		throw new AssertionError(packName + " not listed");
	}

	/** Taps a row as the user does and returns its check box. */
	private static CheckBox tap(ListView list, int position)
	{
		// getChildAt counts from the first visible row, so the adapter position is shifted:
		// position 5 with row 3 first on screen is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// The row is looked up again after idling, so the returned check box reflects the list
		// after the click.
		ShadowLooper.idleMainLooper();
		return (CheckBox) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.request_check);
	}

	private static Intent send(MainActivity activity) throws InterruptedException
	{
		// Calls the fragment's menu handler directly, as choosing the send action would.
		Screens.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
		Intent started = null;
		// Same polling as await, but it waits for a started activity and returns null if none
		// arrives within the limit.
		for (int i = 0; i < 250 && started == null; i++)
		{
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			started = shadowOf(activity).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void checkedUncoveredAppIsMailedAsZippedIconAndRemembered() throws Exception
	{
		install("com.android.calculator2", "com.android.calculator2.Calculator", "Calculator");
		install("com.other.app", "com.other.app.MainActivity", "Zeta");
		Screens.pastFirstRun(true);
		MainActivity activity = Screens.launch().get();

		ListView list = openIconRequest(activity);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
		{
			listed.add(((RequestItem) list.getItemAtPosition(i)).getPackName());
		}
		// The installed calculator is left out; the two remaining apps come in this order.
		assertEquals(Arrays.asList(SELF, OTHER), listed);
		int other = position(list, OTHER);
		// Uses the position as a child index, which holds while the list shows its first row at
		// the top.
		View row = list.getChildAt(other);
		assertEquals("Zeta", ((TextView) row.findViewById(R.id.request_label)).getText().toString());
		assertEquals(OTHER, ((TextView) row.findViewById(R.id.request_package)).getText().toString());
		// Not requested yet, so the requested marker is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.request_requested).getVisibility());
		assertTrue(tap(list, other).isChecked());

		Intent chooser = send(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent as its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// One block per checked app: label, component, then a store link built from the package
		// name alone.
		assertEquals("Zeta\n" + OTHER + "\nhttps://play.google.com/store/apps/details?id=com.other.app",
				mail.getStringExtra(Intent.EXTRA_TEXT));
		File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("icon_request.zip", zip.getName());
		try (ZipFile entries = new ZipFile(zip))
		{
			// The entry name is the component with its slash replaced by an underscore, plus .png;
			// there is one entry because one app was checked.
			ZipEntry png = entries.getEntry("com.other.app_com.other.app.MainActivity.png");
			assertTrue(png != null && png.getSize() > 0);
			assertEquals(1, entries.size());
		}
		// The file holds an int count followed by one writeUTF string per requested component.
		try (DataInputStream in = new DataInputStream(activity.openFileInput("requested_apps.txt")))
		{
			assertEquals(1, in.readInt());
			assertEquals(OTHER, in.readUTF());
		}
		// A successful send clears the checked state.
		assertFalse(list.isItemChecked(other));
	}

	@Test
	public void requestedAppShowsAsRequestedAfterReloadAndIsRefused() throws Exception
	{
		install("com.other.app", "com.other.app.MainActivity", "Zeta");
		Screens.pastFirstRun(true);
		MainActivity activity = Screens.launch().get();
		ListView list = openIconRequest(activity);
		tap(list, position(list, OTHER));
		send(activity);

		// Drawer item 0 leaves the screen, so reopening it loads the list again, this time with
		// the saved requests.
		Screens.tapDrawerItem(activity, 0);
		list = openIconRequest(activity);
		int other = position(list, OTHER);
		assertEquals(View.VISIBLE, list.getChildAt(other).findViewById(R.id.request_requested).getVisibility());
		int self = position(list, SELF);
		// One new app and one already-requested app are checked together, and the whole send is
		// refused, not just the old app.
		tap(list, self);
		tap(list, other);
		Screens.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Icon Request", shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.iconrequest_already_requested), shadowOf(dialog).getMessage());
		// A refused send starts no chooser.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// The refused send leaves nothing behind for the next one.
		tap(list, self);
		// Each tap toggles, so these two taps uncheck both rows, and send then finds nothing
		// checked.
		tap(list, other);
		Screens.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
		assertEquals("Select Apps to Request Icon", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendWithNothingCheckedAsksToSelectApps() throws Exception
	{
		Screens.pastFirstRun(true);
		MainActivity activity = Screens.launch().get();
		ListView list = openIconRequest(activity);
		// This app's own start activity keeps the list from being empty.
		assertTrue(list.getCount() > 0);
		assertEquals(View.GONE, activity.findViewById(R.id.text_empty).getVisibility());

		Screens.shown(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
		assertEquals("Select Apps to Request Icon", ShadowToast.getTextOfLatestToast());
		// The toast is the only reaction; no chooser starts.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyListShowsEmptyText() throws Exception
	{
		Screens.pastFirstRun(true);
		MainActivity activity = Screens.launch().get();
		// Disabling this app's start activity leaves the launcher query with nothing to list in
		// this test.
		activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, StartActivity.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		ListView list = openIconRequest(activity);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_empty).getVisibility());
	}
}
