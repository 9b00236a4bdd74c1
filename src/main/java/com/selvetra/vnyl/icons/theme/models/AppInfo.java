package com.selvetra.vnyl.icons.theme.models;

/**
 * Plain holder of four strings with getters and setters; every field is public and starts as null.
 */
public class AppInfo
{
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String title;
    public String subtitle;
    public String detail;
    public String link;
}
