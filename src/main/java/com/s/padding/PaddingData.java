/*
 * Holds one public constant: six bytes, each equal to 153.
 */
package com.s.padding;

public class PaddingData {
    public static final byte[] padding = new byte[]{(byte)153, (byte)153, (byte)153, (byte)153, (byte)153, (byte)153};
}
