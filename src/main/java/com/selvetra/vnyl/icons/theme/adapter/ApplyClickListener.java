/*
 * Handles a tap on a row's apply button: it copies that row's name and index into the adapter's
 * appName and selectedPosition, then calls applyTheme, which reads both.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.view.View;

import com.selvetra.vnyl.icons.theme.models.Option;

class ApplyClickListener implements View.OnClickListener {
    private final int position;
    final LauncherThemeAdapter adapter;

    ApplyClickListener(LauncherThemeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.appName = ((Option) adapter.items.get(position)).getName();
        adapter.selectedPosition = position;

        adapter.applyTheme();
    }
}
