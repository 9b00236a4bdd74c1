/*
 * Shows report rows from a fixed ReportEntry array, each with a button whose tap stores the row
 * index in action and calls runAction. Index 0 fills the shared fields activityLines, cacheDir and
 * launcherIntent, then starts ActivityListTask with this adapter; index 1 opens an email chooser
 * prefilled with device details. Any other index does nothing. compressFile zips one file and logs
 * any failure instead of throwing it.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.ReportEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReportBugsAdapter extends ArrayAdapter {
    /**
     * action holds the row index last set by ReportClickListener; runAction switches on it.
     */
    int layoutRes, action;
    ReportEntry[] reportItems;
    Context context;
    Intent launcherIntent;
    List<ResolveInfo> entries;
    /**
     * These fields stay null until runAction case 0 sets them, just before ActivityListTask is
     * started with this adapter.
     */
    ArrayList<String> activityLines;
    File zipFile, activityListFile, cacheDir;

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public ReportEntry getItemAt(int i) {
        return reportItems[i];
    }

    public ReportBugsAdapter(Context activity, int resource, ReportEntry[] reportEntries) {
        super(activity, resource, reportEntries);
        this.context = activity;
        this.layoutRes = resource;
        this.reportItems = reportEntries;
    }

    @Override
    public int getCount() {
        // The row count is the fixed array length; rows never change after construction.
        return reportItems.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ActivityViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.reportbugs_item_list, null);
            holder = new ActivityViewHolder(this);
            // Create Holder Layout
            holder.titleView = (TextView) convertView.findViewById(R.id.report_title);
            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.report_desc);
            holder.actionButton = (Button) convertView.findViewById(R.id.button_report);
            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder) convertView.getTag();
        }
        // A new listener per bind keeps a recycled button tied to the row it now shows.
        ReportClickListener clickListener = new ReportClickListener(this, position);
        holder.actionButton.setOnClickListener(clickListener);

        // Set Text and description
        ReportEntry item = reportItems[position];
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.description);
        holder.actionButton.setText(item.buttonText);
        return convertView;
    }

    final void runAction() {
        switch (action) {
            case 0:
                activityLines = new ArrayList();
                // Use the external cache directory, falling back to internal storage
                try {
                    // getExternalCacheDir returns null when external storage is unavailable, so
                    // toString throws NullPointerException and the internal cache directory is
                    // used instead.
                    cacheDir = new File(context.getExternalCacheDir().toString());
                } catch (NullPointerException npe) {
                    cacheDir = new File(context.getCacheDir().toString());
                    Log.d("ReportBugsAdapter", Log.getStackTraceString(npe));
                }
                // ACTION_MAIN with CATEGORY_LAUNCHER matches the entry activities that appear in a
                // home screen's app list.
                launcherIntent = new Intent(Intent.ACTION_MAIN);
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                ActivityListTask aTask = new ActivityListTask(this);
                aTask.execute();
                break;
            case 1:
                // Report Bugs to Email
                String manufacturer;
                String model;
                String product;
                String release;
                // Starts as null so the report shows "App Version : null" when the package lookup
                // fails.
                String appVersionName = null;
                int vWidth, vHeight;
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                vHeight = displayMetrics.heightPixels;
                vWidth = displayMetrics.widthPixels;
                manufacturer = Build.MANUFACTURER;
                model = Build.MODEL;
                product = Build.PRODUCT;
                release = Build.VERSION.RELEASE;
                try {
                    appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d("ReportBugsAdapter", Log.getStackTraceString(e));
                }
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugreports@mail.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Report Bugs");
                // One "label : value" line per detail; for example a 1080 by 1920 screen gives
                // "Screen Resolution : 1080 x 1920 pixels", and the body ends with a blank line.
                i.putExtra(Intent.EXTRA_TEXT, "Manufacturer : " + manufacturer + "\n" + "Model : " + model + "\n" + "Product : " + product + "\n" + "Screen Resolution : " + vWidth + " x " + vHeight + " " + "pixels" + "\n" + "Android Version : " + release + "\n" + "App Version : " + appVersionName + "\n" + "\n");
                context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.email_client)));
                break;
        }
    }

    public void compressFile(String inPath, String outPath) {
        // 80000 bytes, used for both the read buffer and the buffered input stream.
        final int BUFFER = 80000;
        BufferedInputStream in = null;
        ZipOutputStream out = null;
        try {
            // The output is opened first, so if the input then fails to open, the finally block
            // closes an archive that has no entry.
            FileOutputStream fos = new FileOutputStream(outPath);
            out = new ZipOutputStream(new BufferedOutputStream(
                    fos));
            byte data[] = new byte[BUFFER];
            FileInputStream fi = new FileInputStream(inPath);
            in = new BufferedInputStream(fi, BUFFER);
            // The entry is named after the last path segment: "/a/b/list.txt" gives "list.txt";
            // with no slash, lastIndexOf returns -1, plus 1 is 0, and the whole path is used.
            ZipEntry entry = new ZipEntry(inPath.substring(
                    inPath.lastIndexOf("/") + 1));
            out.putNextEntry(entry);
            int count;
            // Copies up to BUFFER bytes per read until read returns -1 at end of input.
            while ((count = in.read(data, 0, BUFFER)) != -1) {
                out.write(data, 0, count);
            }
            in.close();
            out.close();

        } catch (Exception e) {
            // Every failure is only logged; callers get no signal and must check the output file
            // themselves.
            Log.d("ReportBugsAdapter", Log.getStackTraceString(e));
        } finally {
            // Closes what a failure left open; closing a closed stream again does nothing.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

}
