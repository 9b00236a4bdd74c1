/*
 * Every piece of state lives in fields of the ReportBugsAdapter, so the task reads and overwrites
 * that adapter's entries, activityLines, activityListFile and zipFile. onPreExecute and
 * onPostExecute run on the UI thread around doInBackground. The background step queries matching
 * activities, turns each one into a text block, stores the blocks in a binary cache file and has
 * the adapter compress it. The final step collects device details and starts a send intent that
 * carries them and the archive.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selvetra.vnyl.icons.theme.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the list of launcher activities, writes it to a cache file, zips it and opens a mail
 * chooser with the zip attached.
 */
class ActivityListTask extends AsyncTask<Void, Void, Void> {

    final ReportBugsAdapter reportBugsAdapter;
    /**
     * Created in onPreExecute and set back to null once onPostExecute has dismissed it.
     */
    private ProgressDialog progressDialog = null;

    ActivityListTask(ReportBugsAdapter reportBugsAdapter) {
        this.reportBugsAdapter = reportBugsAdapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses it
        // after the background work ends.
        progressDialog = ProgressDialog.show(reportBugsAdapter.context, null,
                "Building Activity List ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The result replaces the adapter's entries list. It is then sorted by each activity's
        // loaded label, so the cache file lists activities alphabetically by display name.
        reportBugsAdapter.entries = reportBugsAdapter.context.getPackageManager()
                .queryIntentActivities(reportBugsAdapter.launcherIntent,
                        PackageManager.GET_SIGNATURES);
        Collections.sort(reportBugsAdapter.entries, new ResolveInfo.DisplayNameComparator(
                reportBugsAdapter.context.getPackageManager()));
        // Lines are appended to activityLines without clearing it, so a second run would write
        // earlier entries again.
        for (ResolveInfo info : reportBugsAdapter.entries) {

            String appLabel = info.activityInfo
                    .loadLabel(reportBugsAdapter.context.getPackageManager())
                    .toString();
            // Holds the component in "package/class" form, for example
            // "com.example.app/com.example.app.MainActivity".
            String appRaw = info.activityInfo.packageName + "/"
                    + info.activityInfo.name;
            String appPlayStore = "https://play.google.com/store/apps/details?id="
                    + info.activityInfo.packageName;

            // Each entry holds the label, the component name and the store link
            reportBugsAdapter.activityLines.add(appLabel + "\n" + appRaw + "\n" + appPlayStore + "\n" + "\n");

        }

        // create stays true when the directory already exists. If mkdirs fails, no file is
        // written, but compressFile below is still called with the same path.
        boolean create = true;
        if (!reportBugsAdapter.cacheDir.exists()) create = reportBugsAdapter.cacheDir.mkdirs();

        if (create) {

            reportBugsAdapter.activityListFile = new File(reportBugsAdapter.cacheDir, "activitylist.xml");
            try {
                FileOutputStream cacheWriter = new FileOutputStream(reportBugsAdapter.activityListFile);
                DataOutputStream dout = new DataOutputStream(cacheWriter);
                // The layout is a 4-byte count followed by one writeUTF record per entry, each a
                // 2-byte length plus modified UTF-8. writeUTF throws UTFDataFormatException for an
                // entry that encodes to more than 65535 bytes, and that ends up in the IOException
                // catch.
                dout.writeInt(reportBugsAdapter.activityLines.size());
                for (String entry : reportBugsAdapter.activityLines) {
                    dout.writeUTF(entry);
                }
                dout.flush();
                dout.close();

            } catch (FileNotFoundException e) {
                Log.d("ReportBugsAdapter", Log.getStackTraceString(e));
            } catch (IOException e) {
                Log.d("ReportBugsAdapter", Log.getStackTraceString(e));
            }
        }

        // These paths match activityListFile and the zipFile rebuilt in onPostExecute. All three
        // must keep the same names.
        reportBugsAdapter.compressFile(reportBugsAdapter.cacheDir.toString() + "/" + "activitylist.xml",
                reportBugsAdapter.cacheDir.toString() + "/" + "activitylist.zip");

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Any exception from dismissing is logged, so the mail intent is still sent.
        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            Log.d("ReportBugsAdapter", Log.getStackTraceString(e));
        }

        reportBugsAdapter.zipFile = new File(reportBugsAdapter.cacheDir.toString() + "/" + "activitylist.zip");
        DisplayMetrics metrics = reportBugsAdapter.context.getResources().getDisplayMetrics();

        // The pixel sizes follow the current orientation, so the reported resolution reads 1080 x
        // 2340 in portrait and 2340 x 1080 in landscape.
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String release = Build.VERSION.RELEASE;

        // Stays null if the package lookup fails, in which case string concatenation puts "App
        // Version : null" in the body.
        String appVersion = null;

        try {
            appVersion = reportBugsAdapter.context.getPackageManager().getPackageInfo(reportBugsAdapter.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("ReportBugsAdapter", Log.getStackTraceString(e));
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that accept that MIME type, and the
        // chooser's title comes from R.string.email_client.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugreports@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Report Bugs Broken Icons");
        i.putExtra(Intent.EXTRA_TEXT, "Manufacturer : " + manufacturer + "\nModel : " + model + "\nProduct : " + product + "\nScreen Resolution : "
                + screenWidth + " x " + screenHeight + " pixels" + "\nAndroid Version : " + release + "\nApp Version : " + appVersion + "\n\n");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(reportBugsAdapter.zipFile));
        reportBugsAdapter.context.startActivity(Intent.createChooser(i, reportBugsAdapter.context.getResources().getString(R.string.email_client)));

        super.onPostExecute(result);
    }
}
