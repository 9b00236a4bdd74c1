/*
 * Downloads a JSON wallpaper feed off the UI thread and fills the WallpapersFragment's list from
 * it. onPreExecute shows the fragment's progress bar, doInBackground calls fetchWallpaperList with
 * the feed address, and onPostExecute passes its Boolean to showResult. showResult then either
 * binds a new WallpaperAdapter or shows the retry row. The task reads and writes the fragment's
 * package-private fields, so the fragment must have run onActivityCreated first; on a new run it
 * also empties the wallpaper folder before fetching.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.adapter.WallpaperAdapter;
import com.selvetra.vnyl.icons.theme.models.AppInfo;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WallpaperTask extends AsyncTask {
	final WallpapersFragment fragment;
	 WallpaperTask(WallpapersFragment fragment) {
		this.fragment=fragment;
	}

	 @Override
     protected void onPreExecute() {
         fragment.progressBar.setVisibility(View.VISIBLE);
         super.onPreExecute();
     }
	
	 @Override
     protected Boolean doInBackground(Object[] params) {
		  // The cast holds because WallpapersFragment passes a String[] to execute(), and it
		  // arrives here as that same array; index 0 is the feed address.
		  return fetchWallpaperList((String[]) params);
     }
	 
     @Override
     protected void onPostExecute(Object result) {
         showResult((Boolean) result);
     }
     
     @Override
     protected void onProgressUpdate(Object[] values) {
         updateProgress((Void[]) values);
     }
	
     protected Boolean fetchWallpaperList(String... params) {
     
         JSONObject json;
         JSONArray parent;
         String jsonText;
         
            // on the first run, clear previously downloaded wallpapers
            if(fragment.newRun){
            try
            {
                if (fragment.wallpaperDir.exists() && fragment.wallpaperDir!= null)
                {
                    File[] files = fragment.wallpaperDir.listFiles();
                    for (File file:files){
                        file.delete();
                    }
                    fragment.getActivity().getSharedPreferences("NEWRUN", Context.MODE_PRIVATE).edit().putBoolean("newrun",false).commit();
                    fragment.wallpaperDir.delete();
                }
            }
            catch(NullPointerException e){
                Log.d("FragmentWallpaper",Log.getStackTraceString(e));
            }
            }
        try {
            HttpGet httpGet = new HttpGet(params[0]);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Any status other than 200 skips parsing and falls through to return false, which
            // shows the retry row.
            if (statusCode == 200) {
                // EntityUtils.toString reads the whole body into one string, and the top-level
                // object must hold a "Wallpapers" array.
                jsonText = EntityUtils.toString(response.getEntity());
                json = new JSONObject(jsonText);
                parent = json.getJSONArray("Wallpapers");
                // Each entry needs url, thumbUrl, name and author; one missing key throws
                // JSONException and the whole load fails. The list is emptied first, so entries
                // left by a failed load are not added twice on retry.
                fragment.wallpapers.clear();
                for (int i = 0; i < parent.length(); i++) {
                    json = parent.getJSONObject(i); 
                    AppInfo wallpaper = new AppInfo();
                        wallpaper.setUrl(json.getString("url"));
                        wallpaper.setThumbUrl(json.getString("thumbUrl"));
                        wallpaper.setName(json.getString("name"));
                        wallpaper.setAuthor(json.getString("author"));
                    fragment.wallpapers.add(wallpaper);
                }
                return true;
            }
             
        } catch (ParseException e) {
            Log.d("FragmentWallpaper",Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.d("FragmentWallpaper",Log.getStackTraceString(e));
        } catch (JSONException e) {
            Log.d("FragmentWallpaper",Log.getStackTraceString(e));
        } catch (IllegalArgumentException e){
            // A malformed address in params[0] makes HttpGet throw IllegalArgumentException, which
            // is logged and ends in false like the other failures.
            Log.d("FragmentWallpaper",Log.getStackTraceString(e));
        }

        return false;
    }
    
    protected void showResult(Boolean result) {
     try {
      // Failure shows a toast and the retry row; success replaces the adapter with a new one over
      // the refilled list.
      if (!result) {
          Toast.makeText(fragment.getActivity(),fragment.getActivity().getResources().getString(R.string.get_json_failed),Toast.LENGTH_SHORT).show();
          fragment.retryLayout.setVisibility(View.VISIBLE);
      } else {
        fragment.wallpaperAdapter = new WallpaperAdapter(fragment.getActivity(),R.layout.wallpaper_item_list,fragment.wallpapers);
        fragment.wallpaperList.setAdapter(fragment.wallpaperAdapter);
      }
        // The progress bar is hidden on both branches.
        fragment.progressBar.setVisibility(View.GONE);
     }
     catch(NullPointerException e){
         Log.d("FragmentWallpaper",Log.getStackTraceString(e));
     }
     super.onPostExecute(result);
    }
 
    protected void updateProgress(Void... values) {      
     super.onProgressUpdate(values);
    }

}
