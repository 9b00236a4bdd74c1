/*
 * Tests the social, help and about sections, each opened through open, which marks the first run
 * as over, launches the app and taps the given drawer position. tap clicks a social row and
 * returns the intent the activity then started. A social row opens a web page or an app link
 * depending on whether the matching package is installed, which install fakes through
 * Robolectric's package manager. Help is filtered through HelpFragment's static search view and
 * checked through rows its adapter builds.
 */
package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.fragments.AboutFragment;
import com.selvetra.vnyl.icons.theme.fragments.HelpFragment;
import com.selvetra.vnyl.icons.theme.fragments.SocialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Social (drawer 5), Help (drawer 6) and About (drawer 7) screens. */
@RunWith(RobolectricTestRunner.class)
public class SocialHelpAboutTest
{
	@Test
	public void socialRowsOpenTheirPagesAndEmail()
	{
		MainActivity main = open(5);
		assertTrue(Screens.shown(main) instanceof SocialFragment);
		ListView list = (ListView) main.findViewById(R.id.social_list);
		// Five rows, 0 to 4; row 1's title and handle are read from a row the adapter builds
		// fresh.
		assertEquals(5, list.getAdapter().getCount());
		View twitterRow = list.getAdapter().getView(1, null, list);
		assertEquals("Twitter", text(twitterRow, R.id.social_title));
		assertEquals("@example_designer", text(twitterRow, R.id.social));

		Intent gplus = tap(main, 0);
		assertEquals(Intent.ACTION_VIEW, gplus.getAction());
		assertEquals("https://plus.google.com/u/0/+ExampleDesigner/posts", gplus.getDataString());

		// Row 3 opens a chooser that wraps a send intent, so the email details are read from the
		// wrapped intent, not from the chooser.
		Intent chooser = tap(main, 3);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send email using:", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {"designer@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Vnyl Icons", email.getStringExtra(Intent.EXTRA_SUBJECT));

		assertEquals("https://plus.google.com/u/0/communities/100000000000000000000", tap(main, 4).getDataString());
	}

	@Test
	public void twitterAndFacebookOpenWebPagesWithoutTheirApps()
	{
		MainActivity main = open(5);
		assertEquals("https://twitter.com/example_designer", tap(main, 1).getDataString());
		assertEquals("https://www.facebook.com/exampledesigner", tap(main, 2).getDataString());
	}

	@Test
	public void twitterAndFacebookOpenTheirAppsWhenInstalled()
	{
		// Installing the two packages before the screen opens switches rows 1 and 2 from web
		// addresses to the apps' own link schemes.
		install("com.twitter.android");
		install("com.facebook.katana");
		MainActivity main = open(5);
		assertEquals("twitter://user?user_id=@example_designer", tap(main, 1).getDataString());
		assertEquals("fb://page/exampledesigner", tap(main, 2).getDataString());
	}

	@Test
	public void helpSearchFiltersQuestionsIgnoringCase()
	{
		MainActivity main = open(6);
		assertTrue(Screens.shown(main) instanceof HelpFragment);
		ListView list = (ListView) main.findViewById(R.id.help_list);
		assertEquals(4, list.getAdapter().getCount());

		HelpFragment.searchView.setQuery("i REQUEST", false);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("How do I request icons?", text(row, R.id.help_question));
		assertTrue(text(row, R.id.help_answer).startsWith("Open Icon Request"));
	}

	@Test
	public void clearingHelpSearchBringsAllQuestionsBack()
	{
		MainActivity main = open(6);
		ListView list = (ListView) main.findViewById(R.id.help_list);
		HelpFragment.searchView.setQuery("wallpaper", false);
		assertEquals(1, list.getAdapter().getCount());

		// An empty query must restore every question in resource order, not only the count.
		HelpFragment.searchView.setQuery("", false);
		String[] questions = main.getResources().getStringArray(R.array.question);
		assertEquals(questions.length, list.getAdapter().getCount());
		for (int i = 0; i < questions.length; i++)
		{
			assertEquals(questions[i], text(list.getAdapter().getView(i, null, list), R.id.help_question));
		}
	}

	@Test
	public void aboutShowsItsPage()
	{
		MainActivity main = open(7);
		assertTrue(Screens.shown(main) instanceof AboutFragment);
		assertEquals("About", main.getSupportActionBar().getTitle());
		View page = Screens.shown(main).getView();
		assertTrue(page.isShown());
		// Exactly one visible text view under the page must show the about text: 0 means it is
		// hidden or missing, and 2 means it is duplicated.
		assertEquals(1, findText(page, main.getString(R.string.about_text)));
	}

	private static MainActivity open(int position)
	{
		Screens.pastFirstRun(true);
		MainActivity main = Screens.launch().get();
		Screens.tapDrawerItem(main, position);
		return main;
	}

	/** Taps the social row at position and returns the intent it starts. */
	private static Intent tap(MainActivity main, int position)
	{
		ListView list = (ListView) main.findViewById(R.id.social_list);
		// getView with no recycled view builds a fresh row that is not attached to the list. The
		// position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity takes the intent off Robolectric's queue, so each tap reads its
		// own intent, or null if the row started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private static void install(String packageName)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Only the package name is set, the field other code can look the package up by.
		shadowOf(Screens.context().getPackageManager()).installPackage(info);
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** How many text views under view show text. */
	private static int findText(View view, String text)
	{
		if (view instanceof TextView)
		{
			// A text view counts only when its text matches exactly and it and all its parents are
			// shown.
			return ((TextView) view).getText().toString().equals(text) && view.isShown() ? 1 : 0;
		}
		int found = 0;
		// Views that are neither text views nor groups end the loop at once and count 0.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			found += findText(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}
}
