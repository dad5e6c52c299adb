/*
 * Singleton forwarding to a's static calls, turning the raw byte and integer results into a String
 * and an OlaError.
 */
package com.s.c;

import ca.dalrerix.agnos.impl.ola.a;
import ca.dalrerix.agnos.sdk.ola.types.OlaError;

import kotlin.text.Charsets;

public final class OlaInfo {
    private static final long stamp = 0L;
    public static final OlaInfo instance = new OlaInfo();

    public final void setParam(Object id, String param) {
        a.a5(id, param);
    }
    public final String getText() {
        return new String(a.a3(), Charsets.UTF_8);
    }
    public final OlaError toError(byte[] data) {
        return OlaError.Companion.FromInt(a.a4(data));
    }
    public final String getLabel() {
        return a.a2();
    }
    public final String getVersion() {
        return a.a1();
    }

    /**
     * stamp is a private constant 0L, so this always returns 0.
     */
    public final long getStamp() {
        return stamp;
    }

    private OlaInfo() {}
}
