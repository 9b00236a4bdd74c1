/*
 * Supplies a GridView with icon cells built from AlternateIconItem entries. Each drawable loads
 * asynchronously through Universal Image Loader and is labelled with the item's name. The list
 * handed in stays the live list and is shared with the owning fragment. A one-time copy holds
 * every item, so filter can rebuild the live list from it and refresh the grid.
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

public class AlternateIconAdapter extends BaseAdapter {
    final IconsAlternateFragment fragment;
    private Context context;
    /**
     * The live list, which is the same object as the fragment's items. getCount, getView and the
     * fragment's click handlers all index into it.
     */
    private List items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * A snapshot taken in the constructor. Items added to the live list later are not in it and
     * disappear on the next filter.
     */
    private ArrayList allItems;

    public AlternateIconAdapter(IconsAlternateFragment fragment, Context context,
                                List list) {
        this.fragment = fragment;
        this.context = context;
        this.items = list;
        allItems = new ArrayList();
        allItems.addAll(list);

        imageLoader = ImageLoader.getInstance();

        // RGB_565 uses 2 bytes per pixel and has no alpha channel, so a 192 by 192 icon takes
        // 73,728 bytes instead of 147,456. EXACTLY decodes down to the target view size, and
        // decoded images stay in the memory cache.
        displayOptions = new DisplayImageOptions.Builder().delayBeforeLoading(10)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return imageLoader.loadImageSync("drawable://"
                + ((AlternateIconItem) items.get(position)).getIconId());
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever filter changes the live list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlternateIconHolder holder = null;
        if (convertView == null) {
            convertView = View
                    .inflate(context, R.layout.icons_item_grid, null);
            holder = new AlternateIconHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.icons);
            holder.name = (TextView) convertView.findViewById(R.id.icon_name);
            convertView.setTag(holder);
        } else {

            holder = (AlternateIconHolder) convertView.getTag();
            // Free memory in ImageView cached bitmapDrawables
            holder.icon.setImageDrawable(null);
            holder.name.setText("");

        }

        // Starts an asynchronous load into the cell's ImageView; the name is set at once, before
        // the image arrives.
        imageLoader.displayImage("drawable://"
                + ((AlternateIconItem) items.get(position)).getIconId(),
                holder.icon, displayOptions);
        holder.name.setText(((AlternateIconItem) items.get(position)).getName());

        return convertView;
    }

    public void filter(String query) {
        // A null query throws NullPointerException here. An empty query restores every item.
        // Otherwise an item stays when its lowercased name contains the query, so "cam" keeps both
        // "Camera" and "Webcam".
        query = query.toLowerCase(Locale.getDefault());
        items.clear();

        if (query.length() == 0) {
            items.addAll(allItems);
        } else {

            for (AlternateIconItem item : (ArrayList<AlternateIconItem>) allItems) {
                if (item.getName().toLowerCase(Locale.getDefault())
                        .contains(query)) {
                    items.add(item);
                }
            }
        }

        // Without this call the grid keeps drawing the old cells and counts.
        notifyDataSetChanged();
    }

}
