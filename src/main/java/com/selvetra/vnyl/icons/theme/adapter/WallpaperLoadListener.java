/*
 * Once a row's thumbnail finishes loading, sets the ImageView's scale type and the tag that
 * ResizeClickListener reads. Only successful loads are handled, so after a failed load the row
 * keeps whatever tag getView gave it.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.AppInfo;

class WallpaperLoadListener extends SimpleImageLoadingListener {

    final WallpaperAdapter wallpaperAdapter;
    private final AppInfo wallpaper;
    private final WallpaperViewHolder holder;

    WallpaperLoadListener(WallpaperAdapter wallpaperAdapter, AppInfo wallpaper, WallpaperViewHolder holder) {
        super();
        this.wallpaperAdapter = wallpaperAdapter;
        this.wallpaper = wallpaper;
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // Checks the wallpaper's thumbnail URL, not imageUri. An empty URL swaps in the
        // placeholder drawable and marks the view "default".
        if (wallpaper.getThumbUrl()
                .equals("")) {

            holder.thumbView
                    .setImageResource(R.drawable.ic_wallpaper_default);

            holder.thumbView
                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            holder.thumbView.setTag("default");

        } else {
            holder.thumbView
                    .setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Marks a real image, so ResizeClickListener uses FIT_XY when expanding and
            // CENTER_CROP when collapsing.
            holder.thumbView.setTag("wallpaper");
        }
    }
}
