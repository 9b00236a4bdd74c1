package com.selvetra.vnyl.icons.theme.iconpicker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Kept in each grid cell's tag so that recycled cells skip the findViewById lookups.
 */
public class AppDrawerIconHolder {
    final AppDrawerIconAdapter adapter;
    ImageView icon;
    TextView name;

    public AppDrawerIconHolder(AppDrawerIconAdapter adapter) {
        this.adapter = adapter;
    }
}
