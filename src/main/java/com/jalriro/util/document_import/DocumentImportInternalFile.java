package com.jalriro.util.document_import;

/**
 * A document copied into the app's files, known by its internal file:// URI.
 */
public class DocumentImportInternalFile {

    public final String internalUri;
    public final String name;
    public final String contentType;
    public final long size;

    public DocumentImportInternalFile(String internalUri, String name, String contentType, long size) {
        this.internalUri = internalUri;
        this.name = name;
        this.contentType = contentType;
        this.size = size;
    }
}
