/*
 * Runs a 16-round Feistel step in the Blowfish layout on a four-char block, with feistelF reading
 * the S-boxes in BlowfishTables.instance and reverseInPlace flipping the subkeys so one loop
 * serves both directions. It also calls a static char method found by reflection, with
 * ClassResolver supplying the class and a shared method cache and decodeString giving the method
 * name.
 */
package com.sylatix.terminalsdk.internal;

import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.reflection.ClassResolver;

import java.lang.reflect.Method;

public class BlowfishCipher {
    private static final byte[] EMPTY_BYTES = new byte[0];

    static {
        initialValue = 174;
    }

    private static final int initialValue;

    /**
     * Splits value into four bytes, high byte first, as S-box indices: 0x01020304 reads
     * sBoxes[0][1], [1][2], [2][3], [3][4]. Since + binds tighter than ^, the result is ((S0 + S1)
     * ^ S2) + S3, with int overflow wrapping.
     */
    public static int feistelF(int value) {
        BlowfishTables blowfishTables = BlowfishTables.instance;
        return (blowfishTables.sBoxes[0][value >>> 24] + blowfishTables.sBoxes[1][255 & value >>> 16] ^ blowfishTables.sBoxes[2][255 & value >>> 8]) + blowfishTables.sBoxes[3][value & 255];
    }

    /**
     * Swaps index i with length - 1 - i up to the midpoint; for length 5 it swaps 0 with 4 and 1
     * with 3 and leaves 2.
     */
    public static void reverseInPlace(int[] values) {
        for (int i = 0; i < values.length / 2; ++i) {
            int swap = values[i];
            values[i] = values[-1 + (-i + values.length)];
            values[-1 + (-i + values.length)] = swap;
        }
    }

    /**
     * Each 32-bit half joins two chars, the high one shifted left 16; chars are unsigned, so +
     * acts as OR. Expects 18 subkeys; decryption reverses them before the rounds and back
     * afterwards. The output is written into block and also returned.
     */
    public static int[] cryptBlock(char[] block, int[] subkeys, boolean encrypt) {
        int left = (block[0] << 16) + block[1];
        int right = (block[2] << 16) + block[3];
        if (!encrypt) {
            BlowfishCipher.reverseInPlace(subkeys);
        }
        for (int i = 0; i < 16; ++i) {
            int mixed = left ^ subkeys[i];
            int roundValue = BlowfishCipher.feistelF(mixed);
            left = right ^ roundValue;
            right = mixed;
        }
        // Crossing the halves here undoes the last round's swap while applying subkeys 16 and 17.
        int outRight = left ^ subkeys[16];
        int outLeft = right ^ subkeys[17];
        int[] result = new int[]{outLeft, outRight};
        block[0] = (char)(outLeft >>> 16);
        block[1] = (char)outLeft;
        block[2] = (char)(outRight >>> 16);
        block[3] = (char)outRight;
        if (!encrypt) {
            BlowfishCipher.reverseInPlace(subkeys);
        }
        return result;
    }


    // Builds a string from the lookup table, starting at the given offset and seed.
    private static void decodeString(short offset, byte seed, int length, Object[] out) {
        int lastIndex = length * 2;
        int tableIndex = offset * 4 + 4;
        int current = seed * 4 + 115;
        byte[] table = EMPTY_BYTES;
        byte[] decoded = new byte[lastIndex + 1];
        int position;
        if (table == null) {
            current = -current + lastIndex;
            ++tableIndex;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            decoded[position] = (byte)current;
            if (position == lastIndex) {
                out[0] = new String(decoded, 0);
                return;
            }
            ++position;
            current = -table[tableIndex] + current;
            ++tableIndex;
        }
    }

    public static char invokeCharMethod(int x, int y) {
        try {
            try {
                Object[] args = new Object[]{Integer.valueOf(x), Integer.valueOf(y)};
                Object cachedMethod = ClassResolver.methodCache.get(801989612);
                if (cachedMethod == null) {
                    Class<?> iLblDetailsClass = (Class<?>) ClassResolver.resolveClass((char) (27771 + (ViewConfiguration.getTouchSlop() >> 8)), 978 + ExpandableListView.getPackedPositionChild(0L), 19 + TextUtils.indexOf("", '0', 0, 0));
                    byte getCharPlainMethodIndex = 0;
                    byte getCharPlainMethodKey = 0;
                    Object[] getMethodNameOut = new Object[1];

                    decodeString((short) getCharPlainMethodIndex, getCharPlainMethodKey, (byte) (getCharPlainMethodKey),
                            getMethodNameOut);
                    cachedMethod = iLblDetailsClass
                            .getMethod((String) getMethodNameOut[0], Integer.TYPE, Integer.TYPE);
                    ClassResolver.methodCache.put(801989612, cachedMethod);
                }
                // Invokes the cached static method with x and y; an InvocationTargetException is
                // unwrapped so its cause is rethrown instead.
                return (Character) ((Method) cachedMethod).invoke(null, args);
            } catch (Throwable ex) {
                Throwable cause = ex.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw ex;
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, leaves undeclared; the
     * return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
