/*
 * Saves one wallpaper into a Pictures subfolder named after the app, keeping every input and
 * result in WallpaperAdapter fields. The adapter's downloadUrl and wallpaperName must be set
 * before execute. onPreExecute, on the UI thread, picks a cache directory and derives both file
 * paths. doInBackground fetches the image into the cache and calls moveWallpaperFile, which sets
 * copySucceeded. onPostExecute chooses a toast from sdkVersion, alreadyDownloaded and
 * copySucceeded, and asks the media scanner to index the saved picture.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.selvetra.vnyl.icons.theme.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadWallpaperTask extends AsyncTask<String, Integer, String> {

    final WallpaperAdapter wallpaperAdapter;
    /**
     * Horizontal bar running from 0 to 100, advanced from onProgressUpdate with the percentage
     * published by doInBackground.
     */
    ProgressDialog progressDialog;

    DownloadWallpaperTask(WallpaperAdapter wallpaperAdapter) {
        this.wallpaperAdapter = wallpaperAdapter;
    }

    @Override
    protected void onPreExecute() {

        progressDialog = new ProgressDialog(wallpaperAdapter.context);
        progressDialog.setMessage("Downloading Wallpaper ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        try {

            // getExternalCacheDir returns null when shared storage is unavailable. Calling
            // toString on that null throws the NullPointerException caught below, which switches
            // to the internal cache directory.
            wallpaperAdapter.cacheDir = new File(wallpaperAdapter.context
                    .getExternalCacheDir().toString());

        } catch (NullPointerException e) {

            wallpaperAdapter.cacheDir = new File(wallpaperAdapter.context
                    .getCacheDir().toString());
            Log.d("WallpaperAdapter", Log.getStackTraceString(e));
        }

        // The name comes straight from the wallpaper's name, so characters not allowed in file
        // names break the path.
        wallpaperAdapter.fileName = wallpaperAdapter.wallpaperName + ".jpg";
        // For a wallpaperName of "Sky" this gives <cacheDir>/Sky.jpg, and pictureFile below
        // becomes <external root>/Pictures/<app_name>/Sky.jpg.
        wallpaperAdapter.cachedFile = new File(wallpaperAdapter.cacheDir.toString()
                + "/" + wallpaperAdapter.fileName);

        wallpaperAdapter.picturesDir = new File(Environment
                .getExternalStorageDirectory().toString() + "/Pictures/"
                + wallpaperAdapter.context.getResources().getString(R.string.app_name));
        wallpaperAdapter.pictureFile = new File(wallpaperAdapter.picturesDir.toString()
                + "/" + wallpaperAdapter.fileName);

        super.onPreExecute();
    }

    // Downloads into the cache and moves the file to Pictures; a cached copy is
    // moved without downloading, a copy already in Pictures is left as it is
    @Override
    protected String doInBackground(String... params) {
        // A file already in Pictures takes priority only when no cached copy exists. In that case
        // nothing is moved and copySucceeded keeps whatever value an earlier call left.
        if (!wallpaperAdapter.cachedFile.exists()) {

            if (!wallpaperAdapter.pictureFile.exists()) {

                wallpaperAdapter.alreadyDownloaded = false;

                InputStream input = null;
                OutputStream output = null;
                try {

                    // The length is read from this connection, while the bytes come through
                    // url.openStream below, which opens its own connection.
                    URL url = new URL(wallpaperAdapter.downloadUrl);

                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // This is -1 when the server sends no length; progress is then not shown.
                    int lengthOfFile = connection.getContentLength();

                    input = new BufferedInputStream(url.openStream());
                    output = new FileOutputStream(wallpaperAdapter.cachedFile);

                    byte[] data = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {

                        total += count;

                        if (lengthOfFile > 0) {
                            // total is a long, so total * 100 cannot overflow for large files. For
                            // example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25
                            // percent.
                            publishProgress((int) ((total * 100) / lengthOfFile));
                        }

                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception e) {
                    Log.d("WallpaperAdapter", Log.getStackTraceString(e));
                    // A failed download is dropped, so no partial file is moved into Pictures.
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    } catch (IOException ignored) {
                    }
                    wallpaperAdapter.cachedFile.delete();
                }

                // Runs even if the download failed; the missing cache file then leaves
                // copySucceeded false.
                wallpaperAdapter.moveWallpaperFile(wallpaperAdapter.cacheDir.toString(), wallpaperAdapter.fileName,
                        wallpaperAdapter.picturesDir.toString());

            } else {

                // Only the flag is set. onPostExecute then shows "Already Downloaded" whatever
                // copySucceeded holds.
                wallpaperAdapter.alreadyDownloaded = true;
            }

        } else {

            // A cached copy is moved, but it still counts as already downloaded, so a successful
            // move shows "Already Downloaded" rather than "Wallpaper Saved".
            wallpaperAdapter.alreadyDownloaded = true;
            wallpaperAdapter.moveWallpaperFile(wallpaperAdapter.cacheDir.toString(), wallpaperAdapter.fileName,
                    wallpaperAdapter.picturesDir.toString());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        // Runs on the UI thread; progress[0] is the 0 to 100 percentage from doInBackground.
        progressDialog.setProgress(progress[0]);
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

            // This check comes first, so on API 17 this message is shown whatever happened to the
            // file.
            if (wallpaperAdapter.sdkVersion == 17) {

                Toast toast = Toast
                        .makeText(
                                wallpaperAdapter.context,
                                "Unable to Save Wallpaper into Your Phone Because of Android Security on API 17 (4.2.x) ...",
                                Toast.LENGTH_LONG);
                toast.show();

            } else if (!wallpaperAdapter.alreadyDownloaded
                    && wallpaperAdapter.copySucceeded) {

                Toast toast = Toast.makeText(wallpaperAdapter.context, "Wallpaper Saved",
                        Toast.LENGTH_SHORT);
                toast.show();

                // The scan broadcast lets gallery apps pick up the new file in Pictures.
                wallpaperAdapter.context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .fromFile(wallpaperAdapter.pictureFile)));

            } else if (wallpaperAdapter.alreadyDownloaded
                    && wallpaperAdapter.copySucceeded) {

                Toast toast = Toast.makeText(wallpaperAdapter.context,
                        "Wallpaper Already Downloaded", Toast.LENGTH_SHORT);
                toast.show();

                wallpaperAdapter.context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .fromFile(wallpaperAdapter.pictureFile)));

            } else {

                // Reached when copySucceeded is false. With alreadyDownloaded set, this means
                // either the picture already existed or a cached copy failed to move, and the scan
                // is still requested.
                if (wallpaperAdapter.alreadyDownloaded) {

                    Toast toast = Toast.makeText(
                            wallpaperAdapter.context,
                            "Wallpaper Already Downloaded",
                            Toast.LENGTH_SHORT);
                    toast.show();

                    wallpaperAdapter.context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(wallpaperAdapter.pictureFile)));

                } else {

                    // Only a fresh download whose move into Pictures failed ends here.
                    Toast toast = Toast.makeText(wallpaperAdapter.context,
                            "Unable to Save Wallpaper into Your Phone",
                            Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

        } catch (NullPointerException e) {
            // A NullPointerException while building the toasts or the broadcast is logged instead
            // of thrown.
            Log.d("WallpaperAdapter", Log.getStackTraceString(e));
        }

        super.onPostExecute(result);
    }
}
