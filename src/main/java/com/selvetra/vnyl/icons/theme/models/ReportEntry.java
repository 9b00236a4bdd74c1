package com.selvetra.vnyl.icons.theme.models;

/**
 * One bug report action row: title, description and the text of its button.
 */
public class ReportEntry {
    public String title;
    public String description;
    public String buttonText;

    /**
     * Fields are public and set once here; BugReportFragment builds one per row.
     */
    public ReportEntry(String title, String description, String buttonText) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
    }
}
