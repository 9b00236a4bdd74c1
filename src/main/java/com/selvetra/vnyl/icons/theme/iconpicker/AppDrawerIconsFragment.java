/*
 * Shows the AppDrawerIcons drawables in an auto-fitting grid and hands a tapped icon back to
 * whoever opened the activity as a picker. onActivityCreated pairs the parallel id and name arrays
 * into items, sizes the columns and builds the adapter, which shares the items list. Because of
 * that shared list, positions in the click handlers match what the grid shows even after
 * filtering. A long press only toasts the name. A tap returns either a Bitmap extra or a content
 * Uri to a cached PNG, and does nothing when neither MainActivity flag is true.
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
import com.selvetra.vnyl.icons.theme.drawables.AppDrawerIcons;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AppDrawerIconsFragment extends Fragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private GridView grid;
    private ArrayList items;
    private int[] iconIds;
    private String[] iconNames;
    /**
     * A static field that each onActivityCreated reassigns. onItemClick reads it, so a tap needs
     * onActivityCreated to have run first.
     */
    public static AppDrawerIconAdapter adapter;
    private File cacheDir;
    private File iconFile;

    public AppDrawerIconsFragment() {
    }

    public static AppDrawerIconsFragment newInstance(int index) {
        AppDrawerIconsFragment fragment = new AppDrawerIconsFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        items = new ArrayList();
        iconIds = AppDrawerIcons.drawableIds;
        iconNames = AppDrawerIcons.drawableNames;

        // iconNames must be at least as long as iconIds, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < iconIds.length; i++) {
            AppDrawerIconItem item = new AppDrawerIconItem(this, iconIds[i],
                    iconNames[i]);
            items.add(item);
        }

        // The view is only available after onCreateView, which is why setup happens here rather
        // than in onCreate.
        grid = (GridView) getView().findViewById(R.id.icons_grid);
        grid.setOnItemClickListener(this);
        grid.setOnItemLongClickListener(this);
        // The padding is 34 dp. At density 2.0 that is 68 px, so with a 96 px app icon each column
        // is 164 px wide. AUTO_FIT then fits as many columns as the width allows and spreads the
        // leftover space evenly.
        int paddingPixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 17 * 2, getResources()
                        .getDisplayMetrics());
        int iconSize = getResources().getDimensionPixelSize(
                android.R.dimen.app_icon_size);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(iconSize + paddingPixel);
        grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);

        adapter = new AppDrawerIconAdapter(this, getActivity(), items);
        grid.setAdapter(adapter);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Reads the shared items list, so a filtered grid still toasts the name shown at that
        // position.
        Toast.makeText(getActivity(), ((AppDrawerIconItem) items.get(position)).getName(),
                Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent return_icon = new Intent();

        // The icon-picker mode puts the Bitmap straight into the result as a Parcelable extra.
        if (MainActivity.fromIconPicker) {
            Bitmap bitmap;
            try {
                bitmap = (Bitmap) adapter.getItem(position);
            } catch (Exception e) {
                bitmap = null;
                Log.d("FragmentIconsAppDrawer", Log.getStackTraceString(e));
            }
            if (bitmap != null) {
                return_icon.putExtra("icon", bitmap);
                getActivity().setResult(Activity.RESULT_OK, return_icon);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED, return_icon);
            }
            getActivity().finish();
        } else if (MainActivity.fromContentPicker) {

            // In content-picker mode the adapter's bitmap only proves the icon loads. The file is
            // written from a fresh full-size decode instead.
            Bitmap bitmap;
            try {
                bitmap = (Bitmap) adapter.getItem(position);
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap != null) {
                Bitmap tempBitmap = BitmapFactory.decodeResource(
                        getResources(), ((AppDrawerIconItem) items.get(position))
                                .getIconId());

                try {
                    // getExternalCacheDir returns null when external storage is unavailable.
                    // Calling toString on that null throws, and the catch falls back to internal
                    // cache.
                    cacheDir = new File(getActivity().getExternalCacheDir()
                            .toString());
                } catch (NullPointerException e) {
                    cacheDir = new File(getActivity().getCacheDir().toString());
                    Log.d("FragmentIconsAppDrawer", Log.getStackTraceString(e));
                }
                // If the directory cannot be created, no file is written, data stays null and the
                // result is RESULT_CANCELED.
                if (cacheDir.exists() || cacheDir.mkdirs()) {
                    // The file is named after the icon, so two items with the same name share one
                    // file and the later tap overwrites it.
                    iconFile = new File(cacheDir, ((AppDrawerIconItem) items.get(position))
                            .getName() + ".png");

                    FileOutputStream fOut;
                    try {
                        fOut = new FileOutputStream(iconFile);
                        // PNG is lossless, so the quality argument 100 has no effect.
                        tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                        // The caller gets read access to a content Uri, not a path it can't open.
                        return_icon.setData(FileProvider.getUriForFile(getActivity(), "com.selvetra.vnyl.icons.theme.fileprovider", iconFile));
                        return_icon.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (FileNotFoundException e) {
                        Log.d("FragmentIconsAppDrawer", Log.getStackTraceString(e));
                    } catch (IOException e) {
                        Log.d("FragmentIconsAppDrawer", Log.getStackTraceString(e));
                    }
                }

                // The image goes back through the data URI, not inline; without one the result is
                // RESULT_CANCELED.
                return_icon.putExtra("return-data", false);
                getActivity().setResult(return_icon.getData() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, return_icon);
            } else {
                getActivity().setResult(Activity.RESULT_CANCELED, return_icon);
            }
            // Every picker branch finishes the activity, so the result goes back to the caller at
            // once.
            getActivity().finish();
        }
    }

}
