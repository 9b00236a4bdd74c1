package com.selvetra.vnyl.icons.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the app as the launcher does and moves around it as a user would.
 */
public final class Screens
{
	private Screens()
	{
	}

	public static Context context()
	{
		// Robolectric gives each test a fresh application, so preferences set here do not carry
		// over to the next test.
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs()
	{
		// Mode 0 is MODE_PRIVATE. The file name must match the one the app reads.
		return context().getSharedPreferences("APP_PREFERENCES", 0);
	}

	/** Taps a dialog's button and lets the main looper run what it started. */
	public static void press(AlertDialog dialog, int which)
	{
		// The listener runs inside performClick. Work it posts runs only when the looper is idled.
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A later start: the first run is over, its changelog seen, features on or off. */
	public static void pastFirstRun(boolean featuresEnabled)
	{
		// commit() writes synchronously, so the values are in place before launch() builds an
		// activity.
		prefs().edit()
				.putBoolean("firstrun", false)
				.putBoolean("enable", featuresEnabled)
				.putInt("version_numb", 10)
				.commit();
	}

	/** Sets who installed this app, as only a test may. */
	public static void installedBy(String installer)
	{
		context().getPackageManager().setInstallerPackageName(context().getPackageName(), installer);
	}

	/** The launcher intent to StartActivity, then the intent it starts, into MainActivity. */
	public static ActivityController<MainActivity> launch()
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs create, start and resume. The shadow records the intent StartActivity
		// starts instead of launching it.
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		return start(next);
	}

	/** MainActivity started with the given intent, as another app or the launcher does. */
	public static ActivityController<MainActivity> start(Intent intent)
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// Idling runs work posted during setup, such as fragment transactions, before callers look
		// at the screen.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** Plays the drawer's frames, which it needs to move under Robolectric. */
	public static void playFrames(MainActivity activity)
	{
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// 60 frames of 16 ms advance the clock by 960 ms. computeScroll moves the drawer one step
		// per frame, since nothing draws under Robolectric.
		for (int i = 0; i < 60; i++)
		{
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
		ShadowLooper.idleMainLooper();
	}

	public static void openDrawer(MainActivity activity)
	{
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
		playFrames(activity);
	}

	/** Opens the drawer, taps the entry at position and lets the drawer close. */
	public static void tapDrawerItem(MainActivity activity, int position)
	{
		openDrawer(activity);
		ListView drawerList = (ListView) activity.findViewById(R.id.left_drawer);
		// The list is never laid out, so a freshly made row stands in for the tapped view. Its
		// position also serves as its id.
		drawerList.performItemClick(drawerList.getAdapter().getView(position, null, drawerList), position, position);
		playFrames(activity);
	}

	public static Fragment shown(MainActivity activity)
	{
		// Null when no fragment is in the container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}
}
