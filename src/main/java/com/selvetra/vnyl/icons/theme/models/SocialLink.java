package com.selvetra.vnyl.icons.theme.models;

/**
 * One social link row: title, account name, background colour string and icon resource.
 */
public class SocialLink {
    public String title;
    public String socialName;
    /**
     * Kept as the raw string given, not parsed into a colour int.
     */
    public String color;
    public int iconRes;

    public SocialLink(String title, String socialName, String color, int iconRes) {
        this.title = title;
        this.socialName = socialName;
        this.color = color;
        this.iconRes = iconRes;
    }
}
