/*
 * Searchable list of help questions and answers. onCreateView turns on the options menu.
 * onActivityCreated pairs the question and answer string arrays into QuestionItem rows for a
 * HelpAdapter. onCreateOptionsMenu places a search view in the action bar, and HelpSearchListener
 * passes its text changes to that adapter. The search view sits in a static field so the listener
 * can reach it; onPause keeps the query in the activity's intent and empties the field.
 */
package com.selvetra.vnyl.icons.theme.fragments;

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
import com.selvetra.vnyl.icons.theme.adapter.HelpAdapter;
import com.selvetra.vnyl.icons.theme.models.QuestionItem;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

    /**
     * Static, so it is shared by every HelpFragment instance and outlives any one of them; it
     * stays null until the options menu is created.
     */
    public static SearchView searchView;
    private ListView listView;
    private String[] questions;
    private String[] answers;
    private ArrayList items;
    HelpAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.help_list);

        questions = getActivity().getResources().getStringArray(R.array.question);
        answers = getActivity().getResources().getStringArray(R.array.answer);

        items = new ArrayList();

        // Pairs entries by index, so answers needs at least as many entries as questions, or
        // answers[i] throws ArrayIndexOutOfBoundsException; extra answers are ignored.
        for (int i = 0; i < questions.length; i++) {
            items.add(new QuestionItem(questions[i], answers[i]));
        }

        adapter = new HelpAdapter(getActivity(), items);
        listView.setAdapter(adapter);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);

        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setVisible(true);


        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Search Question");
        // Each text change in the field goes to the adapter's filter through this listener.
        searchView.setOnQueryTextListener(new HelpSearchListener(this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_search:
                // setIconified(false) expands the search field for input, and the item is reported
                // as handled.
                searchView.setIconified(false);
                return true;
            default:
                break;
        }
        return false;
    }

    // Keeps the current query in the activity's intent and clears the search field
    @Override
    public void onPause() {
        try {
            // Read before the field is cleared, so the "search" extra holds the last query. If the
            // menu was never built, searchView is null and the catch logs it.
            getActivity().getIntent().putExtra("search", searchView.getQuery().toString());
            searchView.setQuery("", false);
            searchView.clearFocus();
        } catch(NullPointerException e) {
            Log.d("FragmentHelp", Log.getStackTraceString(e));
        }
        super.onPause();
    }
}
