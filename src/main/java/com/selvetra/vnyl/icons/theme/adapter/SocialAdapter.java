/*
 * Binds a fixed SocialLink array to list rows. Each new row inflates R.layout.social_item_list and
 * keeps its views in a SocialViewHolder stored as the view's tag. Recycled rows reuse that holder.
 * Every call then fills in title, name, icon and background colour for the given position.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.SocialLink;

public class SocialAdapter extends ArrayAdapter {

    Context context;
    int layoutRes;
    SocialLink[] items;

    public SocialAdapter(Context context, int layoutRes, SocialLink[] items) {
        super(context, layoutRes, items);
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    public int getCount() {
        // The count comes straight from the array, so the list shows exactly items.length rows.
        return items.length;
    }

    public Object getItem(int position) {
        return getSocialItem(position);
    }

    public SocialLink getSocialItem(int position) {
        return items[position];
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the array contents change
        // order.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        SocialViewHolder holder;
        SocialLink social;

        // Only a new row pays for inflation and findViewById. A recycled row gets its holder back
        // from the tag set below.
        if (view == null) {

            view = View.inflate(context, R.layout.social_item_list, null);

            holder = new SocialViewHolder(this);

            holder.titleView = (TextView) view
                    .findViewById(R.id.social_title);

            holder.socialView = (TextView) view
                    .findViewById(R.id.social);

            holder.iconView = (ImageView) view
                    .findViewById(R.id.social_icon);

            holder.iconBase = (RelativeLayout) view
                    .findViewById(R.id.social_icon_base);

            view.setTag(holder);

        } else {

            holder = (SocialViewHolder) view.getTag();

        }

        social = items[position];

        holder.titleView.setText(social.title);
        holder.socialView.setText(social.socialName);
        holder.iconView.setImageResource(social.iconRes);
        // parseColor accepts "#RRGGBB" or "#AARRGGBB", for example "#FF5722". An unparseable
        // string throws IllegalArgumentException.
        holder.iconBase.setBackgroundColor(Color.parseColor(social.color));

        return view;
    }
}
