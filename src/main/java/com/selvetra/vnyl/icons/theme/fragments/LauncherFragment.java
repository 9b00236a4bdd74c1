/*
 * Fragment that builds a card list of eighteen launchers from five parallel arrays and asks the
 * package manager whether each launcher is installed. It wraps every row as an Option for
 * LauncherThemeAdapter. Its options menu adds a search field whose listener filters that adapter.
 * onPause saves the query into the activity's intent and then clears the field. The adapter field
 * is package-visible because LauncherSearchListener calls filter on it.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.adapter.LauncherThemeAdapter;
import com.selvetra.vnyl.icons.theme.models.Option;

import java.util.ArrayList;

/**
 * Searchable list of supported launchers; each card shows whether the launcher is installed and
 * whether the theme can be applied directly.
 */
public class LauncherFragment extends Fragment {

    /**
     * Static so that MainActivity and LauncherSearchListener can reach it; it holds the view from
     * the most recent menu.
     */
    public static SearchView searchView;
    private ListView listView;
    private String[] names, packages;
    private boolean[] direct;
    /**
     * Drawable resource ids; Holo Launcher and Holo Launcher HD share the same icon but have
     * different backgrounds.
     */
    private int[] icons, backgrounds;
    /**
     * Option rows in the order of names, handed to the adapter.
     */
    private ArrayList items;
    /**
     * Null until onActivityCreated; LauncherSearchListener catches the resulting
     * NullPointerException if the search field fires earlier.
     */
    LauncherThemeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_launcher, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.launcher_list);

        // Parallel arrays indexed together. The names must match the case labels of
        // LauncherThemeAdapter.applyTheme() and the packages the ones it sets.
        names = new String[] {"GO Launcher EX", "Solo Launcher", "Aviate Launcher", "ADW Launcher",
                "Inspire Launcher", "Atom Launcher", "Smart Launcher", "Action Launcher",
                "Nemus Launcher", "Mini Launcher", "Holo Launcher", "Apex Launcher", "Nine Launcher",
                "Holo Launcher HD", "KK Launcher", "Epic Launcher", "Next Launcher", "Nova Launcher"};
        packages = new String[] {"com.gau.go.launcherex", "home.solo.launcher.free", "com.tul.aviate",
                "org.adw.launcher", "com.bam.android.inspirelauncher", "com.dlto.atom.launcher",
                "ginlemon.flowerfree", "com.actionlauncher.playstore", "com.nemustech.launcher",
                "com.jiubang.go.mini.launcher", "com.mobint.hololauncher", "com.anddoes.launcher",
                "com.gridappsinc.launcher.free", "com.mobint.hololauncher.hd", "com.kk.launcher",
                "com.epic.launcher", "com.gtp.nextlauncher", "com.teslacoilsw.launcher"};
        // false for the launchers that only open their settings and ask for a manual apply.
        direct = new boolean[] {true, true, true, true, true, true, true, true, false, false, false,
                true, true, false, true, false, true, true};
        // Index i means the same launcher in every array; for example, index 11 is Apex Launcher,
        // com.anddoes.launcher, direct apply true, the apexlauncher icon and the apex background.
        icons = new int[] {R.drawable.golauncher, R.drawable.sololauncher, R.drawable.yahoo_aviate_launcher,
                R.drawable.adwlauncher, R.drawable.inspire_launcher, R.drawable.atomlauncher,
                R.drawable.smart, R.drawable.actionlauncher_3, R.drawable.launcher_nemus,
                R.drawable.launcher_mini, R.drawable.holo_launcher, R.drawable.apexlauncher,
                R.drawable.nine_launcher, R.drawable.holo_launcher, R.drawable.kk_launcher,
                R.drawable.epic_launcher, R.drawable.nextlauncher, R.drawable.nova};
        backgrounds = new int[] {R.drawable.launcher_back_go, R.drawable.launcher_back_solo,
                R.drawable.launcher_back_aviate, R.drawable.launcher_back_adw,
                R.drawable.launcher_back_inspire, R.drawable.launcher_back_atom,
                R.drawable.launcher_back_smart, R.drawable.launcher_back_action,
                R.drawable.launcher_back_nemus, R.drawable.launcher_back_mini,
                R.drawable.launcher_back_holo, R.drawable.launcher_back_apex,
                R.drawable.launcher_back_nine, R.drawable.launcher_back_holohd,
                R.drawable.launcher_back_kk, R.drawable.launcher_back_epic,
                R.drawable.launcher_back_next, R.drawable.launcher_back_nova};

        items = new ArrayList();
        // The loop runs to names.length, so every other array must be at least as long; a shorter
        // array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; i++) {
            boolean installed = isInstalled(packages[i]);
            // Next Launcher also counts as installed when only its trial is present.
            if (names[i].equals("Next Launcher")) {
                installed = installed || isInstalled("com.gtp.nextlauncher.trial");
            }
            // Option takes the name, direct flag, installed flag, icon and background in that
            // order.
            items.add(new Option(names[i], direct[i], installed, icons[i], backgrounds[i]));
        }

        // Created only after items is complete, so the adapter starts with all eighteen rows.
        adapter = new LauncherThemeAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that is turned
     * into false; flags 0 asks for no extra details. Each missing launcher logs a stack trace at
     * debug level.
     */
    private boolean isInstalled(String packageName) {
        try {
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("FragmentLauncher", Log.getStackTraceString(e));
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // This callback runs because onCreateView called setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);

        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setVisible(true);

        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Search Launcher");
        // A new listener each time, bound to this fragment so it can reach adapter.
        searchView.setOnQueryTextListener(new LauncherSearchListener(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_search:
                // Expands the collapsed field so the user can type right away.
                searchView.setIconified(false);
                return true;
            default:
                break;
        }
        // false lets the activity or other fragments handle any other menu item.
        return false;
    }

    // Keeps the current query in the activity's intent and clears the search field
    @Override
    public void onPause() {
        try {
            // When no menu has been created yet, searchView is null and the catch below takes the
            // NullPointerException, so super.onPause() still runs.
            getActivity().getIntent().putExtra("search", searchView.getQuery().toString());
            // Passing false means the cleared text is not submitted; the text change still reaches
            // onQueryTextChange, which resets the filter.
            searchView.setQuery("", false);
            searchView.clearFocus();
        } catch(NullPointerException e) {
            Log.d("FragmentLauncher", Log.getStackTraceString(e));
        }
        super.onPause();
    }
}
