/*
 * Loads the icon request list in the background for an IconRequestFragment. doInBackground reads
 * the appfilter XML resource as text and reads previously requested package/activity strings from
 * requested_apps.txt. It then lists launcher activities sorted by label, keeps those whose
 * package/activity string is absent from the appfilter text, and builds the adapter. onPreExecute
 * shows the fragment's progress bar and onPostExecute hides it; the fragment's onDestroy uses that
 * bar to decide whether to cancel. Results go straight into the fragment's fields from the worker
 * thread, and the adapter is attached to the list only in onPostExecute.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.adapter.IconRequestAdapter;
import com.selvetra.vnyl.icons.theme.models.RequestItem;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

class LoadAppsTask extends AsyncTask<Void, Void, Void> {

    final IconRequestFragment fragment;

    LoadAppsTask(IconRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Looks up the appfilter resource by name in this app's own package. If it is missing,
            // the id is 0 and openRawResource throws NotFoundException, leaving appFilterText
            // null.
            fragment.resources = fragment.packageManager.getResourcesForApplication(fragment.getActivity().getPackageName());
            fragment.appFilterId = fragment.resources.getIdentifier("appfilter", "xml", fragment.getActivity().getPackageName());
            fragment.appFilterStream = fragment.resources.openRawResource(fragment.appFilterId);
            // The buffer is sized by available() and filled by a single read, then the bytes are
            // decoded with the default charset.
            byte[] buffer = new byte[fragment.appFilterStream.available()];
            fragment.appFilterStream.read(buffer);
            fragment.appFilterStream.close();
            fragment.appFilterText = new String(buffer);
        } catch (Resources.NotFoundException e) {
            Log.d("FragmentIconRequest", Log.getStackTraceString(e));
        } catch (PackageManager.NameNotFoundException e1) {
            Log.d("FragmentIconRequest", Log.getStackTraceString(e1));
        } catch (IOException e2) {
            Log.d("FragmentIconRequest", Log.getStackTraceString(e2));
        } catch (NullPointerException e3) {
            Log.d("FragmentIconRequest", Log.getStackTraceString(e3));
        }

        try {
            // File layout: an int count, then that many readUTF strings, for example 2,
            // "a/a.Main", "b/b.Main". A missing file throws FileNotFoundException, an IOException,
            // so requestedApps stays empty. Strings read before an early end of file stay added.
            FileInputStream fs = fragment.getActivity().openFileInput("requested_apps.txt");
            DataInputStream in = new DataInputStream(fs);
            int numLines = in.readInt();
            for(int i=0; i<numLines; i++)
            {
                String packName = in.readUTF();
                fragment.requestedApps.add(packName);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }

        try {
            // GET_RESOLVED_FILTER also fills in each entry's matched filter; DisplayNameComparator
            // orders the entries by their loaded label.
            fragment.activities = fragment.packageManager.queryIntentActivities(fragment.launcherIntent, PackageManager.GET_RESOLVED_FILTER);
            Collections.sort(fragment.activities, new ResolveInfo.DisplayNameComparator(fragment.packageManager));

            for (ResolveInfo app : (List<ResolveInfo>) fragment.activities) {
                String label = app.activityInfo.loadLabel(fragment.packageManager).toString();
                Drawable icon = app.activityInfo.loadIcon(fragment.packageManager);
                // Key for an app: the package and activity class joined by a slash, for example
                // com.example.app/com.example.app.MainActivity. It is matched against
                // requestedApps and the appfilter text.
                String packName = app.activityInfo.packageName + "/" + app.activityInfo.name;
                String playLink = "https://play.google.com/store/apps/details?id=" + app.activityInfo.packageName;

                // alreadyRequested ends up true exactly when this row's key is in requestedApps.
                // The row records that value, and the field keeps the last row's value.
                if(!fragment.requestedApps.isEmpty()) {
                    if (fragment.requestedApps.contains(packName)) {
                        fragment.alreadyRequested = true;
                    } else {
                        fragment.alreadyRequested = false;
                    }
                } else {
                    fragment.alreadyRequested = false;
                }

                    // The item is built before the filter check, so rows the appfilter covers are
                    // built and then dropped. If appFilterText is null, contains throws; the catch
                    // below logs it, and the list stays partial with no new adapter.
                    RequestItem requestItem = new RequestItem(packName, label, playLink, icon, fragment.alreadyRequested);

                    // Only list apps that the appfilter does not cover yet
                    if(!fragment.appFilterText.contains(packName)) {
                        fragment.items.add(requestItem);
                    }
            }

            // Created only once the loop finishes; onPostExecute attaches it to the list.
            fragment.adapter = new IconRequestAdapter(fragment.getActivity(), R.layout.iconrequest_item_list, fragment.items);
        } catch (NullPointerException e2) {
            Log.d("FragmentIconRequest", Log.getStackTraceString(e2));
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            fragment.listView.setAdapter(fragment.adapter);
            // The empty-state text and its shadow appear only when no app made it into items.
            if (fragment.items.isEmpty()) {
                fragment.emptyText.setVisibility(View.VISIBLE);
                fragment.emptyShadow.setVisibility(View.VISIBLE);
            }
            fragment.progressBar.setVisibility(View.GONE);
        } catch (NullPointerException e3) {
            Log.d("FragmentIconRequest", Log.getStackTraceString(e3));
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

}
