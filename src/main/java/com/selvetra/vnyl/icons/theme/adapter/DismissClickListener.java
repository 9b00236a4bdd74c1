/*
 * Closes the install dialog when its negative button is pressed; the stored adapter reference is
 * not used by onClick.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final LauncherThemeAdapter adapter;

    DismissClickListener(LauncherThemeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
