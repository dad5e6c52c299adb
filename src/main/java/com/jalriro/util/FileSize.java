/*
 * Formats a byte count for display in decimal, 1000-based units.
 */
package com.jalriro.util;

import java.util.Locale;

public final class FileSize {

    private FileSize() { }

    /**
     * 1000-based units: 999 gives "999 B", 1500 gives "1.5 kB", 2500000 gives "2.5 MB".
     */
    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1000) {
            return bytes + " B";
        }
        String units = "kMGTPE";
        int unit = 0;
        double value = bytes / 1000.0;
        // The 999.95 bound moves to the next unit before rounding could print "1000.0": 999940
        // gives "999.9 kB", 999960 gives "1.0 MB". E is the last unit; the decimal separator
        // follows the device locale.
        while (value >= 999.95 && unit < units.length() - 1) {
            value /= 1000.0;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %cB", value, units.charAt(unit));
    }
}
