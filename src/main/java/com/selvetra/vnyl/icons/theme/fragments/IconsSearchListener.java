/*
 * Query listener that forwards each text change to the static adapter of the icon tab at the
 * pager's current position. On submit it only removes focus from the search field. IconsFragment
 * also calls onQueryTextChange directly on a page change, which applies the current query to the
 * newly shown tab.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.util.Log;

import com.selvetra.vnyl.icons.theme.iconpicker.AppDrawerIconsFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.AppsIconsFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.DatesIconFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.GamesIconFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.IconsAlternateFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.NewlyIconFragment;

/**
 * Filters the icon tab currently shown in the pager as the query text changes.
 */
class IconsSearchListener implements android.support.v7.widget.SearchView.OnQueryTextListener
{
    final IconsFragment fragment;

    IconsSearchListener(IconsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Each tab's adapter is static and stays null until that tab has been built.
            switch (fragment.viewPager.getCurrentItem()) {
                case 0:
                    NewlyIconFragment.adapter.filter(newText);
                    break;
                case 1:
                    AppsIconsFragment.adapter.filter(newText);
                    break;
                case 2:
                    GamesIconFragment.adapter.filter(newText);
                    break;
                case 3:
                    DatesIconFragment.adapter.filter(newText);
                    break;
                case 4:
                    AppDrawerIconsFragment.adapter.filter(newText);
                    break;
                case 5:
                    IconsAlternateFragment.adapter.filter(newText);
                    break;
            }
        } catch(NullPointerException e) {
            Log.d("FragmentIcons", Log.getStackTraceString(e));
        }
        // Returning true marks the text change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        IconsFragment.searchView.clearFocus();
        // True tells SearchView the submit was handled, so it does not run its default search
        // action.
        return true;
    }
}
