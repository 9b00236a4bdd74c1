/*
 * Holds one grid cell's icon and name views so recycled cells skip findViewById.
 */
package com.selvetra.vnyl.icons.theme.iconpicker;

import android.widget.ImageView;
import android.widget.TextView;

public class AppsIconHolder {
    final AppsIconAdapter adapter;
    ImageView icon;
    TextView name;

    public AppsIconHolder(AppsIconAdapter adapter) {
        this.adapter = adapter;
    }
}
