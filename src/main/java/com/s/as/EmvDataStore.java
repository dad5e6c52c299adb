/*
 * A single shared store of byte arrays keyed by strings: addEntries splits incoming entries
 * between two maps according to configKeys, and the two getters hand back those maps. Separate
 * setters keep a configuration byte array, a two-byte checksum and a terminal state. clear empties
 * both maps and drops the configuration data and checksum but leaves the terminal state as it is.
 */
package com.s.as;

import com.visa.vac.tc.emvconverter.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EmvDataStore {
    private static EmvDataStore instance;
    /**
     * Starts as TerminalState.ABORTED and keeps that value until setTerminal is called; clear does
     * not reset it.
     */
    private TerminalState terminal = TerminalState.ABORTED;
    private HashMap<String, byte[]> otherEntries = null;
    private HashMap<String, byte[]> configEntries = null;
    private static int mutationCounter;
    private String label = null;
    private byte[] configData;
    private static int secondaryCounter = 1;
    /**
     * Two bytes once setChecksum has run, null before that and again after clear.
     */
    private byte[] checksum;
    // Keys whose entries are stored in configEntries instead of otherEntries.
    ArrayList<String> configKeys = new ArrayList<String>(){

        {
            this.add(Utils.trimLeadingZero(Utils.shortToString((short)170)));
            this.add(Utils.shortToString((short)-8447));
            this.add(Utils.shortToString((short)-8446));
            this.add(Utils.shortToString((short)-8445));
        }
    };

    static {
        // 1 + 113 gives 114, which % 128 leaves unchanged; since 114 is even, the branch below is
        // skipped when the class loads.
        int counter = 1 + 113;
        mutationCounter = counter % 128;
        if (counter % 2 != 0) {
            ((EmvDataStore) null).superHashCode();
            throw null;
        }
    }

    /**
     * Package-private; both maps are created here so addEntries and the getters work on real maps
     * rather than the null field defaults.
     */
    EmvDataStore() {
        this.otherEntries = new HashMap();
        this.configEntries = new HashMap();
    }

    /**
     * Creates the shared instance lazily on a call that finds it null and returns the stored one
     * afterwards.
     */
    public static EmvDataStore getInstance() {
        int n = 2 % 2;
        int counter = mutationCounter + 89;
        secondaryCounter = counter % 128;
        if (counter % 2 == 0) {
            EmvDataStore current = instance;
            int check = 6 / 0;
            if (current != null) {
                return instance;
            }
        } else if (instance != null) {
            return instance;
        }
        instance = new EmvDataStore();
        int next = secondaryCounter + 109;
        mutationCounter = next % 128;
        int parity = next % 2;
        return instance;
    }

    public TerminalState getTerminal() {
        int n = 2 % 2;
        int counter = mutationCounter;
        int next = counter + 95;
        secondaryCounter = next % 128;
        int parity = next % 2;
        TerminalState terminal = this.terminal;
        int again = counter + 95;
        secondaryCounter = again % 128;
        int againParity = again % 2;
        return terminal;
    }

    public void setTerminal(TerminalState terminal) {
        int n = 2 % 2;
        int counter = mutationCounter + 3;
        int next = secondaryCounter = counter % 128;
        int parity = counter % 2;
        this.terminal = terminal;
        int after = next + 25;
        mutationCounter = after % 128;
        if (after % 2 != 0) {
            ((EmvDataStore) null).superHashCode();
            throw null;
        }
    }

    /**
     * Returns the internal map itself, not a copy, so changes made by the caller show up in the
     * store and the reverse.
     */
    public HashMap<String, byte[]> getOtherEntries() {
        int n = 2 % 2;
        int counter = secondaryCounter + 79;
        mutationCounter = counter % 128;
        int parity = counter % 2;
        HashMap<String, byte[]> hashMap = this.otherEntries;
        if (parity != 0) {
            int check = 36 / 0;
        }
        return hashMap;
    }

    /**
     * Routes each entry by key: keys listed in configKeys go to configEntries, all others to
     * otherEntries. A key already present is overwritten by the later value, and a null argument
     * fails on entrySet.
     */
    public void addEntries(HashMap<String, byte[]> entries) {
        int n = 2 % 2;
        Iterator<Map.Entry<String, byte[]>> iterator = entries.entrySet().iterator();
        int counter = mutationCounter + 77;
        secondaryCounter = counter % 128;
        int parity = counter % 2;
        while (iterator.hasNext()) {
            int loopCounter = mutationCounter + 87;
            secondaryCounter = loopCounter % 128;
            int loopParity = loopCounter % 2;
            Map.Entry<String, byte[]> entry = iterator.next();
            if (this.configKeys.contains(entry.getKey())) {
                this.configEntries.put((String)entry.getKey(), (byte[])entry.getValue());
                continue;
            }
            this.otherEntries.put((String)entry.getKey(), (byte[])entry.getValue());
        }
        int endCounter = mutationCounter + 121;
        secondaryCounter = endCounter % 128;
        if (endCounter % 2 == 0) {
            int check = 2 / 0;
        }
    }

    /**
     * Like getOtherEntries, hands back the live map rather than a copy.
     */
    public HashMap<String, byte[]> getConfigEntries() {
        int n = 2 % 2;
        int counter = secondaryCounter;
        int next = counter + 43;
        mutationCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        HashMap<String, byte[]> hashMap = this.configEntries;
        counter += 13;
        mutationCounter = counter % 128;
        int parity = counter % 2;
        return hashMap;
    }

    /**
     * Empties both maps in place, so map references obtained earlier from the getters become empty
     * too.
     */
    public void clear() {
        int n = 2 % 2;
        int counter = secondaryCounter + 23;
        mutationCounter = counter % 128;
        int parity = counter % 2;
        this.otherEntries.clear();
        this.configEntries.clear();
        this.configData = null;
        this.checksum = null;
        int next = secondaryCounter + 63;
        mutationCounter = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Allocates a new array of source.length and fills it from source through Utils.arrayCopy; a
     * null source fails on the length read.
     */
    public void setConfigData(byte[] source) {
        int n = 2 % 2;
        secondaryCounter = (mutationCounter + 51) % 128;
        this.configData = new byte[source.length];
        Utils.arrayCopy(source, (short) 0, this.configData, (short) 0, (short) source.length);
    }

    /**
     * The stored checksum is always two bytes. When source is longer than two, the source.length -
     * 2 choice reads its last two bytes, e.g. length 7 gives offset 5; otherwise reading starts at
     * offset 0.
     */
    public void setChecksum(byte[] source) {
        int offset;
        int n = 2 % 2;
        int checksumLength = 2;
        if (source.length > checksumLength) {
            int counter = secondaryCounter;
            int next = counter + 103;
            mutationCounter = next % 128;
            offset = next % 2 != 0 ? source.length + 4 : source.length - checksumLength;
            counter += 35;
            mutationCounter = counter % 128;
            int parity = counter % 2;
        } else {
            offset = 0;
        }
        this.checksum = new byte[checksumLength];
        Utils.arrayCopy(source, (short) offset, this.checksum, (short) 0, (short) this.checksum.length);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
