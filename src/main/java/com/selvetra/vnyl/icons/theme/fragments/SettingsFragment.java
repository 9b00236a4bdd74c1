/*
 * Settings screen with two rows: one reports and clears the size of the cache folder, and the
 * other toggles the launcher icon. onActivityCreated reads the preferences, finds the views, picks
 * the cache folder and wires both rows to onClick, so onClick relies on those fields being set.
 * The icon row builds a message from string resources and hands it to showIconDialog, whose yes
 * button runs IconToggleListener. That listener reads the package-private prefEditor,
 * packageManager and showHideCheck fields directly.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.a;
import com.selvetra.vnyl.icons.theme.R;

import java.io.File;

public class SettingsFragment extends Fragment implements View.OnClickListener { 
	
	 /**
	  * These fields are package-private so IconToggleListener can write the same preferences and
	  * checkbox.
	  */
	 SharedPreferences prefs;
	 SharedPreferences.Editor prefEditor;
	 PackageManager packageManager;
	 CheckBox showHideCheck;
     private LinearLayout cacheLayout,iconLayout;
     private boolean iconVisible;
     private String dialogMessage;
     private File cacheDir;
	 private TextView cacheSizeText;
	 
	 @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		return rootView;
    }
	 
	@Override
     public void onActivityCreated(Bundle savedInstanceState) {
         super.onActivityCreated(savedInstanceState); 
         prefs = getActivity().getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
		 prefEditor = prefs.edit();
		 packageManager = getActivity().getPackageManager();
		 
		 // Views are looked up on getView() rather than on the inflated root, so this runs only after
		 // onCreateView has returned its view.
		 cacheLayout = (LinearLayout) getView().findViewById(R.id.layout_cache);
		 iconLayout = (LinearLayout) getView().findViewById(R.id.layout_icon);
		 cacheSizeText = (TextView) getView().findViewById(R.id.cache_size);
		 showHideCheck = (CheckBox) getView().findViewById(R.id.check_showhide);
		 // A missing "show" key counts as visible, so the checkbox starts ticked until
		 // IconToggleListener stores false.
		 iconVisible = prefs.getBoolean("show",true);
		 if(iconVisible){
			 showHideCheck.setChecked(true);
		 }
		 else {
			 showHideCheck.setChecked(false);
		 }

             // The external cache is preferred; getExternalCacheDir() returns null when external
             // storage is unavailable, and the NullPointerException from toString() sends the code
             // to the internal cache directory.
             try {
                 cacheDir = new File(getActivity().getExternalCacheDir().toString());
             } catch (NullPointerException e) {
                 cacheDir = new File(getActivity().getCacheDir().toString());
                 Log.d("FragmentSettings",Log.getStackTraceString(e));
             }
		 
		 try {
			 // Bytes are divided by 1024 with integer division, so 1500 bytes shows as 1 KB and
			 // anything under 1024 shows as 0 KB.
			 cacheSizeText.setText("Cache Size : " + getFolderSize(cacheDir)/1024 + " KB");
		 }
		 catch (NullPointerException e) {
             Log.d("FragmentSettings",Log.getStackTraceString(e));
		 }
		 
		 cacheLayout.setOnClickListener(this) ;
		 iconLayout.setOnClickListener(this) ;
		 
     }
     
     
     
    /**
     * Sums file lengths recursively through subfolders; a folder that does not exist gives 0.
     */
    private static long getFolderSize(File dir) {
	    long size = 0;
	    if (dir.exists()) {
	        File[] files = dir.listFiles();
	        for (int i = 0; i < files.length; i++) {
	            if (files[i].isDirectory()) {
	                size += getFolderSize(files[i]);
	            } else {
	                size += files[i].length();
	            }
	        }
	    }
	    return size;
	}

    /**
     * Deletes everything inside dir, subdirectories included.
     */
    private static void deleteFolderContents(File dir) {
        // Only the contents are removed; dir itself is left in place, and the caller deletes it
        // afterwards.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                deleteFolderContents(file);
            }
            file.delete();
        }
    }


	@Override
	public void onClick(View v) {
		 switch(v.getId()){
         case R.id.layout_cache:
   		  try{

              // cacheDir itself is kept and only its entries go; the size label is refreshed
              // afterwards so it shows what remains.
              if (cacheDir!=null)
   		  {
   	            // Subdirectories are emptied first, as File.delete() fails on non-empty ones.
   	            File[] files = cacheDir.listFiles();
   	            for (File file:files){
   	                if (file.isDirectory()) {
   	                    deleteFolderContents(file);
   	                }
   	                file.delete();
   	            }
   		   }
   		   cacheSizeText.setText("Cache Size : " + getFolderSize(cacheDir)/1024 + " KB");
   		   Toast.makeText(getActivity(), "Cache Cleared", Toast.LENGTH_SHORT).show();
   		        }
   		   catch(NullPointerException ex)
   		   {   Log.d("FragmentSettings",Log.getStackTraceString(ex));}

      break;
    case R.id.layout_icon:
          // A ticked box means the icon is currently shown, so the message asks to hide it; the
          // unticked branch asks to show it and leaves out the help text.
          if (showHideCheck.isChecked()) {
          dialogMessage = getActivity().getResources()
                  .getString(R.string.app_launcher_icon_confirm)
                  + " hide "
                  + getActivity().getResources().getString(R.string.app_name)
                  + " "
                  + getActivity().getResources()
                  .getString(R.string.app_launcher_icon_confirm2)
                  + getActivity().getResources()
                  .getString(R.string.app_launcher_icon_help);

          showIconDialog();
      } else {
          dialogMessage = getActivity().getResources()
                  .getString(R.string.app_launcher_icon_confirm)
                  + " show "
                  + getActivity().getResources().getString(R.string.app_name)
                  + " "
                  + getActivity().getResources()
                  .getString(R.string.app_launcher_icon_confirm3);

          showIconDialog();
      }
          break;
		 }
		
	}


	

	/**
	 * dialogMessage must be set before this call, as onClick does; the no button gets
	 * DismissListener and the yes button gets IconToggleListener, which performs the toggle.
	 */
	private void showIconDialog() {
		
		a alert = new a(getActivity());
		alert.a(getResources().getString(R.string.app_launcher_icon_warn))
				.b(dialogMessage)
				.setNegativeButton(getResources().getString(R.string.no),new DismissListener(
						SettingsFragment.this))
				.setPositiveButton(getResources().getString(R.string.yes),new IconToggleListener(SettingsFragment.this)).show();
	}

}
