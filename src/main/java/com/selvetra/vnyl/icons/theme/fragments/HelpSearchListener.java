/*
 * Links the help search box to the help list. Each text change filters the fragment's adapter, and
 * a submit only takes focus off the static search view.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.util.Log;

class HelpSearchListener implements android.support.v7.widget.SearchView.OnQueryTextListener
{
	final HelpFragment fragment;

    HelpSearchListener(HelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // The adapter is null until the fragment's onActivityCreated runs, so a change before
            // then is logged and ignored.
            fragment.adapter.filter(newText);
        } catch(NullPointerException e) {
            Log.d("FragmentHelp", Log.getStackTraceString(e));
        }
        // Both handlers return true, so the search view does not run its default action.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        HelpFragment.searchView.clearFocus();
        return true;
    }
}
