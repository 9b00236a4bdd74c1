/*
 * Tests the settings section, opened at drawer position 4 after Screens.pastFirstRun and
 * Screens.launch, through its rows and through RestoreIcon. The launcher icon row toggles a pair
 * of components. Hiding the icon stores show as false, disables StartActivity and enables
 * RestoreIcon, and showing it reverses all three. state and setState read and write those
 * component settings through the package manager. The cache row reports the size of files in the
 * cache directory and deletes them when tapped, and RestoreIcon, declared disabled, turns
 * StartActivity back on and itself off when launched.
 */
package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.activity.RestoreIcon;
import com.selvetra.vnyl.icons.theme.activity.StartActivity;
import com.selvetra.vnyl.icons.theme.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Settings (drawer 4): the cache row, the launcher icon row and its dialog, and RestoreIcon. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/**
	 * A component left at its manifest setting reports COMPONENT_ENABLED_STATE_DEFAULT rather than
	 * either of these, so an equality check passes only after code has set the state.
	 */
	private static final int ENABLED = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	private static final int DISABLED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

	@Test
	public void yesHidesLauncherIcon()
	{
		MainActivity main = openSettings();
		// pastFirstRun stores no show value, and the checkbox starts checked, meaning the icon is
		// shown.
		assertTrue(check(main).isChecked());

		AlertDialog dialog = tapIconRow(main);
		assertEquals("Launcher Icon", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Do you want to hide Vnyl Icons from your app drawer?"));
		// press also idles the looper, so the row and preferences are updated before the checks.
		Screens.press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertFalse(check(main).isChecked());
		assertFalse(Screens.prefs().getBoolean("show", true));
		assertEquals(DISABLED, state(StartActivity.class));
		assertEquals(ENABLED, state(RestoreIcon.class));
		PackageManager pm = main.getPackageManager();
		// Lists which activities of this package answer the launcher intent, that is, what the app
		// drawer would show.
		List<ResolveInfo> drawer = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(main.getPackageName()), 0);
		// Only RestoreIcon is left, so the drawer shows the restore entry instead of the app
		// itself.
		assertEquals(1, drawer.size());
		assertEquals("Restore Vnyl Icons", drawer.get(0).loadLabel(pm).toString());
	}

	@Test
	public void noChangesNothingAndYesShowsIconAgain()
	{
		// Stored before launch so the settings screen reads the hidden state when it builds its
		// rows.
		Screens.prefs().edit().putBoolean("show", false).commit();
		MainActivity main = openSettings();
		// Robolectric enables the component of each activity it builds, StartActivity among them.
		setState(StartActivity.class, DISABLED);
		setState(RestoreIcon.class, ENABLED);
		assertFalse(check(main).isChecked());

		AlertDialog dialog = tapIconRow(main);
		assertEquals("Do you want to show Vnyl Icons in your app drawer again?", shadowOf(dialog).getMessage().toString());
		// Negative only dismisses: the checkbox, the preference and both component states stay as
		// they were.
		Screens.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(check(main).isChecked());
		assertFalse(Screens.prefs().getBoolean("show", true));
		assertEquals(DISABLED, state(StartActivity.class));
		assertEquals(ENABLED, state(RestoreIcon.class));

		// A second dialog, answered yes, shows the icon again and reverses each of those values.
		Screens.press(tapIconRow(main), DialogInterface.BUTTON_POSITIVE);
		assertTrue(check(main).isChecked());
		assertTrue(Screens.prefs().getBoolean("show", false));
		assertEquals(ENABLED, state(StartActivity.class));
		assertEquals(DISABLED, state(RestoreIcon.class));
	}

	@Test
	public void cacheRowShowsSizeAndClearsCache() throws IOException
	{
		// The files go to the external cache directory, or to the internal one when
		// getExternalCacheDir returns null.
		File cacheDir = Screens.context().getExternalCacheDir();
		if (cacheDir == null)
		{
			cacheDir = Screens.context().getCacheDir();
		}
		// 3000 + 2200 = 5200 bytes, about 5.08 KB at 1024 bytes each, which the row must show as 5
		// KB.
		File first = write(new File(cacheDir, "first.tmp"), 3000);
		File second = write(new File(cacheDir, "second.tmp"), 2200);
		MainActivity main = openSettings();
		TextView size = (TextView) main.findViewById(R.id.cache_size);
		assertEquals("Cache Size : 5 KB", size.getText().toString());

		main.findViewById(R.id.layout_cache).performClick();
		assertFalse(first.exists());
		assertFalse(second.exists());
		assertEquals("Cache Size : 0 KB", size.getText().toString());
		assertEquals("Cache Cleared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreIconLauncherEntryRestoresStartActivity()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(Screens.context().getPackageName());
		List<ResolveInfo> entries = Screens.context().getPackageManager()
				.queryIntentActivities(launcher, PackageManager.MATCH_DISABLED_COMPONENTS);
		boolean declaredDisabled = false;
		for (ResolveInfo entry : entries)
		{
			// OR-ing over all entries makes the flag true if any entry is RestoreIcon and declared
			// disabled, wherever it appears in the list.
			declaredDisabled |= entry.activityInfo.name.equals(RestoreIcon.class.getName()) && !entry.activityInfo.enabled;
		}
		assertTrue(declaredDisabled);

		Screens.prefs().edit().putBoolean("show", false).commit();
		// Mirrors the state that hiding leaves: preference false, StartActivity off, RestoreIcon
		// on.
		setState(StartActivity.class, DISABLED);
		setState(RestoreIcon.class, ENABLED);
		// setup runs RestoreIcon's whole start, which must re-enable StartActivity, disable
		// itself, store show as true, show a toast and finish.
		RestoreIcon restore = Robolectric.buildActivity(RestoreIcon.class, launcher).setup().get();

		assertEquals(ENABLED, state(StartActivity.class));
		assertEquals(DISABLED, state(RestoreIcon.class));
		assertTrue(Screens.prefs().getBoolean("show", false));
		assertEquals("Vnyl Icons Launcher Icon Restored", ShadowToast.getTextOfLatestToast());
		assertTrue(restore.isFinishing());
	}

	private static MainActivity openSettings()
	{
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, 4);
		assertTrue(Screens.shown(main) instanceof SettingsFragment);
		return main;
	}

	private static AlertDialog tapIconRow(MainActivity main)
	{
		main.findViewById(R.id.layout_icon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static CheckBox check(MainActivity main)
	{
		return (CheckBox) main.findViewById(R.id.check_showhide);
	}

	private static int state(Class<?> activity)
	{
		return Screens.context().getPackageManager().getComponentEnabledSetting(new ComponentName(Screens.context(), activity));
	}

	private static void setState(Class<?> activity, int state)
	{
		Context context = Screens.context();
		// DONT_KILL_APP keeps the app process running while the component state changes.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, activity), state, PackageManager.DONT_KILL_APP);
	}

	private static File write(File file, int bytes) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		// A zero-filled array makes the file exactly the given number of bytes long.
		out.write(new byte[bytes]);
		out.close();
		return file;
	}
}
