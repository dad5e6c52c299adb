/*
 * Computes SHA-256 digests of strings or whole files and turns bytes into hex text; both digest
 * methods share one digest factory and the same upper-case hex formatting.
 */
package com.jalriro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hash {

    public static final char[] LOWER_HEX = "0123456789abcdef".toCharArray();
    public static final char[] UPPER_HEX = "0123456789ABCDEF".toCharArray();

    private Hash() { }

    /**
     * SHA-256 of the UTF-8 bytes of s, as upper-case hex.
     */
    public static String sha256(String s) {
        MessageDigest digest = sha256Digest();
        byte[] hash = digest.digest(s.getBytes(StandardCharsets.UTF_8));
        return bytesToHex(hash, 0, hash.length, UPPER_HEX);
    }

    /**
     * SHA-256 of a file's content, as upper-case hex.
     */
    public static String sha256(File file) throws IOException {
        MessageDigest digest = sha256Digest();
        // Reads in 8192-byte chunks so that large files are hashed without being loaded whole; the
        // stream is closed even when a read throws.
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        byte[] hash = digest.digest();
        return bytesToHex(hash, 0, hash.length, UPPER_HEX);
    }

    /**
     * Hex of bytes[from until to], two digits per byte.
     */
    public static String bytesToHex(byte[] bytes, int from, int to, char[] digits) {
        char[] out = new char[(to - from) * 2];
        for (int i = from; i < to; i++) {
            // Masking with 0xFF turns a negative byte into 0..255: byte -1 becomes 255, whose two
            // halves are both 15, giving "ff" or "FF".
            int b = bytes[i] & 0xFF;
            out[(i - from) * 2] = digits[b >>> 4];
            out[(i - from) * 2 + 1] = digits[b & 0x0F];
        }
        return new String(out);
    }

    /**
     * The lower-case hex digit for 0..15.
     */
    public static char singleHexChar(int digit) {
        // The mask keeps only the low four bits, so 16 gives '0' and 26 gives 'a'.
        return LOWER_HEX[digit & 0x0F];
    }

    private static MessageDigest sha256Digest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so the checked exception is rethrown
            // unchecked rather than passed to callers.
            throw new IllegalStateException(e);
        }
    }
}
