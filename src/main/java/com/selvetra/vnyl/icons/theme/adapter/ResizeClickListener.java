/*
 * Handles clicks on a wallpaper row's thumb-up view by resizing that row's thumbnail, using the
 * adapter's thumbHeight and display metrics. The ImageView's tag picks the scale type. getView or
 * WallpaperLoadListener sets the tag to "default" or "wallpaper", so the placeholder stays centred
 * while a loaded image is stretched when expanded and cropped when collapsed.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class ResizeClickListener implements View.OnClickListener {

    final WallpaperAdapter wallpaperAdapter;
    private final WallpaperViewHolder holder;

    ResizeClickListener(WallpaperAdapter wallpaperAdapter, WallpaperViewHolder holder) {
        this.wallpaperAdapter = wallpaperAdapter;
        this.holder = holder;
    }

    // Toggles the thumbnail between its collapsed height and a square, screen-wide preview
    @Override
    public void onClick(View view) {

        // The state is judged from the measured height. A view of any other height, including 0
        // before layout, counts as expanded and gets collapsed.
        if (holder.thumbView.getHeight() == wallpaperAdapter.thumbHeight) {

            // On a screen 1080 px wide, the thumbnail becomes 1080 px tall.
            int height = wallpaperAdapter.metrics.widthPixels;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            holder.thumbView.setLayoutParams(params);

            try {

                // A freshly inflated row has no tag until its image loads. getTag() then returns
                // null and equals throws, and the catch falls back to CENTER_INSIDE.
                if (holder.thumbView.getTag().equals("default")) {
                    holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    holder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

            } catch (NullPointerException e) {
                holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Log.d("WallpaperAdapter", Log.getStackTraceString(e));
            }

        } else {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    wallpaperAdapter.thumbHeight);
            holder.thumbView.setLayoutParams(params);

            try {

                if (holder.thumbView.getTag().equals("default")) {
                    holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    // CENTER_CROP matches the scale type WallpaperLoadListener sets for a loaded
                    // thumbnail in its collapsed size.
                    holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            } catch (NullPointerException e) {
                holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Log.d("WallpaperAdapter", Log.getStackTraceString(e));
            }

        }
    }
}
