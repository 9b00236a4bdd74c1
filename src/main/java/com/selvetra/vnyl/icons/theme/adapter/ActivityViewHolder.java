/*
 * Caches a row's title, subtitle and button views together with the ReportBugsAdapter that owns
 * the row.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.widget.Button;
import android.widget.TextView;

public class ActivityViewHolder{

    final ReportBugsAdapter reportBugsAdapter;

    TextView titleView;
    TextView subtitleView;
    Button actionButton;

    public ActivityViewHolder(ReportBugsAdapter reportBugsAdapter) {
        this.reportBugsAdapter = reportBugsAdapter;
    }
}
