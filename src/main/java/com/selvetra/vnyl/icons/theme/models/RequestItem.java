/*
 * Value holder for one request row; every field is set once in the constructor and only read
 * through getters.
 */
package com.selvetra.vnyl.icons.theme.models;

import android.graphics.drawable.Drawable;

/**
 * One launcher activity offered for an icon request; packName is "package/activity".
 */
public class RequestItem {
    /**
     * IconRequestTask also uses this as the requested-apps key and, with '/' replaced by '_', as
     * the icon file name.
     */
    private String packName;
    private String label;
    private String playLink;
    private Drawable icon;
    /**
     * Controls whether IconRequestAdapter shows the requested mark.
     */
    private boolean requested;

    public RequestItem(String packName, String label, String playLink, Drawable icon, boolean requested) {
        this.packName = packName;
        this.label = label;
        this.playLink = playLink;
        this.icon = icon;
        this.requested = requested;
    }

    public String getPackName() {
        return packName;
    }

    public String getLabel() {
        return label;
    }

    public String getPlayLink() {
        return playLink;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isRequested() {
        return requested;
    }
}
