/*
 * Shows the CalendarIcons set in a grid and hands the tapped icon back to the calling activity.
 * onActivityCreated builds DatesIconItem entries and passes that same list to a DatesIconAdapter,
 * so both index the same entries even after filtering. A long press shows the icon's name. A tap
 * either puts the adapter's bitmap into the result intent or writes a PNG to the cache and returns
 * a content Uri, chosen by static flags on MainActivity, and then finishes the activity.
 */
package com.selvetra.vnyl.icons.theme.iconpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.activity.MainActivity;
import com.selvetra.vnyl.icons.theme.drawables.CalendarIcons;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DatesIconFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ArrayList<DatesIconItem> items;
    private GridView gridView;
    private int[] iconIds;
    private String[] iconNames;

    private File exportedFile;
    private File cacheDir;

    /**
     * Public and static: each onActivityCreated replaces it, and onItemClick loads the tapped
     * bitmap through it.
     */
    public static DatesIconAdapter adapter;

    /**
     * The index goes into the argument bundle passed to setArguments, so it travels with the
     * fragment's arguments.
     */
    public static DatesIconFragment newInstance(int index) {
        DatesIconFragment f = new DatesIconFragment();
        Bundle b = new Bundle();
        b.putInt("index", index);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    // Builds the icon list and sets up the grid
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The grid is looked up through getView(), so this runs only after onCreateView has
        // inflated fragment_icons.
        super.onActivityCreated(savedInstanceState);

        items = new ArrayList<>();

        // These are parallel arrays: entry x pairs drawableIds[x] with drawableNames[x]. The loop
        // runs to the id count, so the names array must be at least as long.
        iconIds = CalendarIcons.drawableIds;
        iconNames = CalendarIcons.drawableNames;

        for (int x = 0; x < iconIds.length; x++) {
            DatesIconItem item = new DatesIconItem(DatesIconFragment.this, iconIds[x], iconNames[x]);
            items.add(item);
        }

        gridView = (GridView) getView().findViewById(R.id.icons_grid);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        // Column width is the app-icon size plus 34dp. For example, at density 2.0 with a 96 px
        // icon size, 34dp is 68 px and each column is 164 px. AUTO_FIT fits as many columns as the
        // width allows, and the leftover width goes into the spacing.
        int sizePref = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics());
        int iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);

        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setColumnWidth((iconSize + sizePref));
        gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);

        adapter = new DatesIconAdapter(DatesIconFragment.this, getActivity(), items);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true ends the long press here, so lifting the finger picks nothing.
        Toast.makeText(getActivity(), items.get(position).getIconName(), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intentData = new Intent();
        // The flags pick the reply. fromIconPicker is checked first, so it wins if both flags are
        // set; with neither set, a tap does nothing.
        if (MainActivity.fromIconPicker) {
            // Hand the icon bitmap back to the caller
            Bitmap icon = null;
            try {
                // getItem blocks while the bitmap decodes. Any exception is logged and leaves icon
                // null, which becomes RESULT_CANCELED.
                icon = (Bitmap) adapter.getItem(position);
            } catch (Exception e) {
                Log.d("FragmentIconsDates", Log.getStackTraceString(e));
            }
            if (icon != null) {
                intentData.putExtra("icon", icon);
                getActivity().setResult(Activity.RESULT_OK, intentData);
            } else getActivity().setResult(Activity.RESULT_CANCELED, intentData);
            getActivity().finish();
        } else if (MainActivity.fromContentPicker) {
            Bitmap icon = null;
            try {
                // Here the loaded bitmap only gates the export; the file is written from a fresh
                // decode of the resource below.
                icon = (Bitmap) adapter.getItem(position);
            } catch (Exception ignored) {
            }
            if (icon != null) {
                Bitmap b = BitmapFactory.decodeResource(getResources(), items.get(position).getIconId());

                try {
                    // getExternalCacheDir returns null when shared storage is unavailable;
                    // toString then throws, and the internal cache directory is used instead.
                    cacheDir = new File(getActivity().getExternalCacheDir().toString());
                } catch (NullPointerException e) {
                    cacheDir = new File(getActivity().getCacheDir().toString());
                    Log.d("FragmentIconsDates", Log.getStackTraceString(e));
                }

                // Save the icon as a PNG in the cache and return its Uri
                if (cacheDir.exists() || cacheDir.mkdirs()) {
                    // The file is named after the icon, so picking the same icon again overwrites
                    // it. The authority below must match a FileProvider in the manifest whose
                    // paths cover this directory.
                    exportedFile = new File(cacheDir, items.get(position).getIconName() + ".png");
                    try {
                        FileOutputStream fos = new FileOutputStream(exportedFile);
                        b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                        // The caller gets read access to a content Uri, not a path it can't open.
                        intentData.setData(FileProvider.getUriForFile(getActivity(), "com.selvetra.vnyl.icons.theme.fileprovider", exportedFile));
                        intentData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (FileNotFoundException e) {
                        Log.d("FragmentIconsDates", Log.getStackTraceString(e));
                    } catch (IOException e) {
                        Log.d("FragmentIconsDates", Log.getStackTraceString(e));
                    }
                }

                // A failed write leaves the intent with no data Uri, and the result is then
                // RESULT_CANCELED.
                intentData.putExtra("return-data", false);
                getActivity().setResult(intentData.getData() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intentData);
            } else getActivity().setResult(Activity.RESULT_CANCELED, intentData);
            getActivity().finish();
        }
    }
}
