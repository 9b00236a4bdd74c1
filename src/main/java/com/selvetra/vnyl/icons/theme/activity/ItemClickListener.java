/*
 * Passes the tapped row position from an adapter view to the activity's selectItem; the clicked
 * view and row id are ignored.
 */
package com.selvetra.vnyl.icons.theme.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final MainActivity activity;

    ItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		activity.selectItem(position);
	}
	
}
