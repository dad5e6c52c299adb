/*
 * Keeps one lazily created shared instance whose only state is a string-to-byte-array map; callers
 * go through getInstance and then getCache, which returns the live map for direct reads and
 * writes.
 */
package com.s.as;

import java.util.HashMap;

public class ResourceCache {
    private HashMap<String, byte[]> cache = new HashMap<String, byte[]>();
    private static ResourceCache instance;
    private static int mutationCounter = 1;
    private static int secondaryCounter;

    static {
        // 115 % 128 is 115, and since 115 is odd the throw below is not reached when the class
        // loads.
        mutationCounter = 115 % 128;
        if (115 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ResourceCache() {
    }

    public static ResourceCache getInstance() {
        int n = 2 % 2;
        int counter = mutationCounter + 51;
        secondaryCounter = counter % 128;
        int parity = counter % 2;
        if (instance == null) {
            instance = new ResourceCache();
        }
        ResourceCache current = instance;
        int next = secondaryCounter + 15;
        mutationCounter = next % 128;
        int nextParity = next % 2;
        return current;
    }

    public HashMap<String, byte[]> getCache() {
        int n = 2 % 2;
        int counter = secondaryCounter;
        int next = counter + 101;
        mutationCounter = next % 128;
        int parity = next % 2;
        HashMap<String, byte[]> hashMap = cache;
        int after = counter + 65;
        mutationCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return hashMap;
    }
}
