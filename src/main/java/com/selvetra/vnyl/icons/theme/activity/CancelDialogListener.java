/*
 * Dialog button handler whose click dismisses the dialog that raised it, whatever button index is
 * passed.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final MainActivity activity;
	
	CancelDialogListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
	
}
