package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.activity.StartActivity;
import com.selvetra.vnyl.icons.theme.fragments.LauncherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: launcher intent, MainActivity, launcher list under the licence dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launcherIntentShowsLauncherListUnderLicenceDialog()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, next.getAction());
		assertTrue(start.isFinishing());

		MainActivity main = Screens.start(next).get();
		assertTrue(Screens.shown(main) instanceof LauncherFragment);
		assertEquals("Apply", main.getSupportActionBar().getTitle());
		assertTrue(((ListView) main.findViewById(R.id.left_drawer)).isItemChecked(0));
		assertEquals(18, ((ListView) main.findViewById(R.id.launcher_list)).getAdapter().getCount());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.license_failed_title), shadowOf(dialog).getTitle());
	}
}
