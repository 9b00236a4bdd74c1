/*
 * Pairs a drawable resource id with a display name. The adapter loads the image from the id and
 * both labels and filters cells by the name.
 */
package com.selvetra.vnyl.icons.theme.iconpicker;

public class AlternateIconItem {
    final IconsAlternateFragment fragment;

    public int iconId;
    public String name;

    public AlternateIconItem(IconsAlternateFragment fragment, int iconId, String name) {
        this.fragment = fragment;
        this.iconId = iconId;
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public String getName() {
        return name;
    }
}
