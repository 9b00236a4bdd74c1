/*
 * Tests the launcher list: eighteen cards, one per name in NAMES, each with an apply button whose
 * outcome depends on what the package manager holds. install registers a package with a version
 * code and one activity for a given filter, card builds a card view from the adapter by position
 * or by label, and apply clicks the card's button and idles the looper. The outcomes checked are
 * an apply intent for a direct launcher, a version-gated broadcast for Nine Launcher, a settings
 * activity plus toast for a manual one, and a store dialog for one not installed. The @Before step
 * makes unhandled intents fail as on a device and starts every test past the first run.
 */
package com.selvetra.vnyl.icons.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.fragments.LauncherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The launcher screen: its cards, their search, and applying the icon pack to a launcher. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
	/**
	 * NAMES[i] pairs with STORE_PACKAGES[i].
	 */
	private static final String[] NAMES = {"GO Launcher EX", "Solo Launcher", "Aviate Launcher", "ADW Launcher",
			"Inspire Launcher", "Atom Launcher", "Smart Launcher", "Action Launcher", "Nemus Launcher",
			"Mini Launcher", "Holo Launcher", "Apex Launcher", "Nine Launcher", "Holo Launcher HD", "KK Launcher",
			"Epic Launcher", "Next Launcher", "Nova Launcher"};
	/**
	 * The package each card's install dialog links to in the store, matched to NAMES by index.
	 */
	private static final String[] STORE_PACKAGES = {"com.gau.go.launcherex", "home.solo.launcher.free",
			"com.tul.aviate", "org.adw.launcher", "com.bam.android.inspirelauncher", "com.dlto.atom.launcher",
			"ginlemon.flowerfree", "com.actionlauncher.playstore", "com.nemustech.launcher",
			"com.jiubang.go.mini.launcher", "com.mobint.hololauncher", "com.anddoes.launcher",
			"com.gridappsinc.launcher.free", "com.mobint.hololauncher.hd", "com.kk.launcher", "com.epic.launcher",
			"com.gtp.nextlauncher.trial", "com.teslacoilsw.launcher"};

	@Before
	public void startActivitiesAsADeviceDoes()
	{
		// A device throws ActivityNotFoundException for an intent nothing installed handles.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Screens.pastFirstRun(true);
	}

	@Test
	public void applyToInstalledNovaSendsThisPackageAndCloses() throws Exception
	{
		// Nova is installed with an activity for its apply action, so the direct path has
		// something to start.
		install("com.teslacoilsw.launcher", 1, "com.teslacoilsw.launcher.Launcher", "com.teslacoilsw.launcher.APPLY_ICON_THEME");
		MainActivity main = Screens.launch().get();

		apply(main, "Nova Launcher");

		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.teslacoilsw.launcher.APPLY_ICON_THEME", sent.getAction());
		// The extra carries this app's package as the icon pack to apply.
		assertEquals(main.getPackageName(), sent.getStringExtra("com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"));
		// A direct apply closes the activity.
		assertTrue(main.isFinishing());
	}

	@Test
	public void searchFiltersCardsByNameAndEmptyQueryBringsAllBack() throws Exception
	{
		MainActivity main = Screens.launch().get();
		LauncherFragment fragment = (LauncherFragment) Screens.shown(main);
		assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search)));
		assertFalse(LauncherFragment.searchView.isIconified());

		// Mixed case matches both Holo cards, so filtering ignores case and matches part of a
		// name.
		LauncherFragment.searchView.setQuery("hOLo", false);
		assertEquals(2, list(main).getAdapter().getCount());
		assertEquals("Holo Launcher", text(card(main, 0), R.id.card_launcher));
		assertEquals("Holo Launcher HD", text(card(main, 1), R.id.card_launcher));

		// The filtered card applies its own launcher.
		card(main, 1).findViewById(R.id.button_apply).performClick();
		// Holo is not installed here, so the click raises the install dialog, and its title shows
		// that filtered position 1 is the HD entry.
		assertEquals("Holo Launcher HD", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		LauncherFragment.searchView.setQuery("", false);
		// All 18 cards come back.
		assertEquals(18, list(main).getAdapter().getCount());
	}

	@Test
	public void notInstalledLauncherAsksToInstallItFromItsStorePage() throws Exception
	{
		// With checkActivities on, the store links need an installed https handler, or starting
		// them would throw.
		installStore();
		MainActivity main = Screens.launch().get();

		for (int i = 0; i < NAMES.length; i++)
		{
			apply(main, NAMES[i]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(NAMES[i], shadowOf(dialog).getTitle());
			// The positive button opens the store page for the matching package in STORE_PACKAGES.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(dialog.isShowing());
			assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + STORE_PACKAGES[i]),
					shadowOf(main).getNextStartedActivity().getData());
		}

		apply(main, "Apex Launcher");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog: nothing starts and the activity stays.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void manualLauncherOpensItsSettingsAndAsksToApplyByHand() throws Exception
	{
		// Holo has only a MAIN settings activity, so the manual path opens it and shows a toast
		// with instructions.
		install("com.mobint.hololauncher", 1, "com.mobint.hololauncher.SettingsActivity", Intent.ACTION_MAIN);
		MainActivity main = Screens.launch().get();

		apply(main, "Holo Launcher");

		assertEquals(new ComponentName("com.mobint.hololauncher", "com.mobint.hololauncher.SettingsActivity"),
				shadowOf(main).getNextStartedActivity().getComponent());
		// The launcher name, manualapply, the app name and manualapply2, joined by single spaces.
		assertEquals("Holo Launcher " + main.getString(R.string.manualapply) + " " + main.getString(R.string.app_name)
				+ " " + main.getString(R.string.manualapply2), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void nineLauncherGetsTheBroadcastFromVersion12210AndAnUpdateToastBelow() throws Exception
	{
		// 12209 is one below the 12210 the test name gives as the threshold, so no broadcast is
		// sent.
		install("com.gridappsinc.launcher.free", 12209, "com.gridappsinc.launcher.Launcher", Intent.ACTION_MAIN);
		MainActivity main = Screens.launch().get();

		apply(main, "Nine Launcher");
		assertEquals("Please update Nine Launcher to latest version", ShadowToast.getTextOfLatestToast());
		assertTrue(broadcasts("com.gridappsinc.launcher.action.THEME").isEmpty());

		// Reinstalling with a higher version code passes the threshold on the same card.
		install("com.gridappsinc.launcher.free", 12210, "com.gridappsinc.launcher.Launcher", Intent.ACTION_MAIN);
		apply(main, "Nine Launcher");
		List<Intent> sent = broadcasts("com.gridappsinc.launcher.action.THEME");
		assertEquals(1, sent.size());
		assertEquals(main.getPackageName(), sent.get(0).getStringExtra("iconpkg"));
		// Unlike a direct apply, the broadcast path keeps the activity open.
		assertFalse(main.isFinishing());
	}

	@Test
	public void cardsMarkInstalledAndDirectLaunchers() throws Exception
	{
		install("com.teslacoilsw.launcher", 1, "com.teslacoilsw.launcher.Launcher", Intent.ACTION_MAIN);
		install("com.mobint.hololauncher", 1, "com.mobint.hololauncher.SettingsActivity", Intent.ACTION_MAIN);
		install("com.gtp.nextlauncher.trial", 1, "com.gtp.nextlauncher.trial.Launcher", Intent.ACTION_MAIN);
		MainActivity main = Screens.launch().get();

		// Installed or not comes from the package manager; direct or manual stays fixed per
		// launcher, as Apex and Epic show while not installed.
		assertMarks(main, "Nova Launcher", R.string.launcher_installed, R.string.launcher_direct);
		assertMarks(main, "Holo Launcher", R.string.launcher_installed, R.string.launcher_manual);
		assertMarks(main, "Next Launcher", R.string.launcher_installed, R.string.launcher_direct);
		assertMarks(main, "Apex Launcher", R.string.launcher_not_installed, R.string.launcher_direct);
		assertMarks(main, "Epic Launcher", R.string.launcher_not_installed, R.string.launcher_manual);
	}

	private static void assertMarks(MainActivity main, String name, int installed, int support)
	{
		View card = card(main, name);
		assertEquals(name, main.getString(installed), text(card, R.id.card_installed));
		assertEquals(name, main.getString(support), text(card, R.id.card_support_text));
	}

	/** Installs a launcher package with one activity that handles action. */
	private static void install(String packageName, int versionCode, String activity, String action) throws Exception
	{
		IntentFilter filter = new IntentFilter(action);
		// Implicit startActivity resolution only matches filters that carry DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		install(packageName, versionCode, activity, filter);
	}

	private static void install(String packageName, int versionCode, String activity, IntentFilter filter) throws Exception
	{
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		ShadowPackageManager pm = shadowOf(Screens.context().getPackageManager());
		pm.installPackage(info);
		ComponentName component = new ComponentName(packageName, activity);
		// addActivityIfNotPresent keeps a reinstall of the same component from adding a duplicate
		// activity.
		pm.addActivityIfNotPresent(component);
		pm.addIntentFilterForActivity(component, filter);
	}

	/** A store app that opens https pages. */
	private static void installStore() throws Exception
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Only https data matches, which is what the store links use.
		filter.addDataScheme("https");
		install("com.android.vending", 1, "com.android.vending.AssetBrowserActivity", filter);
	}

	private static List<Intent> broadcasts(String action)
	{
		List<Intent> found = new ArrayList<>();
		// Every broadcast the application sent during the test, kept if its action matches.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
		{
			if (action.equals(intent.getAction()))
			{
				found.add(intent);
			}
		}
		return found;
	}

	private static ListView list(MainActivity main)
	{
		return (ListView) main.findViewById(R.id.launcher_list);
	}

	private static View card(MainActivity main, int position)
	{
		// Asks the adapter for a view with none to reuse, so the card need not be on screen.
		return list(main).getAdapter().getView(position, null, list(main));
	}

	private static View card(MainActivity main, String name)
	{
		// Matches the label exactly; a label with no card fails with an AssertionError.
		for (int i = 0; i < list(main).getAdapter().getCount(); i++)
		{
			if (name.equals(text(card(main, i), R.id.card_launcher)))
			{
				return card(main, i);
			}
		}
		throw new AssertionError(name + " has no card");
	}

	private static void apply(MainActivity main, String name)
	{
		card(main, name).findViewById(R.id.button_apply).performClick();
		// Idling runs whatever the click posted, such as showing a dialog or a toast.
		ShadowLooper.idleMainLooper();
	}

	private static String text(View card, int id)
	{
		return ((TextView) card.findViewById(id)).getText().toString();
	}
}
