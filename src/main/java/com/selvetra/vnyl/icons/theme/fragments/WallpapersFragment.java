/*
 * Screen that loads the wallpaper list from a JSON feed and shows it, with a retry row when
 * loading fails. onActivityCreated finds the views, creates the shared wallpapers list, picks the
 * download folder and reads the NEWRUN flag before calling loadData. loadData runs WallpaperTask
 * only when a connected network exists; otherwise, and whenever the task fails, the retry button
 * calls loadData again.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.adapter.WallpaperAdapter;

import java.io.File;
import java.util.ArrayList;

public class WallpapersFragment extends Fragment implements View.OnClickListener {
	
	ProgressBar progressBar;
	/**
	 * Fields without modifiers are read and written by WallpaperTask, which fills wallpapers and
	 * sets wallpaperAdapter.
	 */
	ArrayList wallpapers;
	ListView wallpaperList;
	WallpaperAdapter wallpaperAdapter;
    /**
     * This stays true until WallpaperTask clears the download folder and stores false under
     * NEWRUN; it is read once per onActivityCreated.
     */
    boolean newRun;
	LinearLayout retryLayout;
	private Button retryButton;
    public AsyncTask loadTask;
    File wallpaperDir;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpapers, container,false);
        return rootView;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		
        progressBar = (ProgressBar) getView().findViewById(R.id.wall_progressbar);
        wallpaperList = (ListView) getView().findViewById(R.id.wallpaper_list);
		retryLayout = (LinearLayout) getView().findViewById(R.id.button_retry);
		retryButton = (Button) getView().findViewById(R.id.button_retry2);
		wallpapers = new ArrayList();
		retryButton.setOnClickListener(this);
        // The folder sits at the root of external storage under the package name, and
        // WallpaperTask empties it on a new run.
        wallpaperDir = new File(Environment.getExternalStorageDirectory()+"/"+getActivity().getPackageName());
        newRun = getActivity().getSharedPreferences("NEWRUN", Context.MODE_PRIVATE).getBoolean("newrun", true);
        loadData();
	}
	
	public void fetchWallpapers() {
		// The "wallpaper_url" setting points the feed at another server; the given address is the default.
		String feedUrl = getActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE).getString("wallpaper_url", "https://pastebin.com/raw.php?i=EXAMPLE1");
		// The task is kept in the public loadTask field, and each retry replaces it with a new
		// task.
		loadTask = new WallpaperTask(this).execute(new String[]{feedUrl});
	}
	
	private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all, so both checks are needed.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_retry2:
			retryLayout.setVisibility(View.GONE);
			// Runs the same network check again; each fetch refills the same wallpapers list.
			loadData();
			break;
		}
	}
	
	private void loadData() {
			if (isNetworkAvailable()) {
				fetchWallpapers();
			} else {
				Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.internet_check_failed),Toast.LENGTH_SHORT).show();
                retryLayout.setVisibility(View.VISIBLE);
			}
	}

}
