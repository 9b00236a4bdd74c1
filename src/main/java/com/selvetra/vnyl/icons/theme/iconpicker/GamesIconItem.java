/*
 * Pairs a drawable resource id with the name the grid shows and filter matches against; it also
 * keeps the fragment that built it.
 */
package com.selvetra.vnyl.icons.theme.iconpicker;

public class GamesIconItem {
    final GamesIconFragment fragment;
    public int iconId;
    public String iconName;

    public GamesIconItem(GamesIconFragment fragment, int iconId, String iconName) {
        this.fragment = fragment;
        this.iconId = iconId;
        this.iconName = iconName;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconName() {
        return iconName;
    }
}
