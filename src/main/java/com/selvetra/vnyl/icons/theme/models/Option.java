/*
 * Value holder for a named option with two boolean flags and two int values. All five are set by
 * the one constructor and exposed both as public fields and through getters.
 */
package com.selvetra.vnyl.icons.theme.models;

public class Option
{
    public String name;
    public boolean direct;
    public boolean installed;
    /**
     * icon and background are drawable resource ids, stored unchanged.
     */
    public int icon;
    public int background;

    /**
     * Stores the arguments exactly as given, with no checks, so name may be null.
     */
    public Option(String name, boolean direct, boolean installed, int icon, int background) {
        this.name = name;
        this.direct = direct;
        this.installed = installed;
        this.icon = icon;
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public boolean getDirect() {
        return direct;
    }

    public boolean getInstalled() {
        return installed;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

}
