/*
 * Runs the theme's main screen: a navigation drawer whose rows swap fragments into
 * R.id.main_fragment, with the action bar title and color following the chosen position. The
 * launch intent's action picks the first page in applyLaunchAction, while a saved bundle, or the
 * intent extras written in onPause, brings back the last page through restoreFragment.
 * fragmentTag, currentFragment and currentPosition are the state every path shares: selectItem
 * only records a choice, and a separate commit puts currentFragment on screen. Stored preferences
 * unlock icon requests and wallpapers and decide whether the license check or the changelog
 * follows creation.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.adapter.NavItemAdapter;
import com.selvetra.vnyl.icons.theme.fragments.AboutFragment;
import com.selvetra.vnyl.icons.theme.fragments.BugReportFragment;
import com.selvetra.vnyl.icons.theme.fragments.HelpFragment;
import com.selvetra.vnyl.icons.theme.fragments.IconRequestFragment;
import com.selvetra.vnyl.icons.theme.fragments.IconsFragment;
import com.selvetra.vnyl.icons.theme.fragments.LauncherFragment;
import com.selvetra.vnyl.icons.theme.fragments.SettingsFragment;
import com.selvetra.vnyl.icons.theme.fragments.SocialFragment;
import com.selvetra.vnyl.icons.theme.fragments.WallpapersFragment;
import com.selvetra.vnyl.icons.theme.models.Label;

public class MainActivity extends ActionBarActivity
{

	/**
	 * Static, so they keep their value across activity instances in the process; applyLaunchAction
	 * sets at most one of them true, for launcher icon-pick actions or for PICK and GET_CONTENT,
	 * and clears both for any other action.
	 */
	public static boolean fromIconPicker = false;
	public static boolean fromContentPicker = false;
	
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	
	private String[] navTitles;
	private Label[] navItems;
	
	/**
	 * versionCode of the installed package, filled in by showChangelog; it stays 0 if the package
	 * lookup fails.
	 */
	int installedVersion;
	/**
	 * Read from the "firstrun" preference, default true; it chooses the license check over the
	 * changelog and keeps SET_WALLPAPER from opening the wallpapers page.
	 */
	private boolean firstRun;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	private ImageLoaderConfiguration imageLoaderConfig;
	/**
	 * Replaced after each setActionBarColor call, so each fade starts from the last color set
	 * there; the direct setBackgroundDrawable calls elsewhere do not update it.
	 */
	private Drawable actionBarBackground;
	
	/**
	 * Set by onNewIntent, otherwise read from getIntent() while still null; once set it stays, so
	 * later resumes act on the same action again.
	 */
	private String action;	
    InputMethodManager inputMethodManager;
	/**
	 * Both are indexed by drawer positions 0 to 7 plus 8 for the bug report page, so each entry
	 * must line up with the cases in selectItem and with the order of R.array.nav_items.
	 */
	String[] actionBarTitles, actionBarColors;
	ActionBar actionBar;
	String fragmentTag;
	Fragment currentFragment;
	FragmentManager fragmentManager;
	/**
	 * Starts at 0, so on a fresh start selectItem(0) sees no change and keeps the fragment the
	 * caller already put in currentFragment.
	 */
	int currentPosition;
	
	/**
	 * From the "enable" preference, default true; when false, positions 2 and 3 show a dialog
	 * instead of opening their pages, and SET_WALLPAPER falls back to the launcher page.
	 */
	boolean featuresEnabled;
	
	/**
	 * Order matters here: the action bar, both title and color arrays and the drawer views must
	 * exist before the restore or launch choice below, because every path there indexes those
	 * arrays and calls selectItem.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Get the app preferences
		prefs = getSharedPreferences("APP_PREFERENCES", 0);
		prefsEditor = prefs.edit();
		
		// Build and initialise the shared image loader configuration
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(MainActivity.this).
				threadPoolSize(3).
				threadPriority(4).
				tasksProcessingOrder(QueueProcessingType.FIFO).
				build();
	
		// The shared loader gets three worker threads at priority 4 that take queued tasks first
		// in, first out.
		ImageLoader.getInstance().init(imageLoaderConfig);	
								
		// Initial ActionBar background, used as the start of color transitions
		actionBarBackground = new ColorDrawable(getResources().getColor(R.color.dashboard_actionbar_apply));

		// Get fragment manager
		fragmentManager = getSupportFragmentManager();
		
		// Get the main drawer layout
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		// Get navigation drawer list view
		drawerList = (ListView) findViewById(R.id.left_drawer);
		
		// Load the navigation names from String[], and assign that to a new array
		navTitles = getResources().getStringArray(R.array.nav_items);
		navItems = new Label[navTitles.length];
		for (int i = 0; i < navTitles.length; i++)
		{
			navItems[i] = new Label(navTitles[i]);
		}
		
		// Needs at least eight entries in R.array.nav_items or this throws
		// ArrayIndexOutOfBoundsException; index 8 holds the bug report title, which has no drawer
		// row.
		actionBarTitles = new String[] {navTitles[0], navTitles[1], 
				navTitles[2], navTitles[3], navTitles[4], navTitles[5],
				navTitles[6], navTitles[7], getResources().getString(R.string.menu_reportbugs)};
		
		// getString on a color resource gives its text form, such as #AARRGGBB, which
		// Color.parseColor later turns back into an int.
		actionBarColors = new String[] {getResources().getString(R.color.dashboard_actionbar_apply), 
				getResources().getString(R.color.dashboard_actionbar_icons), 
				getResources().getString(R.color.dashboard_actionbar_icon_request),
				getResources().getString(R.color.dashboard_actionbar_wallpapers), 
				getResources().getString(R.color.dashboard_actionbar_settings),
				getResources().getString(R.color.dashboard_actionbar_social), 
				getResources().getString(R.color.dashboard_actionbar_help),
				getResources().getString(R.color.dashboard_actionbar_about),
				getResources().getString(R.color.dashboard_actionbar_report)};
		
		// Interactions with the ActionBar 
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.homeasupindicator_padding);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setLogo(R.drawable.ic_actionbar_home);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(R.color.transparent)));
		
		// Attach the navigation item list to our drawer list view using an adapter
		drawerList.setAdapter(new NavItemAdapter(MainActivity.this, R.layout.navigation_item_list, navItems));

		// Attach OnItemClickListener to the drawer list
		drawerList.setOnItemClickListener(new ItemClickListener(MainActivity.this));
		
		// Create new ActionBarDrawerToggle
		drawerToggle = new DrawerToggle(MainActivity.this, this, drawerLayout, 
				R.drawable.homeasupindicator_padding, R.string.drawer_open, R.string.drawer_close);
	
		// Add the ActionBarDrawerToggle to the DrawerLayout
		drawerLayout.setDrawerListener(drawerToggle);

		featuresEnabled = prefs.getBoolean("enable", true);
		
		// Check if the application has just been installed
		firstRun = prefs.getBoolean("firstrun", true);
		
		// Restore the previous fragment, unless the activity was
		// started by a launcher or picker action
		if (savedInstanceState != null)
		{
			// A null action makes action.equals throw NullPointerException, which lands in the
			// outer catch and restores the saved page instead.
			try
			{
				if (action == null)
				{
					action = getIntent().getAction();
				}
				// Launcher icon-pick and theme actions, like PICK, GET_CONTENT and SET_WALLPAPER,
				// ignore the saved page and rerun applyLaunchAction, so a recreated activity keeps
				// serving the request that started it.
				if (!(action.equals("org.adw.launcher.icons.ACTION_PICK_ICON") ||
						action.equals("com.phonemetra.turbo.launcher.icons.ACTION_PICK_ICON") ||
						action.equals("com.novalauncher.THEME")))
				{
					switch(action)
					{
					case "android.intent.action.PICK":
						applyLaunchAction();
						break;
					case "android.intent.action.GET_CONTENT":
						applyLaunchAction();
						break;
					case "android.intent.action.SET_WALLPAPER":
						applyLaunchAction();
						break;
					default:
						try
						{
							// Both keys are the ones onSaveInstanceState writes; restoreFragment
							// looks the fragment up by this tag among those the FragmentManager
							// holds.
							fragmentTag = savedInstanceState.getString("FRAGMENT_TAG");
							currentPosition = savedInstanceState.getInt("checked");
							restoreFragment(fragmentTag, currentPosition);
						}
						catch (NullPointerException e)
						{
							// Fallback is the launcher page at drawer position 0.
							restoreFragment("launcher", 0);
							Log.d("Main Activity", Log.getStackTraceString(e));
						}
						break;
					}
				}
				else
				{
					applyLaunchAction();
				}
			}
			catch (NullPointerException e)
			{
				try
				{
					fragmentTag = savedInstanceState.getString("FRAGMENT_TAG");
					currentPosition = savedInstanceState.getInt("checked");
					restoreFragment(fragmentTag, currentPosition);
				}
				catch (NullPointerException npe)
				{
					restoreFragment("launcher", 0);
					Log.d("Main Activity", Log.getStackTraceString(npe));
				}
			}
		}
		else
		{
			// A fresh start always takes its first page from the launch action.
			applyLaunchAction();
		}
		
		// On the first run check the license,
		// otherwise show the changelog if needed
		if (firstRun)
		{
			// Exactly one of the two runs here, so a first run never gets the version-based
			// changelog from onCreate.
			checkLicense();
		}
		else
		{
			showChangelog();
		}
	}
	
	/**
	 * syncState after the activity's own state restore sets the drawer indicator to match whether
	 * the drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		// Sync the ActionBarDrawerToggle with the navigation drawer
		drawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Pass any configuration changes to the ActionBarDrawerToggle action
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Pick the fragment for the selected item,
	 * update the checked item in the list and
	 * close the navigation drawer
	 * 
	 * @param position of the selected item
	 */
	final void selectItem(int position)
	{
		// Each case acts only when the position differs from currentPosition, so picking the
		// current row keeps the existing fragment; positions outside 0 to 7 change nothing. No
		// transaction is committed here, so the caller must commit currentFragment under
		// fragmentTag afterwards.
		switch (position)
		{
		case 0:
			if (currentPosition != 0)
			{
				currentFragment = new LauncherFragment();
				fragmentTag = "launcher";
				currentPosition = position;
			}
			break;
		case 1:
			if (currentPosition != 1)
			{
				currentFragment = new IconsFragment();
				fragmentTag = "icons";
				currentPosition = position;
			}
			break;
		case 2:
			if (currentPosition != 2)
			{
				if (featuresEnabled)
				{
					currentFragment = new IconRequestFragment();
					fragmentTag = "iconrequest";
					currentPosition = position;
				}
				else
				{
					// With features disabled the state is left untouched, so the row of the
					// previous page is checked again below and that page stays on screen.
					new com.c.a.a(MainActivity.this).
						a(navTitles[2]).
						b(getResources().getString(R.string.iconrequest_feature)).
						setNegativeButton(getResources().getString(R.string.close), new CancelDialogListener(MainActivity.this)).
						setPositiveButton(getResources().getString(R.string.getdonate), new IconRequestDonateListener(MainActivity.this)).
						show();
				}
			}
			break;
		case 3:
			if (currentPosition != 3)
			{
				if (featuresEnabled)
				{
					currentFragment = new WallpapersFragment();
					fragmentTag = "wallpaper";
					currentPosition = position;
				}	
				else
				{
					new com.c.a.a(MainActivity.this).
					a(navTitles[3]).
					b(getResources().getString(R.string.cloud_wallpaper)).
					setNegativeButton(getResources().getString(R.string.close), new CloseDialogListener(MainActivity.this)).
					setPositiveButton(getResources().getString(R.string.getdonate), new WallpaperDonateListener(MainActivity.this)).
					show();
				}
			}
			break;
		case 4:
			if (currentPosition != 4)
			{
				currentFragment = new SettingsFragment();
				fragmentTag = "settings";
				currentPosition = position;
			}
			break;
		case 5:
			if (currentPosition != 5)
			{
				currentFragment = new SocialFragment();
				fragmentTag = "social";
				currentPosition = position;
			}
			break;
		case 6:
			if (currentPosition != 6)
			{
				currentFragment = new HelpFragment();
				fragmentTag = "help";
				currentPosition = position;
			}
			break;
		case 7:
			if (currentPosition != 7)
			{
				currentFragment = new AboutFragment();
				fragmentTag = "about";
				currentPosition = position;
			}
			break;
		}
		
		// Update selected item and close the drawer
		drawerList.setItemChecked(currentPosition, true);
		drawerLayout.closeDrawer(drawerList);
	}

	/**
	 * A method to set the ActionBar color
	 * 
	 * @param newColor the color to display
	 */
	final void setActionBarColor(int newColor)
	{
		// On JELLY_BEAN_MR1 and newer the new color fades in from actionBarBackground over 200 ms;
		// from FROYO up to that version the plain color is set at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) 
		{
			ColorDrawable newDrawable = new ColorDrawable(newColor);

			if (actionBarBackground == null)
			{

			   actionBar.setBackgroundDrawable(newDrawable);
			}
			else
			{
			   TransitionDrawable transition = new TransitionDrawable(new Drawable[] { actionBarBackground, newDrawable});
		
			   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) 
			   {
			       actionBar.setBackgroundDrawable(newDrawable); 
			   } 
			   else
			   {
			       actionBar.setBackgroundDrawable(transition);
			   }
		
			   transition.startTransition(200);
			}
		
			// Remembered so the next call fades from this color.
			actionBarBackground = newDrawable;

			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_main, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Stays true for every handled item, including those the drawer toggle takes; only
		// unmatched ids return the superclass result.
		boolean toReturn = true;
		// Let the drawer toggle handle the item first
		if (drawerToggle.onOptionsItemSelected(item))
		{
		}
		else
		{
			switch (item.getItemId())
			{
			case R.id.menu_ratereview:
				// Opens the theme's Google Play listing through ACTION_VIEW.
				Intent rateStore = new Intent(android.content.Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id=com.selvetra.vnyl.icons.theme"));
				rateStore.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(rateStore);
				break;
			case R.id.menu_changelog:
				new com.c.a.a(MainActivity.this).a(getResources().getString(R.string.menu_changelog)).
				b(Html.fromHtml(getString(R.string.changelog))).
				setNeutralButton(getResources().getString(R.string.close), null).
				show();
				break;
			case R.id.menu_license:
                com.a.a.a.a(getSupportFragmentManager());
				break;
			// The home button opens or closes the drawer depending on its current state.
			case android.R.id.home:
				if (drawerLayout.isDrawerOpen(Gravity.START))
				{
					drawerLayout.closeDrawer(drawerList);
				}
				else
				{
					drawerLayout.openDrawer(drawerList);
				}
				break;
			case R.id.menu_reportbugs:
				// Bug report uses position 8, which has no drawer row, so the current row is
				// unchecked and the page is tracked only through currentPosition.
				if (currentPosition != 8)
				{
					drawerList.setItemChecked(currentPosition, false);
					
					// With the drawer open, only the state is recorded and the drawer closed, and
					// no transaction is committed on this path; with it closed, the fragment is
					// committed at once and the bar takes the color and title at index 8.
					if (drawerLayout.isDrawerOpen(Gravity.START))
					{
						currentFragment = new BugReportFragment();
						fragmentTag = "report";
						currentPosition = 8;
						drawerLayout.closeDrawer(drawerList);
					}						
					else
					{
						currentFragment = new BugReportFragment();
						fragmentTag = "report";
						currentPosition = 8;
						fragmentManager.beginTransaction()
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
						.replace(R.id.main_fragment, currentFragment, fragmentTag)
						.commit();
						setActionBarColor(Color.parseColor(actionBarColors[currentPosition]));
						actionBar.setTitle(actionBarTitles[currentPosition]);
					}
				}
				break;
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
			}
		}
		return toReturn;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes an open drawer, then collapses the expanded search view of the
		// launcher, icons or help page, and only after that uses the default back handling.
		if (drawerLayout.isDrawerOpen(Gravity.START))
		{
			drawerLayout.closeDrawer(drawerList);
		}
		else
		{
			try
			{
				if (fragmentTag.equals("launcher"))
				{
					if (!LauncherFragment.searchView.isIconified())
					{
						LauncherFragment.searchView.setIconified(true);
					}
					else
					{
						super.onBackPressed();
					}
				}
				else if (fragmentTag.equals("icons"))
				{
					if (!IconsFragment.searchView.isIconified())
					{
						IconsFragment.searchView.setIconified(true);
					}
					else
					{
						super.onBackPressed();
					}
				}
				else if (fragmentTag.equals("help"))
				{
					if (!HelpFragment.searchView.isIconified())
					{
						HelpFragment.searchView.setIconified(true);
					}
					else
					{
						super.onBackPressed();
					}
				}
				else
				{
					super.onBackPressed();
				}
			}
			catch (NullPointerException|IllegalStateException exc)
			{
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * This method shows the changelog when the user
	 * has opened the app for the first time
	 * or when an upgrade has been installed
	 */
	public void showChangelog()
	{
		// Both branches show the same changelog text; they differ only in the close listener,
		// FirstRunListener on a first run and SaveVersionListener after an upgrade.
		com.c.a.a changelogDialog = new com.c.a.a(MainActivity.this);
		changelogDialog.setCancelable(false);
		
		if (firstRun)
		{
			changelogDialog.a(getResources().getString(R.string.menu_changelog)).
			b(Html.fromHtml(getString(R.string.changelog))).
			setNeutralButton(getResources().getString(R.string.close), new FirstRunListener(MainActivity.this)).
			show();
		}
		else
		{
			installedVersion = 0;
			try
			{
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				installedVersion = packageInfo.versionCode;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				Log.d("Main Activity", Log.getStackTraceString(e));
			}
			// With no stored "version_numb", the default -1 is below any installedVersion of 0 or
			// more, so the changelog shows; with stored 5, installed 6 shows it and installed 5
			// does not.
			int savedVersion = prefs.getInt("version_numb", -1);

			if (installedVersion > savedVersion)
			{
				changelogDialog.a(getResources().getString(R.string.menu_changelog)).
				b(Html.fromHtml(getString(R.string.changelog))).
				setNeutralButton(getResources().getString(R.string.close), new SaveVersionListener(MainActivity.this)).
				show();
			}
		}
	}
	/**
	 * This method checks if the themer was installed from
	 * Google Play and shows the matching license dialog
	 */
	private void checkLicense()
	{
		// getInstallerPackageName returns null when no installer is recorded, and the resulting
		// NullPointerException below picks the third dialog.
		String installer = getPackageManager().getInstallerPackageName(getPackageName());
		
		com.c.a.a licenseDialog = new com.c.a.a(MainActivity.this);
		licenseDialog.setCancelable(false);
		
		try
		{
			// Only these two Google Play installer package names count as a licensed install; that
			// dialog closes with EnableThemeListener.
			if (installer.equals("com.google.android.feedback") || installer.equals("com.android.vending"))
			{
				licenseDialog.a(getResources().getString(R.string.license_success_title)).
					b(getResources().getString(R.string.license_success)).
					setNeutralButton(getResources().getString(R.string.ok), new EnableThemeListener(MainActivity.this)).
					show();
			}
			else
			{
				// Any other named installer gets the failure dialog with ConfirmDisableListener,
				// while a null installer gets it with DisableThemeListener.
				licenseDialog.a(getResources().getString(R.string.license_failed_title)).
				b(getResources().getString(R.string.license_failed)).
				setNeutralButton(getResources().getString(R.string.ok), new ConfirmDisableListener(MainActivity.this)).
				show();
			}
		}
		catch (NullPointerException e)
		{	
			licenseDialog.a(getResources().getString(R.string.license_failed_title)).
			b(getResources().getString(R.string.license_failed)).
			setNeutralButton(getResources().getString(R.string.ok), new DisableThemeListener(MainActivity.this)).
			show();
		}
	}
 	/**
 	 * A method called when the application is launched
 	 * Depending on the launch action, the proper fragment is chosen
 	 * Or if no special action is given, the regular launcher fragment is chosen
 	 */
 	private void applyLaunchAction()
 	{		
 		// A null action makes Log.d throw NullPointerException, so action becomes the text "null",
 		// which matches no case below and opens the launcher page.
 		try
 		{
			if (action == null)
			{
				action = getIntent().getAction();
			}

			Log.d("Action", action);
 		}
 		catch (NullPointerException npe)
 		{
 			action = "null";
 			Log.d("Main Activity", Log.getStackTraceString(npe));
 		}
 		
 		try
 		{
 			// Launcher icon-pick and theme actions open the icons page in icon-picker mode.
 			if (action.equals("org.adw.launcher.icons.ACTION_PICK_ICON") ||
 					action.equals("com.phonemetra.turbo.launcher.icons.ACTION_PICK_ICON") ||
					action.equals("com.novalauncher.THEME"))
 			{
 				fromIconPicker = true;
 				fromContentPicker = false;
 				
 				// currentFragment and fragmentTag are set before selectItem because it leaves them
 				// alone when currentPosition already equals the target; when the position differs,
 				// selectItem swaps in its own new instance of the same fragment class.
 				currentFragment = new IconsFragment();
 				fragmentTag = "icons";
 				selectItem(1);
 				currentPosition = 1;
 				
 				// Set directly rather than through setActionBarColor, so there is no fade and
 				// actionBarBackground is not updated.
 				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[currentPosition])));
 				actionBar.setTitle(actionBarTitles[currentPosition]);
 			}
 			else
 			{
 				switch (action)
 				{
 				// PICK and GET_CONTENT open the icons page in content-picker mode.
 				case "android.intent.action.PICK":
 					
 					fromContentPicker = true;
					fromIconPicker = false;
					
					currentFragment = new IconsFragment();
					fragmentTag = "icons";
					selectItem(1);
					currentPosition = 1;
					
					actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[currentPosition])));
					actionBar.setTitle(actionBarTitles[currentPosition]);
					
 					break;
 					
 				case "android.intent.action.GET_CONTENT":	
 					
 					fromContentPicker = true;
					fromIconPicker = false;
					
					currentFragment = new IconsFragment();
					fragmentTag = "icons";
					selectItem(1);
					currentPosition = 1;
					
					actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[currentPosition])));
					actionBar.setTitle(actionBarTitles[currentPosition]);			
						
					break;
	 			case "android.intent.action.SET_WALLPAPER":
					fromContentPicker = false;
					fromIconPicker = false;
					
					// Wallpapers open only when features are enabled and this is not a first run;
					// otherwise the launcher page is shown.
					if (!featuresEnabled || firstRun)
					{
						currentFragment = new LauncherFragment();
						fragmentTag = "launcher";
						selectItem(0);
						currentPosition = 0;
						
						actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[currentPosition])));
						actionBar.setTitle(actionBarTitles[currentPosition]);
					}
					else
					{
						currentFragment = new WallpapersFragment();
						fragmentTag = "wallpaper";
						selectItem(3);
						currentPosition = 3;
						
						actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[currentPosition])));
						actionBar.setTitle(actionBarTitles[currentPosition]);
					}
	 					
	 				break;	
 				default:	 					
 					fromContentPicker = false;
 					fromIconPicker = false;
 					
 					currentFragment = new LauncherFragment();
 					fragmentTag = "launcher";
 					selectItem(0);
 					currentPosition = 0;
 					
 					actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[currentPosition])));
 					actionBar.setTitle(actionBarTitles[currentPosition]);
 					
 					break;  
 				}		
			}
 		}
 		catch(ActivityNotFoundException anf)
 		{
 			// A NullPointerException or ActivityNotFoundException during the choice above clears
 			// both picker flags and falls back to the launcher page.
 			fromContentPicker = false;
 			fromIconPicker = false;
 			
 			currentFragment = new LauncherFragment();
			fragmentTag = "launcher";
			currentPosition = 0;
			selectItem(0);
			
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[currentPosition])));
			actionBar.setTitle(actionBarTitles[currentPosition]);
			
 			Log.d("Main Activity", Log.getStackTraceString(anf));
 		}
 		catch (NullPointerException npe)
 		{
 			fromContentPicker = false;
 			fromIconPicker = false;
 			
 			currentFragment = new LauncherFragment();
			fragmentTag = "launcher";
			currentPosition = 0;
			selectItem(0);
			
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[currentPosition])));
			actionBar.setTitle(actionBarTitles[currentPosition]);
			
 			Log.d("Main Activity", Log.getStackTraceString(npe));
 		}
 		// commit throws IllegalStateException once the activity state has been saved; the retry
 		// with commitAllowingStateLoss still shows the fragment, but that change can be lost if
 		// the activity is later restored from saved state.
 		try
 		{
 			fragmentManager.beginTransaction()
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.replace(R.id.main_fragment, currentFragment, fragmentTag)
			.commit();
 		}
 		catch (IllegalStateException ise)
 		{
 			fragmentManager.beginTransaction()
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
			.replace(R.id.main_fragment, currentFragment, fragmentTag)
			.commitAllowingStateLoss();
 			
 			Log.d("Main Activity", Log.getStackTraceString(ise));
 		}
 	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// These are the keys onCreate reads back when it gets a saved bundle.
		savedInstanceState.putString("FRAGMENT_TAG", fragmentTag);
		savedInstanceState.putInt("checked", currentPosition);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onPause()
	{
		// Copies the same values into the launching intent's extras, so onResumeFragments can
		// restore the page from getIntent() even without a saved bundle.
		getIntent().putExtra("FRAGMENT_TAG", fragmentTag);
		getIntent().putExtra("checked", currentPosition);
		super.onPause();
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		// Only the action is taken over; getIntent() keeps returning the earlier intent, and
		// onResumeFragments acts on the new action.
		action = intent.getAction();
		Log.d("onNewIntent", "Called");
	}
	
	@Override
	public void onResumeFragments()
	{
		// Runs on every resume: picker and wallpaper actions reapply the launch choice, while
		// other actions restore the page from the extras written by onPause, keeping the current
		// values for missing keys and using the launcher page when there are no extras.
		try
		{
			if (action == null)
			{
				action = getIntent().getAction();
			}
			
			if (!(action.equals("org.adw.launcher.icons.ACTION_PICK_ICON") ||
					action.equals("com.phonemetra.turbo.launcher.icons.ACTION_PICK_ICON") ||
					action.equals("com.novalauncher.THEME")))
			{
				switch(action)
				{
				case "android.intent.action.PICK":
					applyLaunchAction();
					break;
				case "android.intent.action.GET_CONTENT":
					applyLaunchAction();
					break;
				case "android.intent.action.SET_WALLPAPER":
					applyLaunchAction();
					break;
				default:
					Bundle extras = getIntent().getExtras();
					if (extras != null)
					{
						fragmentTag = extras.getString("FRAGMENT_TAG", fragmentTag);
						currentPosition = extras.getInt("checked", currentPosition);
						restoreFragment(fragmentTag, currentPosition);
					}
					else
					{
						restoreFragment("launcher", 0);
					}
					break;
				}
			}
			else
			{
				applyLaunchAction();
			}
		}
		catch (NullPointerException e)
		{
			// A null action ends up here and gets the same restore from the extras.
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				fragmentTag = extras.getString("FRAGMENT_TAG", fragmentTag);
				currentPosition = extras.getInt("checked", currentPosition);
				restoreFragment(fragmentTag, currentPosition);
			}
			else
			{
				restoreFragment("launcher", 0);
			}
		}
		try
		{
			// Puts the "search" extra into the static search view of the current launcher, icons
			// or help page without submitting it; missing extras or a missing view throw
			// NullPointerException, which is only logged.
			String search = getIntent().getExtras().getString("search");
			if (fragmentTag.equals("launcher"))
			{
				LauncherFragment.searchView.setQuery(search, false);
				LauncherFragment.searchView.clearFocus();
			}
			else if (fragmentTag.equals("icons"))
			{
				IconsFragment.searchView.setQuery(search, false);
				IconsFragment.searchView.clearFocus();
			}
			else if (fragmentTag.equals("help"))
			{
				HelpFragment.searchView.setQuery(search, false);
				HelpFragment.searchView.clearFocus();
			}
		}
		catch (NullPointerException npe)
		{
			Log.d("Main Activity", Log.getStackTraceString(npe));
		}
		super.onResumeFragments();
	}

	/**
	 * Puts the fragment the FragmentManager already holds under fTag back into the container,
	 * using the same commit fallback as applyLaunchAction; selectItem(pos) then checks the row,
	 * and the bar takes the title and color of pos without a fade. A NullPointerException in any
	 * step is logged and the remaining steps are skipped.
	 */
	private void restoreFragment(String fTag, int pos)
	{
		try
		{
			currentFragment = fragmentManager.findFragmentByTag(fTag);
			try
			{
				fragmentManager.beginTransaction()
				.replace(R.id.main_fragment, currentFragment, fTag)
				.commit();
			}
			catch (IllegalStateException ise)
			{
				fragmentManager.beginTransaction()
				.replace(R.id.main_fragment, currentFragment, fTag)
				.commitAllowingStateLoss();
				
				Log.d("Main Activity", Log.getStackTraceString(ise));
			}
			selectItem(pos);
			getSupportActionBar().setTitle(actionBarTitles[pos]);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColors[pos])));
		}
		catch (NullPointerException npe)
		{
			Log.d("Main Activity", Log.getStackTraceString(npe));	
		}
	}
}
