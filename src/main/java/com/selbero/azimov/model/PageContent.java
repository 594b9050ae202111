package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.Controller;

import java.io.File;

/**
 * A page of the event's own content (the page table): its HTML, written to a file of the content
 * folder for the web view.
 */
public class PageContent {

    private final long serial;

    public PageContent(long serial) {
        this.serial = serial;
    }

    /** The folder of the pages' files. */
    public static File getContentDir() {
        File folder = new File(Controller.getAppContext().getFilesDir(), "content");
        folder.mkdirs();
        return folder;
    }

    public File getHtmlFile() {
        return new File(getContentDir(), serial + ".html");
    }

    /** The page's HTML; null for none. */
    public String getHtml() {
        try (Cursor row = DatabaseHelper.getDatabase().rawQuery("SELECT html FROM page WHERE serial = ?",
                String.valueOf(serial))) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
