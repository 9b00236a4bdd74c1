/*
 * Holds the looked-up child views of one inflated launcher row, so getView can find them again
 * through the row view's tag.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class CardHolder {
    TextView launcherName, supportText, applyButton, installedStatus;
    ImageView iconView, supportIcon;
    final LauncherThemeAdapter adapter;

    public CardHolder(LauncherThemeAdapter adapter) {
        this.adapter = adapter;
    }

}
