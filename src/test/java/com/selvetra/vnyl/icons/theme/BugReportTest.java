/*
 * Robolectric tests that launch MainActivity past its first run, open the bug report screen from
 * the options menu and tap each row's button. The helpers run the main looper and poll for the
 * chooser, because the mail may only be ready after background work. Each test then takes the mail
 * intent out of the chooser and compares its text with device details rebuilt here from Build and
 * the display metrics.
 */
package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.fragments.BugReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Bug report: the activity list mailed as a zip, and the plain report mail with the device details. */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest
{
	/** Opens Report bugs from the options menu and returns its list. */
	private static ListView openBugReport(MainActivity activity)
	{
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reportbugs));
		// Runs pending main-thread work so the fragment change is committed before the screen is
		// checked.
		ShadowLooper.idleMainLooper();
		assertTrue(Screens.shown(activity) instanceof BugReportFragment);
		assertEquals(activity.getString(R.string.menu_reportbugs), activity.getSupportActionBar().getTitle());
		return (ListView) activity.findViewById(R.id.report_list);
	}

	/** Taps the button of a row and returns the chooser it opens, once the mail is ready. */
	private static Intent tapButton(MainActivity activity, ListView list, int position) throws InterruptedException
	{
		list.getChildAt(position).findViewById(R.id.button_report).performClick();
		Intent started = null;
		// Polls up to 250 times with 20 ms sleeps, about five seconds in all, running the looper
		// each time so posted results can start the chooser.
		for (int i = 0; i < 250 && started == null; i++)
		{
			ShadowLooper.idleMainLooper();
			started = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(20);
		}
		// The app wraps the mail in a chooser titled with the email_client string; the mail intent
		// itself is in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		assertEquals(activity.getString(R.string.email_client), started.getStringExtra(Intent.EXTRA_TITLE));
		return started.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static String deviceDetails(MainActivity activity)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Must match the app's report text exactly, including the trailing blank line and the app
		// version.
		return "Manufacturer : " + Build.MANUFACTURER + "\nModel : " + Build.MODEL + "\nProduct : " + Build.PRODUCT
				+ "\nScreen Resolution : " + metrics.widthPixels + " x " + metrics.heightPixels + " pixels"
				+ "\nAndroid Version : " + Build.VERSION.RELEASE + "\nApp Version : 1.0\n\n";
	}

	@Test
	public void activityListRowMailsZippedListOfLauncherActivities() throws Exception
	{
		// Registers two launcher activities with the package manager so the activity list has
		// known entries to check.
		IconRequestTest.install("com.covered.app", "com.covered.app.MainActivity", "Covered");
		IconRequestTest.install("com.other.app", "com.other.app.MainActivity", "Zeta");
		Screens.pastFirstRun(false);
		MainActivity activity = Screens.launch().get();

		ListView list = openBugReport(activity);
		// Two rows, one for each ReportEntry that BugReportFragment creates.
		assertEquals(2, list.getChildCount());
		assertEquals(activity.getString(R.string.report_activitylist_title),
				((TextView) list.getChildAt(0).findViewById(R.id.report_title)).getText().toString());
		assertEquals(activity.getString(R.string.report_activitylist_button),
				((TextView) list.getChildAt(0).findViewById(R.id.button_report)).getText().toString());

		Intent mail = tapButton(activity, list, 0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(deviceDetails(activity), mail.getStringExtra(Intent.EXTRA_TEXT));
		// EXTRA_STREAM is a file URI, so its path opens the zip directly.
		File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("activitylist.zip", zip.getName());
		try (ZipFile entries = new ZipFile(zip))
		{
			ZipEntry entry = entries.getEntry("activitylist.xml");
			String text = new String(entries.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
			// Each activity appears as its label, its package/activity key and its store link on
			// consecutive lines.
			assertTrue(text, text.contains("Covered\ncom.covered.app/com.covered.app.MainActivity\n"
					+ "https://play.google.com/store/apps/details?id=com.covered.app"));
			assertTrue(text, text.contains("Zeta\ncom.other.app/com.other.app.MainActivity\n"
					+ "https://play.google.com/store/apps/details?id=com.other.app"));
		}
	}

	@Test
	public void reportRowMailsDeviceDetails() throws Exception
	{
		Screens.pastFirstRun(false);
		MainActivity activity = Screens.launch().get();

		ListView list = openBugReport(activity);
		// Row 1 is the plain report mail, matching the row order in BugReportFragment.
		assertEquals(activity.getString(R.string.report_mail_button),
				((TextView) list.getChildAt(1).findViewById(R.id.button_report)).getText().toString());
		Intent mail = tapButton(activity, list, 1);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The rfc822 type limits the chooser to mail apps.
		assertEquals("message/rfc822", mail.getType());
		assertEquals(deviceDetails(activity), mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
