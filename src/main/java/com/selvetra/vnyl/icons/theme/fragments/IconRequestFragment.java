/*
 * Lets the user tick installed launcher apps and send them as icon requests. onActivityCreated
 * builds the empty lists, the multi-choice ListView and the cache folder, then starts
 * LoadAppsTask, which fills items, requestedApps, appFilterText and adapter through these
 * package-visible fields. The send menu item joins the ticked rows into requestText and passes the
 * fragment to IconRequestTask. saveIcon writes PNGs into cacheDir, and zipFiles packs the paths in
 * pngPaths into one zip. alreadyRequested is shared: LoadAppsTask sets it for each row, and the
 * send step uses it as a stop flag.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.adapter.IconRequestAdapter;
import com.selvetra.vnyl.icons.theme.models.RequestItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IconRequestFragment extends Fragment {

    /**
     * Stays null until LoadAppsTask reads the appfilter resource; each app's package/activity
     * string is then searched for in this text.
     */
    String appFilterText = null;

    /**
     * IconRequestTask clears it after a send; an already-requested stop clears it too.
     */
    StringBuffer requestText;

    /**
     * items holds the RequestItem rows, and the send step indexes it by list position.
     * requestedApps holds the package/activity strings read from requested_apps.txt.
     */
    ArrayList items;
    ArrayList requestedApps;
    /**
     * Holds paths in the form cacheDir/<packname>.png, added by saveIcon after a successful write,
     * for zipFiles to pack.
     */
    ArrayList pngPaths;

    IconRequestAdapter adapter;

    List activities;

    ListView listView;

    /**
     * LoadAppsTask leaves the value from the last row it built. The send step then uses it as a
     * flag that stops joining rows once a ticked app is in requestedApps, and resets it to false
     * after the dialog.
     */
    boolean alreadyRequested;

    int appFilterId;

    private File pngFile;
    File cacheDir;

    File zipFile;

    TextView emptyText;
    View emptyShadow;
    SparseBooleanArray checkedItems;
    Intent launcherIntent;
    ProgressBar progressBar;

    Resources resources;
    PackageManager packageManager;
    InputStream appFilterStream;

    private AsyncTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_iconrequest, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        packageManager = getActivity().getPackageManager();

        requestText = new StringBuffer();
        pngPaths = new ArrayList();

        items = new ArrayList();
        requestedApps = new ArrayList();
        // Matches launcher entries, ACTION_MAIN with CATEGORY_LAUNCHER; LoadAppsTask queries the
        // package manager with it.
        launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        emptyText = (TextView) getView().findViewById(R.id.text_empty);
        emptyShadow = getView().findViewById(R.id.text_empty_shadow);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);

        listView = (ListView) getView().findViewById(R.id.request_list);
        listView.setItemsCanFocus(false);
        // Multiple choice makes the ListView keep a checked state for each position, which the
        // send step reads back.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A tap only changes the list's choice; redrawing the rows lets getView set the check box.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.notifyDataSetChanged();
            }
        });

        // External cache is preferred. getExternalCacheDir can return null, for example when
        // shared storage is unavailable, and then the internal cache folder is used.
        try {
            cacheDir = new File(getActivity().getExternalCacheDir().toString());
        } catch(NullPointerException e) {
            cacheDir = new File(getActivity().getCacheDir().toString());
            Log.d("FragmentIconRequest", Log.getStackTraceString(e));
        }

        loadApps();
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){

        inflater.inflate(R.menu.menu_iconrequest, menu);

        MenuItem item = menu.findItem(R.id.menu_send);

        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

            switch (item.getItemId()) {
                case R.id.menu_send:
                    // The zip path is rebuilt on each send and sits in the same folder as the
                    // saved PNGs.
                    zipFile = new File(cacheDir.toString() + "/" + "icon_request.zip");
                    // Keeps the "\n\n" separator off the front: the first ticked row adds none,
                    // and each later one adds it before its own three lines.
                    boolean firstPass = true;

                    // The sparse array can hold positions whose value is false, such as a row
                    // ticked and then unticked, so only true entries are used. Example: {2:true,
                    // 5:false, 7:true} gives row 2's label, package/activity and link on three
                    // lines, a blank line, then row 7's.
                    checkedItems = listView.getCheckedItemPositions();
                    for(int x = 0; x < checkedItems.size(); x++) {

                        int key = checkedItems.keyAt(x);

                        if (checkedItems.valueAt(x)) {

                            if(!firstPass) {
                                requestText.append("\n\n");
                            }
                            // A package/activity string already in requestedApps stops the loop.
                            // The partly built text is then dropped by the reset below.
                            if(!requestedApps.contains(((RequestItem)items.get(key)).getPackName())) {
                                requestText.append(((RequestItem) items.get(key)).getLabel() + "\n" + ((RequestItem) items.get(key)).getPackName() + "\n" + ((RequestItem) items.get(key)).getPlayLink());
                            } else {
                                alreadyRequested = true;
                                break;
                            }

                            firstPass = false;
                        }
                    }
                    // The dialog is shown and requestText is emptied, so nothing is sent; the
                    // break leaves the switch with result still true.
                    if (alreadyRequested) {
                        new com.c.a.a(getActivity())
                                .a("Icon Request")
                                .b(getResources().getString(R.string.iconrequest_already_requested))
                                .setNeutralButton(getResources().getString(R.string.ok),null)
                                .show();
                        alreadyRequested = false;
                        requestText.setLength(0);
                        break;
                    }

                    // Empty text means no row was ticked, so a toast asks for a selection instead
                    // of starting a send.
                    if(requestText.length() > 0) {
                        new IconRequestTask(this).execute();
                    } else {
                        Toast.makeText(getActivity(), "Select Apps to Request Icon", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }

        return result;
    }

    /**
     * Writes bitmap as cacheDir/<packname>.png at quality 100, which PNG ignores because it is
     * lossless, and records the path. If the folder cannot be made, nothing is written or
     * recorded; a write error is logged and the path is left out.
     */
    public void saveIcon(Bitmap bitmap, String packname) {

        boolean fileCreated = false;

        // mkdirs returns false when the folder cannot be made; a folder that already exists counts
        // as success.
        if (!cacheDir.exists()) {
            fileCreated = cacheDir.mkdirs();
        } else {
            fileCreated = true;
        }
        // If file created or exists save PNG
        if (fileCreated) {
            pngFile = new File(cacheDir, packname + ".png");

            try {
                FileOutputStream fOut = new FileOutputStream(pngFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                // Only a written icon goes into the zip list.
                pngPaths.add(cacheDir.toString() + "/" + packname + ".png");
            } catch (FileNotFoundException e) {
                Log.d("FragmentIconRequest", Log.getStackTraceString(e));
            } catch (IOException e) {
                Log.d("FragmentIconRequest", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Writes every listed path into one zip file; any failure is logged, and the zip then holds
     * only the files written before it.
     */
    public void zipFiles(ArrayList files, String zipFile) {
        BufferedInputStream origin = null;
        ZipOutputStream out = null;
        try {
            FileOutputStream dest = new FileOutputStream(zipFile);

            out = new ZipOutputStream(new BufferedOutputStream(dest));

            // One 80000-byte buffer is reused for every file, and each read below fills at most
            // that much.
            byte data[] = new byte[80000];

            for (int i = 0; i < files.size(); i++) {

                FileInputStream fi = new FileInputStream(files.get(i).toString());
                origin = new BufferedInputStream(fi, 80000);

                // Entries are stored by file name only
                ZipEntry entry = new ZipEntry(files.get(i).toString().substring(files.get(i).toString().lastIndexOf("/") + 1));
                // For example, a path ending in /cache/app.png becomes entry app.png. Two paths
                // with the same file name give a duplicate entry, which ZipOutputStream rejects
                // with a ZipException that ends the loop.
                out.putNextEntry(entry);
                int count;

                // read returns -1 at end of file and may return fewer than 80000 bytes, so only
                // count bytes are written each pass.
                while ((count = origin.read(data, 0, 80000)) != -1) {
                    out.write(data, 0, count);
                }

                origin.close();
            }

            out.close();
        } catch(Exception e) {
            Log.d("FragmentIconRequest", Log.getStackTraceString(e));
        } finally {
            // Closes what a failure left open; closing a closed stream again does nothing.
            try {
                if (origin != null) origin.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The task is kept so that onDestroy can cancel it.
     */
    public void loadApps() {
        loadTask = new LoadAppsTask(this).execute();
    }

    @Override
    public void onDestroy() {
        // The progress bar is visible from LoadAppsTask.onPreExecute until onPostExecute hides it,
        // so it marks a load still running. cancel(true) also interrupts the worker thread.
        if(progressBar.getVisibility() == View.VISIBLE) {
            loadTask.cancel(true);
            Log.d("AsyncTask","Canceled");
        }
        super.onDestroy();
    }

}
