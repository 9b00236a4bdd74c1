/*
 * Caches a grid cell's image and label views; the holder is stored as the cell's tag, so reuse
 * skips lookups.
 */
package com.selvetra.vnyl.icons.theme.iconpicker;

import android.widget.ImageView;
import android.widget.TextView;

public class GamesIconViewHolder {
    final GamesIconAdapter adapter;
    ImageView icon;
    TextView name;

    public GamesIconViewHolder(GamesIconAdapter adapter) {
        this.adapter = adapter;
    }
}
