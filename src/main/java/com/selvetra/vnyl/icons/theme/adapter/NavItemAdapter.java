/*
 * Array adapter over Label items that inflates layoutRes only for new rows and writes each item's
 * label field into nav_title; recycled rows are rebound.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.Label;

/**
 * Navigation drawer adapter; each row shows the text of one Label.
 */
public class NavItemAdapter extends ArrayAdapter {

    Context context;
    int layoutRes;
    /**
     * Same array given to the superclass; getView indexes it directly by position.
     */
    Label[] items;

    public NavItemAdapter(Context context, int layoutRes, Label[] items) {
        super(context, layoutRes, items);
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, layoutRes, null);
        }
        ((TextView) view.findViewById(R.id.nav_title)).setText(items[position].label);
        return view;
    }
}
