package com.selbero.azimov.model;

/**
 * A document of the event (a PDF): its file name, id, size as shown, and address.
 */
public class Document {

    private final String fileName;
    private final String id;
    private final String fileSize;
    private String url;

    public Document(String fileName, String id, String fileSize) {
        this.fileName = fileName;
        this.id = id;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
