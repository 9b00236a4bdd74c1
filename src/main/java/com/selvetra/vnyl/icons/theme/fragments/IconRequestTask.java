/*
 * AsyncTask that runs the icon request away from the UI thread. onPreExecute shows a blocking
 * progress dialog. doInBackground walks the fragment's checked rows, hands each icon to
 * fragment.saveIcon, zips the paths in pngPaths and rewrites the requested-apps file.
 * onPostExecute dismisses the dialog, starts a mail chooser and resets the selection. It reads and
 * changes the fragment's fields checkedItems, items, requestedApps, pngPaths, zipFile,
 * requestText, listView and adapter.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.RequestItem;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the checked apps' icons, zips them, records the apps as requested and opens a mail
 * chooser with the zip and the request text.
 */
class IconRequestTask extends AsyncTask<Void, Void, Void> {

    final IconRequestFragment fragment;
    /**
     * Non-null only between onPreExecute and onPostExecute.
     */
    private ProgressDialog progressDialog = null;

    IconRequestTask(IconRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(fragment.getActivity(), null,
                "Preparing Icon Request ...");
        // Not cancelable, so the user cannot dismiss it while the background work is still writing
        // files.
        progressDialog.setCancelable(false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // checkedItems also holds unchecked rows, so valueAt is tested; keyAt indexes items.
        for (int x = 0; x < fragment.checkedItems.size(); x++) {
            if (fragment.checkedItems.valueAt(x)) {
                RequestItem item = (RequestItem) fragment.items.get(fragment.checkedItems.keyAt(x));
                // The key is "package/activity", so '/' is replaced to give a plain file name.
                fragment.saveIcon(toBitmap(item.getIcon()), item.getPackName().replace('/', '_'));
                // The contains check keeps each key only once, so requesting an app again does not
                // add a duplicate to the file.
                if (!fragment.requestedApps.contains(item.getPackName())) {
                    fragment.requestedApps.add(item.getPackName());
                }
            }
        }

        // Runs after the loop so the zip can include every icon saved above.
        fragment.zipFiles(fragment.pngPaths, fragment.zipFile.toString());

        try {
            // Same format LoadAppsTask reads: an int count followed by that many UTF strings.
            FileOutputStream fs = fragment.getActivity().openFileOutput("requested_apps.txt", Context.MODE_PRIVATE);
            DataOutputStream out = new DataOutputStream(fs);
            // The whole list is written, not only new entries, because openFileOutput with
            // MODE_PRIVATE replaces the file.
            out.writeInt(fragment.requestedApps.size());
            for (Object app : fragment.requestedApps) {
                out.writeUTF(app.toString());
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            // A write failure is only logged; onPostExecute still sends the mail.
            Log.d("FragmentIconRequest", Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Bitmap drawables are returned directly; any other drawable is drawn onto a new ARGB_8888
     * bitmap at its intrinsic size. Math.max(..., 1) handles sizes of -1 or 0, so a drawable
     * reporting width -1 gives a 1 by 1 bitmap, since createBitmap rejects sizes that are not
     * positive.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its old or empty bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Wrapped so that a failed dismiss is only logged and does not stop the mail from
        // starting.
        try {
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            Log.d("FragmentIconRequest", Log.getStackTraceString(e));
        }

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"iconrequest@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, fragment.getResources().getString(R.string.app_name) + " Icon Request");
        i.putExtra(Intent.EXTRA_TEXT, fragment.requestText.toString());
        // Attaches the zip built in doInBackground.
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fragment.zipFile));
        fragment.startActivity(Intent.createChooser(i, fragment.getResources().getString(R.string.email_client)));

        // Reset the selection so the next send starts empty.
        fragment.requestText.setLength(0);
        fragment.pngPaths.clear();
        // clearChoices empties the ListView's checked state, and notifyDataSetChanged rebinds the
        // rows so IconRequestAdapter unticks their check boxes.
        fragment.listView.clearChoices();
        fragment.adapter.notifyDataSetChanged();

        super.onPostExecute(result);
    }
}
