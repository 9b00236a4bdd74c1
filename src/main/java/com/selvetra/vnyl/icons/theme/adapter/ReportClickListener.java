/*
 * Turns a tap on a report row into an action: the row's position becomes the adapter's action
 * code, then runAction switches on it.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.view.View;

class ReportClickListener implements View.OnClickListener {
    private final int position;
    final ReportBugsAdapter adapter;

    ReportClickListener(ReportBugsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.action = position;
        adapter.runAction();
    }
}
