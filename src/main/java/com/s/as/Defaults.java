/*
 * Supplies one fixed two-byte array built when the class loads.
 */
package com.s.as;

public class Defaults {
    private static final byte[] DEFAULTS;
    private static int slot;
    private static int cursor = 1;

    static {
        DEFAULTS = new byte[]{2, 32};
        cursor = 9 % 128;
        int parity = 9 % 2;
    }

    /**
     * slot is never assigned here, so step2 is always 93, which is odd, and the same shared array
     * instance is returned on every call.
     */
    public static byte[] getDefaults() {
        int zero = 2 % 2;
        int base = slot;
        int step = base + 125;
        cursor = step % 128;
        int parity = step % 2;
        byte[] defaults = DEFAULTS;
        int step2 = base + 93;
        cursor = step2 % 128;
        if (step2 % 2 == 0) {
            throw null;
        }
        return defaults;
    }
}
