/*
 * Wraps one string in a public field that the constructor sets and that stays mutable.
 */
package com.selvetra.vnyl.icons.theme.models;

public class Label {
    public Label(String label) {
        this.label = label;
    }

    public String label;
}
