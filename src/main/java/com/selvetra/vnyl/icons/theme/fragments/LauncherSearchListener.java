/*
 * Query listener that passes each text change to the fragment's adapter filter and, on submit,
 * only removes focus from the field.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.util.Log;

/**
 * Filters the launcher list live as the query text changes.
 */
class LauncherSearchListener implements android.support.v7.widget.SearchView.OnQueryTextListener
{
    final LauncherFragment fragment;

    LauncherSearchListener(LauncherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            fragment.adapter.filter(newText);
        } catch(NullPointerException e) {
            Log.d("FragmentLauncher", Log.getStackTraceString(e));
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        LauncherFragment.searchView.clearFocus();
        return true;
    }
}
