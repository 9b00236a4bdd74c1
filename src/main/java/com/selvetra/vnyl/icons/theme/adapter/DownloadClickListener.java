/*
 * Handles clicks on a wallpaper row's options button: it records which wallpaper was chosen and
 * opens the adapter's popup menu, anchored to that button.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.view.View;

import com.selvetra.vnyl.icons.theme.models.AppInfo;

class DownloadClickListener implements View.OnClickListener {

    final WallpaperAdapter wallpaperAdapter;
    private final AppInfo wallpaper;
    private final WallpaperViewHolder holder;

    DownloadClickListener(WallpaperAdapter wallpaperAdapter, AppInfo wallpaper, WallpaperViewHolder holder) {
        this.wallpaperAdapter = wallpaperAdapter;
        this.wallpaper = wallpaper;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // These shared adapter fields are what DownloadWallpaperTask and SetWallpaperTask read
        // later, so the most recently clicked row decides what the menu actions act on.
        wallpaperAdapter.downloadUrl = wallpaper.getUrl();
        wallpaperAdapter.wallpaperName = wallpaper.getName();
        wallpaperAdapter.showPopupMenu(holder.optionsButton);
    }
}
