/*
 * Closes the dialog it is attached to when its button is pressed, and leaves every setting as it
 * was.
 */
package com.selvetra.vnyl.icons.theme.fragments;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	
	final SettingsFragment fragment;
	 DismissListener(SettingsFragment fragment) {
		this.fragment=fragment;
	}

	         public void onClick(DialogInterface dialog, int which) {
	        	 dialog.dismiss();
	         }
}
