/*
 * Flips the launcher icon setting when the confirm button is pressed, and reads the fragment's
 * checkbox to choose the direction. Hiding disables StartActivity and enables RestoreIcon, and
 * showing does the reverse, so one of the two entry components stays enabled. The checkbox, the
 * "show" preference and both component states change together, which keeps SettingsFragment's next
 * onActivityCreated in step with the launcher.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.selvetra.vnyl.icons.theme.activity.RestoreIcon;
import com.selvetra.vnyl.icons.theme.activity.StartActivity;

class IconToggleListener implements DialogInterface.OnClickListener {
	final SettingsFragment fragment;
	 IconToggleListener(SettingsFragment fragment) {
		this.fragment=fragment;
	}
         public void onClick(DialogInterface dialog, int which) {
        	
        	if (fragment.showHideCheck.isChecked()) {
     			fragment.showHideCheck.setChecked(false);
     			fragment.prefEditor.putBoolean("show", false);
     			// commit() writes synchronously, so the stored value is saved before the package
     			// manager changes any component.
     			fragment.prefEditor.commit();
     			// hide app drawer icon
     			ComponentName componentName = new ComponentName(fragment.getActivity(),StartActivity.class);
     			// DONT_KILL_APP keeps the running process alive while its own components change
     			// state.
     			fragment.packageManager.setComponentEnabledSetting(componentName,
     					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
     					PackageManager.DONT_KILL_APP);
     			// show restore icon
     			ComponentName compName = new ComponentName(fragment.getActivity(),RestoreIcon.class);
     			fragment.packageManager.setComponentEnabledSetting(compName,
     					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
     					PackageManager.DONT_KILL_APP);
     		} else {
     			fragment.showHideCheck.setChecked(true);
     			fragment.prefEditor.putBoolean("show", true);
     			fragment.prefEditor.commit();
     			//show app drawer icon
     			ComponentName cN = new ComponentName(fragment.getActivity(), StartActivity.class);
     			fragment.packageManager.setComponentEnabledSetting(cN,
     					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
     					PackageManager.DONT_KILL_APP);
     			// hide restore icon
     			ComponentName cName = new ComponentName(fragment.getActivity(), RestoreIcon.class);
     			fragment.packageManager.setComponentEnabledSetting(cName,
     					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
     					PackageManager.DONT_KILL_APP);
     		}
         }
}
