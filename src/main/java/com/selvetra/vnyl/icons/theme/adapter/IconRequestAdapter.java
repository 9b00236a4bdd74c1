package com.selvetra.vnyl.icons.theme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.RequestItem;

import java.util.ArrayList;

/**
 * Icon request rows: app icon, label, "package/activity", an already-requested mark and a check
 * box that mirrors the ListView's checked state.
 */
public class IconRequestAdapter extends ArrayAdapter<RequestItem> {

    Context context;
    int layoutRes;
    ArrayList<RequestItem> items;

    public IconRequestAdapter(Context context, int layoutRes, ArrayList<RequestItem> items) {
        super(context, layoutRes, items);
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    /**
     * parent must be a ListView, because the check box reads the list's checked state.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated with no parent, so the row layout's root layout params are not applied.
            view = View.inflate(context, layoutRes, null);
        }
        RequestItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.request_icon)).setImageDrawable(item.getIcon());
        ((TextView) view.findViewById(R.id.request_label)).setText(item.getLabel());
        ((TextView) view.findViewById(R.id.request_package)).setText(item.getPackName());
        // Recycled rows keep their old state, so the mark's visibility is set on every call.
        view.findViewById(R.id.request_requested).setVisibility(item.isRequested() ? View.VISIBLE : View.GONE);
        // The check box is not clickable; it only shows the list's CHOICE_MODE_MULTIPLE state.
        ((CheckBox) view.findViewById(R.id.request_check)).setChecked(((ListView) parent).isItemChecked(position));
        return view;
    }
}
