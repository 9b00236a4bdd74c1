/*
 * Backs the icon grid with DatesIconItem entries: getView draws each entry's drawable and name
 * into a reused cell, getItem decodes an entry's drawable to a bitmap, and filter narrows the
 * entries by name. The constructor keeps the caller's list by reference, so filter changes the
 * caller's list too and positions stay in step with it. A copy made at construction holds the full
 * set that every filter starts from.
 */
package com.selvetra.vnyl.icons.theme.iconpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvetra.vnyl.icons.theme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatesIconAdapter extends BaseAdapter {
    final DatesIconFragment fragment;
    private List items;
    private Context context;
    private ArrayList allItems;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public DatesIconAdapter(DatesIconFragment fragment, Context context, List items) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.items = items;
        allItems = new ArrayList();
        allItems.addAll(items);
        imageLoader = ImageLoader.getInstance();
        // These options are used only by displayImage in getView: wait 10 ms, decode to RGB_565 (2
        // bytes per pixel, no alpha), scale to the cell size and cache in memory.
        displayOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(10)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return imageLoader.loadImageSync("drawable://" + ((DatesIconItem) items.get(position)).getIconId());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DatesIconViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.icons_item_grid, null);
            holder = new DatesIconViewHolder(DatesIconAdapter.this);
            holder.icon = (ImageView) convertView.findViewById(R.id.icons);
            holder.name = (TextView) convertView.findViewById(R.id.icon_name);
            convertView.setTag(holder);
        } else {
            holder = (DatesIconViewHolder) convertView.getTag();
            // Clearing the reused cell's image keeps the previous icon from showing while the new
            // one loads.
            holder.icon.setImageDrawable(null);
            holder.name.setText("");
        }

        imageLoader.displayImage("drawable://" + ((DatesIconItem) items.get(position)).getIconId(), holder.icon, displayOptions);
        holder.name.setText((((DatesIconItem) items.get(position)).getIconName()));

        return convertView;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores every entry. Otherwise the test is a case-insensitive substring
        // match in the default locale, so "mo" keeps both "Monday" and "summon".
        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (DatesIconItem item : (ArrayList<DatesIconItem>) allItems) {
                if (item.getIconName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
