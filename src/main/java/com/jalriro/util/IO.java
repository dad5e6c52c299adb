/*
 * Copies streams, carries EXIF tags from one picture file to another, and walks the file tree to
 * delete it or add up its size. copy leaves both streams open for the caller to close; both walks
 * recurse through listFiles and treat a null listing as having no children.
 */
package com.jalriro.util;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IO {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * EXIF tags kept when a picture is rewritten.
     */
    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_OFFSET_TIME,
            ExifInterface.TAG_OFFSET_TIME_ORIGINAL,
            ExifInterface.TAG_SUBSEC_TIME,
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
            ExifInterface.TAG_IMAGE_DESCRIPTION,
            ExifInterface.TAG_USER_COMMENT,
    };

    private IO() { }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, DEFAULT_BUFFER_SIZE);
    }

    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        // The buffer size caps how many bytes each read may return; the loop writes exactly what
        // was read until read returns -1 at end of stream.
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Flushing at the end pushes buffered output through without closing out.
        out.flush();
    }

    /**
     * Copies the EXIF tags of the picture at srcPath into dst and saves dst.
     */
    public static void copyExif(String srcPath, File dst) throws IOException {
        ExifInterface src = new ExifInterface(srcPath);
        ExifInterface out = new ExifInterface(dst.getPath());
        for (String tag : EXIF_TAGS) {
            // Only tags present in the source are written, so a tag that dst already holds stays
            // as it is when the source lacks it.
            String value = src.getAttribute(tag);
            if (value != null) {
                out.setAttribute(tag, value);
            }
        }
        // saveAttributes rewrites dst with the tags set above; without it the changes would be
        // lost.
        out.saveAttributes();
    }

    /**
     * Deletes a file, or a directory with everything under it. True when it is gone.
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, so a file goes
        // straight to delete.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Child results are not checked; if any child survived, the directory is not empty, its
        // delete fails and false is returned.
        return dir.delete();
    }

    public static long getFileSizeRecursively(File file) {
        return getFileSizeRecursively(file, null);
    }

    /**
     * The total size of the files under file (or of file itself) whose names pass the filter;
     * every directory is walked.
     */
    public static long getFileSizeRecursively(File file, FilenameFilter filter) {
        if (file.isFile()) {
            // The filter sees each file's parent directory and name, as FilenameFilter expects;
            // directories themselves are never filtered.
            return filter == null || filter.accept(file.getParentFile(), file.getName()) ? file.length() : 0L;
        }
        long size = 0L;
        // A path that does not exist is neither a file nor listable, so it adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizeRecursively(child, filter);
            }
        }
        return size;
    }
}
