/*
 * Drawer callbacks that recolour and retitle the host activity's action bar and swap its main
 * fragment. Closing the drawer reads currentPosition to pick entries from actionBarColors and
 * actionBarTitles, then replaces the main_fragment container with currentFragment under
 * fragmentTag, using a fade. Opening it switches to the dashboard colour and the app name, and
 * hides the soft keyboard. The activity must set currentPosition and currentFragment before the
 * drawer closes, since both are read here.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selvetra.vnyl.icons.theme.R;

class DrawerToggle extends ActionBarDrawerToggle {

    final MainActivity activity;

    /**
     * activity is the object whose fields are read and written; hostActivity, layout and the three
     * resource ids are passed to the support toggle's constructor.
     */
    DrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout layout, int drawerImageRes,
                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, layout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    // Restores the current section's colour and title, then shows its fragment
    @Override
    public void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        // Positions 0 to 8 each run the same two steps; any other position leaves the bar's colour
        // and title unchanged. Each colour string must be accepted by Color.parseColor, for
        // example "#3F51B5"; otherwise it throws IllegalArgumentException.
        switch (activity.currentPosition) {
            case 0:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;

            case 1:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;

            case 2:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;

            case 3:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;

            case 4:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;

            case 5:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;

            case 6:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;

            case 7:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;

            case 8:
                activity.setActionBarColor(Color.parseColor(activity.actionBarColors[activity.currentPosition]));
                activity.actionBar.setTitle(activity.actionBarTitles[activity.currentPosition]);
                break;
        }

        // Without a fragment, nothing is shown and only an error is logged. The transaction is the
        // same whether or not the position is 8.
        if(activity.currentFragment != null) {
            if(activity.currentPosition != 8) {
                activity.fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.main_fragment,activity.currentFragment,activity.fragmentTag).commit();
            } else if(activity.currentPosition == 8) {
                activity.fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.main_fragment,activity.currentFragment,activity.fragmentTag).commit();
            }
        } else {
            Log.e("Error", "Fragment is null");
        }
    }

    // Shows the main dashboard colour and title and hides the soft keyboard
    @Override
    public void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
        activity.setActionBarColor(Color.parseColor(activity.getResources().getString(R.color.dashboard_actionbar_main)));
        activity.actionBar.setTitle(activity.getResources().getString(R.string.app_name));
        // With no focused view, v is null and getWindowToken throws. The catch logs this, so the
        // drawer still opens normally. The looked-up manager is stored on the activity.
        View v = activity.getCurrentFocus();
        try {
            activity.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch(NullPointerException e) {
            Log.d("Main Activity", Log.getStackTraceString(e));
        }
    }
}
