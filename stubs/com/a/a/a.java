package com.a.a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for an unidentified licenses-dialog library that is not served by any registry:
 * a(FragmentManager) shows a dialog fragment listing the open-source libraries the app ships
 * with their licence names.
 */
public class a
{
	static final String LIBRARIES = "Android Support Library (support-v4, appcompat-v7)\nApache License 2.0\n\n"
			+ "Universal Image Loader\nApache License 2.0";

	public static void a(FragmentManager fragmentManager)
	{
		new LicensesDialog().show(fragmentManager, "licenses");
	}

	public static class LicensesDialog extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return new AlertDialog.Builder(getActivity())
					.setTitle("Licenses")
					.setMessage(LIBRARIES)
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
	}
}
