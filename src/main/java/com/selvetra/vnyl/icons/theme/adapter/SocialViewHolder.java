/*
 * Caches a social row's title, name, icon and icon-background views along with their
 * SocialAdapter, which fills them and keeps the holder as the row's tag.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SocialViewHolder {

    final SocialAdapter socialAdapter;

    TextView titleView;
    TextView socialView;
    ImageView iconView;
    RelativeLayout iconBase;

    public SocialViewHolder(SocialAdapter socialAdapter) {
        this.socialAdapter = socialAdapter;
    }
}
