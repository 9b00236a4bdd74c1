package com.selvetra.vnyl.icons.theme.models;

/**
 * Immutable-looking option entry whose fields are still public and writable.
 */
public class Option
{
    public String name;
    public boolean enabled;
    public boolean selected;
    /**
     * index and order are stored unchanged; nothing here checks their range.
     */
    public int index;
    public int order;

    public Option(String name, boolean enabled, boolean selected, int index, int order) {
        this.name = name;
        this.enabled = enabled;
        this.selected = selected;
        this.index = index;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getIndex() {
        return index;
    }

    public int getOrder() {
        return order;
    }

}
