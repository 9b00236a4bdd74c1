/*
 * Lists AppInfo wallpapers and also holds the state shared by the per-row listeners and both
 * AsyncTasks. getView binds name, author and an asynchronously loaded thumbnail, then wires
 * DownloadClickListener to the options button and ResizeClickListener to the thumb-up view. The
 * options popup calls onMenuItemClick, which starts DownloadWallpaperTask or SetWallpaperTask.
 * Those tasks read downloadUrl and wallpaperName from the last options click and write back file
 * paths and result flags. Only one selection and one set of results is held per adapter at a time.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class WallpaperAdapter extends ArrayAdapter implements PopupMenu.OnMenuItemClickListener {

    /**
     * Captured once in the constructor. thumbHeight is derived from it, and its width and height
     * are used when resizing rows and setting the wallpaper.
     */
    DisplayMetrics metrics;

    Context context;
    ArrayList items;

    int thumbHeight;
    private float thumbHeightPx;

    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    /**
     * Set by DownloadWallpaperTask.doInBackground and read in its onPostExecute to choose the
     * toast.
     */
    boolean alreadyDownloaded;
    /**
     * Written only by moveWallpaperFile: true after a full copy, false on any exception.
     */
    boolean copySucceeded;

    boolean wallpaperApplied;
    WallpaperManager wallpaperManager;

    /**
     * Holds the most recently started download. Each new download replaces the reference.
     */
    public AsyncTask downloadTask;
    File cacheDir;
    File cachedFile;
    File picturesDir;
    File pictureFile;
    String fileName;

    public AsyncTask setWallpaperTask;
    String downloadUrl;
    String wallpaperName;

    /**
     * Read by DownloadWallpaperTask to show its API 17 message.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;

    public WallpaperAdapter(Context context, int layoutRes, ArrayList items) {
        super(context, layoutRes, items);
        this.context = context;
        this.items = items;
        imageLoader = ImageLoader.getInstance();

        // RGB_565 uses 2 bytes per pixel instead of 4. Thumbnails are cached on disk but not in
        // memory.
        displayOptions = new DisplayImageOptions.Builder().delayBeforeLoading(10).bitmapConfig(
                Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).cacheOnDisk(true).build();

        metrics = context.getResources().getDisplayMetrics();
        // 160 dp in pixels, truncated to int. At density 2.625 this is 420 px, and at density 1.5
        // it is 240 px.
        thumbHeightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                metrics);
        thumbHeight = (int) thumbHeightPx;
    }

    public int getCount() {

        return items.size();
    }

    public Object getItem(int position) {

        return getWallpaper(position);
    }

    public AppInfo getWallpaper(int position) {

        // Unchecked cast: an item that is not an AppInfo throws ClassCastException here.
        return (AppInfo) items.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {

        WallpaperViewHolder holder;
        AppInfo wallpaper;

        if (view == null) {

            view = View.inflate(context, R.layout.wallpaper_item_list, null);

            holder = new WallpaperViewHolder(this);

            holder.thumbView = (ImageView) view
                    .findViewById(R.id.wall_thumb);

            holder.nameView = (TextView) view
                    .findViewById(R.id.wall_name);

            holder.authorView = (TextView) view
                    .findViewById(R.id.wall_author);

            holder.optionsButton = (ImageButton) view
                    .findViewById(R.id.wall_options);


            holder.thumbUpView = view.findViewById(R.id.wall_thumb_up);
            view.setTag(holder);

        } else {

            holder = (WallpaperViewHolder) view.getTag();

            // A recycled row goes back to the collapsed placeholder state
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, thumbHeight);
            holder.thumbView.setLayoutParams(params);
            holder.thumbView
                    .setImageResource(R.drawable.ic_wallpaper_default);
            holder.thumbView
                    .setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // ResizeClickListener reads this tag to keep the placeholder centred.
            holder.thumbView.setTag("default");
        }

        wallpaper = (AppInfo) items.get(position);

        holder.nameView.setText(wallpaper.getName());
        holder.authorView.setText(wallpaper.getAuthor());

        // The row shows the thumbnail; the full image URL is only used for download.
        imageLoader.displayImage(wallpaper.getThumbUrl(),
                holder.thumbView, displayOptions, new WallpaperLoadListener(
                        this, wallpaper, holder));

        // Fresh listeners are built on every bind, so a recycled row's controls act on the
        // wallpaper now shown in it, not the one it first held.
        DownloadClickListener dnListener = new DownloadClickListener(this,
                wallpaper, holder);

        ResizeClickListener resListener = new ResizeClickListener(this,
                holder);

        holder.optionsButton.setOnClickListener(dnListener);
        holder.thumbUpView.setOnClickListener(resListener);

        return view;
    }

    void showPopupMenu(View view) {

        // The menu is anchored to the clicked view, and this adapter receives the item clicks.
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_wallpaper, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Returns true when the item was handled and false for any id other than the two wallpaper
        // actions.
        boolean result = true;

        switch (item.getItemId()) {

            case R.id.menu_download:

                downloadWallpaper();

                break;

            case R.id.menu_setwall: {

                setWallpaper();

                break;
            }
            default:
                result = false;
                break;
        }

        return result;
    }

    public void downloadWallpaper() {

        // The tasks take no parameters and read the adapter's fields instead. Since API 11,
        // execute runs tasks one at a time on a shared serial background thread.
        downloadTask = new DownloadWallpaperTask(this).execute();
    }

    public void setWallpaper() {

        setWallpaperTask = new SetWallpaperTask(this).execute();
    }

    /**
     * Copies inputPath/inputFile to outputPath/inputFile in 1 KB chunks, then deletes the source.
     * copySucceeded becomes true only after the copy has been flushed and closed.
     */
    final void moveWallpaperFile(String inputPath, String inputFile,
                                 String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

            File dest = new File(outputPath);
            // If the directory cannot be created, opening the output stream fails with
            // FileNotFoundException, and copySucceeded ends up false.
            if (!dest.exists()) {
                dest.mkdirs();
            }

            in = new FileInputStream(inputPath + "/" + inputFile);
            out = new FileOutputStream(outputPath + "/" + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

            File sourceFile = new File(inputPath + "/" + inputFile);
            sourceFile.delete();
            copySucceeded = true;

        } catch (FileNotFoundException e) {

            // This also covers a missing source, such as a cache file deleted after a failed
            // download.
            copySucceeded = false;
            Log.d("WallpaperAdapter", Log.getStackTraceString(e));

        } catch (Exception e) {

            copySucceeded = false;
            Log.d("WallpaperAdapter", Log.getStackTraceString(e));

        } finally {

            // Closes what a failed copy left open; closing a closed stream again does nothing.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
