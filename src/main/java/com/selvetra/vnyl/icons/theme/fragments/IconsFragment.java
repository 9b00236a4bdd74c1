package com.selvetra.vnyl.icons.theme.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selvetra.vnyl.icons.theme.R;

/**
 * Icon picker screen: a pager with one tab per icon category and a search field that filters the
 * tab on screen, and each tab a swipe brings in.
 */
public class IconsFragment extends Fragment {

    /**
     * Static so that MainActivity and IconsSearchListener can reach it; it holds the view from the
     * most recent menu.
     */
    public static SearchView searchView;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is never called and searchView stays null.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_icons_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewPager = (ViewPager) getView().findViewById(R.id.icons_pager);
        // The child manager keeps the tab fragments tied to this fragment's lifecycle.
        viewPager.setAdapter(new IconsPagerAdapter(getChildFragmentManager(),
                getResources().getStringArray(R.array.icon_tabs)));
        // A swipe brings in a tab that the field's query has not filtered yet.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // searchView is null until a menu has been built.
                if (searchView != null) {
                    new IconsSearchListener(IconsFragment.this).onQueryTextChange(searchView.getQuery().toString());
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);

        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setVisible(true);

        // Overwrites the static field each time the menu is built, so it points at the newest
        // view.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Search Icon");
        searchView.setOnQueryTextListener(new IconsSearchListener(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_search:
                // Tapping the menu item expands the search field.
                searchView.setIconified(false);
                return true;
            default:
                break;
        }
        // false lets the activity or other fragments handle the item.
        return false;
    }

    // Keeps the current query in the activity's intent and clears the search field
    @Override
    public void onPause() {
        // searchView is null if no menu was built yet; the exception is caught and logged.
        try {
            getActivity().getIntent().putExtra("search", searchView.getQuery().toString());
            // Clearing also fires onQueryTextChange with "", which resets the current tab's
            // filter. false means the empty query is not submitted.
            searchView.setQuery("", false);
            searchView.clearFocus();
        } catch(NullPointerException e) {
            Log.d("FragmentIcons", Log.getStackTraceString(e));
        }
        super.onPause();
    }
}
