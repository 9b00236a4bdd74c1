package com.selvetra.vnyl.icons.theme.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Handles the install dialog's positive button by opening the launcher's store page.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    final LauncherThemeAdapter adapter;

    ConfirmClickListener(LauncherThemeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * adapter.packageName is read when the button is pressed, so the link uses whatever value the
     * field holds at that moment.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // packageName was set by applyTheme() for the launcher that failed to open.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + adapter.packageName));
        adapter.context.startActivity(storeIntent);
    }

}
