/*
 * Builds UUID-formatted strings by hashing 16 fresh random bytes followed by a caller's id with
 * SHA-256, then stamping version and variant bits into the first 16 bytes of the digest. Because
 * the random prefix changes on every call, the same id gives a different UUID each time.
 */
package com.jalriro.jsenv;

import android.util.Log;

import com.jalriro.util.Hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class JalriroRandom {

    private static final String TAG = "JalriroRandom";

    /**
     * Scratch buffer overwritten by every uuidBytes call and also returned directly when SHA-256
     * is unavailable.
     */
    final byte[] rngBytes = new byte[16];
    SecureRandom rng = new SecureRandom();

    JalriroRandom() {
    }

    public void seed(String seed) {
        // SecureRandom.setSeed adds to the generator's existing entropy rather than replacing it,
        // so seeding does not make output repeatable; the string is encoded with the platform
        // default charset.
        rng.setSeed(seed.getBytes());
    }

    public String uuid(String id) {
        byte[] digest = uuidBytes(id.getBytes());

        if (digest.length < 16) {
            Log.e(TAG, "not enough bytes to build UUID: falling back to RNG");
            rng.nextBytes(rngBytes);
            digest = rngBytes;
        }

        // Keeps the first 16 of the 32 SHA-256 bytes.
        byte[] binary = Arrays.copyOf(digest, 16);
        // Forces the top bits to 10 and the high nibble of byte 6 to 4: 0xFF becomes 0xBF at byte
        // 8 and 0x4F at byte 6.
        binary[8] = (byte) ((binary[8] & 0x3f) | 0x80);
        binary[6] = (byte) ((binary[6] & 0x0F) | 0x40);

        // Groups bytes 0-3, 4-5, 6-7, 8-9 and 10-15 into 8-4-4-4-12 lowercase hex, 36 characters
        // in all.
        return Hash.bytesToHex(binary, 0, 4, Hash.LOWER_HEX) +
                "-" +
                Hash.bytesToHex(binary, 4, 6, Hash.LOWER_HEX) +
                "-" +
                Hash.bytesToHex(binary, 6, 8, Hash.LOWER_HEX) +
                "-" +
                Hash.bytesToHex(binary, 8, 10, Hash.LOWER_HEX) +
                "-" +
                Hash.bytesToHex(binary, 10, 16, Hash.LOWER_HEX)
                ;
    }

    private byte[] uuidBytes(byte[] content) {
        rng.nextBytes(rngBytes);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(rngBytes);
            digest.update(content);
            return digest.digest();
        } catch (NoSuchAlgorithmException err) {
            Log.e(TAG, "JVM missing SHA 256: falling back to RNG");
            return rngBytes;
        }
    }
}
