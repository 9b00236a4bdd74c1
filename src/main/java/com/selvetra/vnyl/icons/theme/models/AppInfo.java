/*
 * Mutable holder for a link, a thumbnail link, a name and an author, with getters and setters that
 * read and write the fields directly.
 */
package com.selvetra.vnyl.icons.theme.models;

public class AppInfo
{
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The fields are public as well, so callers can bypass the accessors; all four start as null.
     */
    public String url;
    public String thumbUrl;
    public String name;
    public String author;
}
