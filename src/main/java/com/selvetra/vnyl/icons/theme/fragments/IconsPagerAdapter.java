/*
 * Fragment pager adapter that maps each pager position to a newInstance of one icon picker
 * fragment, passing the position along. It returns the matching titles entry as that tab's label.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvetra.vnyl.icons.theme.iconpicker.AppDrawerIconsFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.AppsIconsFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.DatesIconFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.GamesIconFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.IconsAlternateFragment;
import com.selvetra.vnyl.icons.theme.iconpicker.NewlyIconFragment;

/**
 * Supplies the six icon category tabs; positions follow the order of the icon_tabs titles.
 */
class IconsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed directly by position in getPageTitle.
     */
    private final String[] titles;

    IconsPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return NewlyIconFragment.newInstance(position);
            case 1:
                return AppsIconsFragment.newInstance(position);
            case 2:
                return GamesIconFragment.newInstance(position);
            case 3:
                return DatesIconFragment.newInstance(position);
            case 4:
                return AppDrawerIconsFragment.newInstance(position);
            // Position 5, and any higher position, gets the alternate icons tab.
            default:
                return IconsAlternateFragment.newInstance(position);
        }
    }

    @Override
    public int getCount() {
        // Fixed at six to match the cases above; titles needs at least six entries, or
        // getPageTitle throws for the last tabs.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
