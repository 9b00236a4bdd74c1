/*
 * Fragment that inflates the report layout and, once the activity exists, fills its list with two
 * ReportEntry rows built from string resources. It hands those rows to ReportBugsAdapter, which
 * acts on each row's button.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.adapter.ReportBugsAdapter;
import com.selvetra.vnyl.icons.theme.models.ReportEntry;

/**
 * Bug report screen with two actions: send the activity list zip, or send a plain report mail.
 */
public class BugReportFragment extends Fragment {

    private ListView reportList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reportbugs, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        reportList = (ListView) getView().findViewById(R.id.report_list);
        // The row order is the action code of ReportBugsAdapter.runAction(): 0 activity list,
        // 1 report mail.
        ReportEntry[] entries = new ReportEntry[] {
                new ReportEntry(getResources().getString(R.string.report_activitylist_title),
                        getResources().getString(R.string.report_activitylist_desc),
                        getResources().getString(R.string.report_activitylist_button)),
                new ReportEntry(getResources().getString(R.string.report_mail_title),
                        getResources().getString(R.string.report_mail_desc),
                        getResources().getString(R.string.report_mail_button))};
        // Built anew on each onActivityCreated, so a recreated fragment rebuilds both rows from
        // the current resources.
        reportList.setAdapter(new ReportBugsAdapter(getActivity(), R.layout.reportbugs_item_list, entries));
    }
}
