package com.jalriro.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the decimal-degree form of ISO 6709 that media files carry, e.g. "+37.4219-122.0840/" or
 * "+37.4219-122.0840+012.345/".
 */
public final class LocationParser {

    public static final class Location {
        public final double latitude;
        public final double longitude;

        Location(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static final Pattern ISO_6709 =
            Pattern.compile("^([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)?(?:CRS.*)?/?$");

    private LocationParser() { }

    /**
     * Null when the string is not in that form or out of range.
     */
    public static Location parseISO6709(String s) {
        Matcher m = ISO_6709.matcher(s.trim());
        if (!m.matches()) {
            return null;
        }
        double latitude = Double.parseDouble(m.group(1));
        double longitude = Double.parseDouble(m.group(2));
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            return null;
        }
        return new Location(latitude, longitude);
    }
}
