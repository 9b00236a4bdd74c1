/*
 * Caches a wallpaper row's thumbnail, name, author, options button and thumb-up view with its
 * WallpaperAdapter, so the click and load listeners can reach that row's views.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class WallpaperViewHolder {

    final WallpaperAdapter wallpaperAdapter;

    ImageView thumbView;
    TextView nameView;
    TextView authorView;
    ImageButton optionsButton;

    View thumbUpView;

    public WallpaperViewHolder(WallpaperAdapter wallpaperAdapter) {
        this.wallpaperAdapter = wallpaperAdapter;
    }
}
