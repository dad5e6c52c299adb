package com.jalriro.jsenv;

import android.net.Uri;
import android.util.Log;

import com.jalriro.util.IO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Creates temporary zip files.
 */
public class ZipFile {
    private static final String TAG = "ZipFile";
    private File outputfile;
    private ZipOutputStream zipstream;

    /**
     * If the temporary file cannot be created, outputfile stays null, and storeFile, storeString
     * and close then return false or null instead of throwing.
     */
    public ZipFile() {
        try {
            outputfile = File.createTempFile("recovery", ".zip");
            zipstream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputfile)));
        } catch (IOException e) {
            Log.e(TAG, "could not create temporary zip file", e);
        }
    }

    /**
     * Stores the referenced file to the zip file at the container path.
     * @param container_path The path within the zip file.
     * @param uri The URI of the file to store.
     * @return True on success.
     */
    public boolean storeFile(String container_path, String uri) {
        if (outputfile == null) return false;
        // Only the path part of the URI string is opened as a local file, with any percent-escapes
        // decoded by getPath. The scheme and host are not used.
        try (InputStream src = new BufferedInputStream(new FileInputStream(new URI(uri).getPath()))) {
            ZipEntry entry = new ZipEntry(container_path);
            // Entries are written in call order. Reusing a container_path makes ZipOutputStream
            // throw a ZipException, which this method reports as false.
            zipstream.putNextEntry(entry);
            IO.copy(src, zipstream);
            zipstream.closeEntry();
            return true;
        } catch (URISyntaxException e) {
            Log.e(TAG, "bad URI: " + uri, e);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file not found: " + uri, e);
        } catch (IOException e) {
            Log.e(TAG, "failed to write zip file", e);
        }
        return false;
    }

    /**
     * Stores the string data to the zip file at the container path.
     * @param container_path The path within the zip file.
     * @param contents The string to store, as a UTF-8 encoded String.
     * @return True on success.
     */
    public boolean storeString(String container_path, String contents) {
        if (outputfile == null) return false;
        try {
            ZipEntry entry = new ZipEntry(container_path);
            zipstream.putNextEntry(entry);
            zipstream.write(contents.getBytes("UTF-8"));
            zipstream.closeEntry();
            return true;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "could not encode file contents as UTF-8", e);
        } catch (IOException e) {
            Log.e(TAG, "failed to write zip file", e);
        }
        return false;
    }

    /**
     * Close the zip file and return the temporary URI.
     */
    public String close() {
        if (outputfile == null) return null;
        try {
            if (zipstream != null) {
                // Closing writes the zip's central directory, so the file is not a readable
                // archive until this runs. Nulling the stream makes a second close just return the
                // URI again.
                zipstream.close();
                zipstream = null;
            }
            // The result is a file-scheme URI string for the temporary file.
            return Uri.fromFile(outputfile).toString();
        } catch (IOException e) {
            Log.e(TAG, "could not close zip file", e);
        }
        return null;
    }

    /**
     * Delete the temporary zip file
     */
    public void delete() {
        if (outputfile != null) {
            outputfile.delete();
        }
    }
}
