/*
 * Applies the image at the adapter's downloadUrl as the system wallpaper, so downloadUrl must be
 * set before execute. onPreExecute shows a spinner and stores the WallpaperManager on the adapter.
 * doInBackground loads the full bitmap through the shared ImageLoader, sets it, and records the
 * outcome in wallpaperApplied. onPostExecute dismisses the spinner and picks a toast from that
 * flag.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;

class SetWallpaperTask extends AsyncTask<String, Integer, String> {

    final WallpaperAdapter wallpaperAdapter;
    ProgressDialog progressDialog;

    SetWallpaperTask(WallpaperAdapter wallpaperAdapter) {
        this.wallpaperAdapter = wallpaperAdapter;
    }

    @Override
    protected void onPreExecute() {

        progressDialog = new ProgressDialog(wallpaperAdapter.context);
        progressDialog.setMessage("Setting Wallpaper ...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        wallpaperAdapter.wallpaperManager = WallpaperManager.getInstance(wallpaperAdapter.context);

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        // Uses ARGB_8888 and no memory caching for the single full-size bitmap, unlike the RGB_565
        // options the adapter uses for list thumbnails.
        DisplayImageOptions wallpaperOptions = new DisplayImageOptions.Builder().delayBeforeLoading(10).bitmapConfig(
                Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).build();

        // loadImageSync blocks until the image is decoded, which is why it runs in doInBackground.
        // A null result is handled below as a failure.
        Bitmap wallpaperBitmap = wallpaperAdapter.imageLoader.loadImageSync(wallpaperAdapter.downloadUrl,
                wallpaperOptions);

        try {

            int height = wallpaperAdapter.metrics.heightPixels;
            int width = wallpaperAdapter.metrics.widthPixels;

            if (wallpaperBitmap != null) {

                // setBitmap can throw IOException. That skips the remaining calls and marks the
                // attempt as failed.
                wallpaperAdapter.wallpaperManager.setBitmap(wallpaperBitmap);

                wallpaperAdapter.wallpaperManager.setWallpaperOffsetSteps(1, 1);

                // Requests a desired wallpaper size equal to the current screen width and height
                // from the metrics captured when the adapter was built.
                wallpaperAdapter.wallpaperManager.suggestDesiredDimensions(width, height);

                wallpaperAdapter.wallpaperApplied = true;

            } else {

                wallpaperAdapter.wallpaperApplied = false;
            }

        } catch (IOException e) {

            wallpaperAdapter.wallpaperApplied = false;
            Log.d("WallpaperAdapter", Log.getStackTraceString(e));
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {

        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            Log.d("WallpaperAdapter", Log.getStackTraceString(e));
        }

        try {

            // wallpaperApplied is written only by doInBackground, so it reflects this run.
            if (wallpaperAdapter.wallpaperApplied) {
                Toast toast = Toast.makeText(wallpaperAdapter.context, "Wallpaper Applied",
                        Toast.LENGTH_SHORT);
                toast.show();
            } else {
                Toast toast = Toast.makeText(wallpaperAdapter.context, "Unable to Apply Wallpaper",
                        Toast.LENGTH_SHORT);
                toast.show();
            }

        } catch (NullPointerException e) {
            Log.d("WallpaperAdapter", Log.getStackTraceString(e));
        }

        super.onPostExecute(result);
    }
}
