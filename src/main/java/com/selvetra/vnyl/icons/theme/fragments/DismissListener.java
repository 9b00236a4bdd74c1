package com.selvetra.vnyl.icons.theme.fragments;

import android.content.DialogInterface;

/**
 * Negative dialog button: closes the dialog without changing any setting.
 */
class DismissListener implements DialogInterface.OnClickListener {
	
	final SettingsFragment dicka;
	 DismissListener(SettingsFragment dick) {
		this.dicka=dick;
	}

	         public void onClick(DialogInterface dialog, int which) {
	        	 dialog.dismiss();
	         }
}
