/*
 * Singleton facade over c's static calls, with one method per call. Each status-returning method
 * passes its arguments through unchanged and converts c's integer result with
 * OlaError.Companion.FromInt. Outputs such as the UI request, outcome, text or data arrive in the
 * holder the caller supplies rather than as return values. release, flush and reset are void and
 * report no status.
 */
package com.s.c;

import ca.dalrerix.agnos.impl.ola.c;
import ca.dalrerix.agnos.sdk.ola.types.AID;
import ca.dalrerix.agnos.sdk.ola.types.BCD;
import ca.dalrerix.agnos.sdk.ola.types.OlaError;
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator;
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter;
import ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest;
import ca.dalrerix.agnos.sdk.ola.utils.Holders;

public final class OlaTransaction {
    public static final OlaTransaction instance = new OlaTransaction();

    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readErrorIndicator(Holders.SingleObjectHolder<ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator> paramHolder) {
        return OlaError.Companion.FromInt(c.a15(paramHolder));
    }
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readUiRequest(Holders.SingleObjectHolder<ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest> paramHolder) {
        return OlaError.Companion.FromInt(c.a14(paramHolder));
    }
    /**
     * Takes the same holder type as readUiRequest but is routed to c.a13 instead of c.a14.
     */
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError pollUiRequest(Holders.SingleObjectHolder<ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest> paramHolder) {
        return OlaError.Companion.FromInt(c.a13(paramHolder));
    }
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readOutcome(Holders.SingleObjectHolder<ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter> paramHolder) {
        return OlaError.Companion.FromInt(c.a12(paramHolder));
    }
    public final void release() {
        c.a11();
    }
    /**
     * cancel and abort both return the converted status, from c.a10 and c.a9 respectively.
     */
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError cancel() {
        return OlaError.Companion.FromInt(c.a10());
    }
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError abort() {
        return OlaError.Companion.FromInt(c.a9());
    }

    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readText(Holders.SingleObjectHolder<char[]> paramHolder) {
        return OlaError.Companion.FromInt(c.a8(paramHolder));
    }
    /**
     * paramInt is forwarded as the first argument to c.a7, and a single Byte comes back in the
     * holder.
     */
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readTag(int paramInt, Holders.SingleObjectHolder<Byte> paramHolder) {
        return OlaError.Companion.FromInt(c.a7(paramInt, paramHolder));
    }
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readData(int paramInt1, int paramInt2, Holders.SingleObjectHolder<byte[]> paramHolder) {
        return OlaError.Companion.FromInt(c.a6(paramInt1, paramInt2, paramHolder));
    }
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readValue(Holders.SingleObjectHolder<Integer> paramHolder) {
        return OlaError.Companion.FromInt(c.a5(paramHolder));
    }
    public final void flush() {
        c.a4();
    }
    /**
     * All seven arguments reach c.a3 in the same order, including the three BCD values and the two
     * flags; nothing is validated here.
     */
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError startTransaction(byte[] paramArrayOfByte, BCD paramBCD1, BCD paramBCD2, BCD paramBCD3, boolean paramBoolean1, boolean paramBoolean2, int paramInt) {
        return OlaError.Companion.FromInt(c.a3(paramArrayOfByte, paramBCD1, paramBCD2, paramBCD3, paramBoolean1, paramBoolean2, paramInt));
    }
    /**
     * Forwards the AID, flag, byte and byte array to c.a2 unchanged; the only result is the
     * converted status.
     */
    public final ca.dalrerix.agnos.sdk.ola.types.OlaError selectApplication(AID paramAID, boolean paramBoolean1, byte paramByte1, byte[] paramArrayOfByte) {
        return OlaError.Companion.FromInt(c.a2(paramAID, paramBoolean1, paramByte1, paramArrayOfByte));
    }
    public final void reset() {
        c.a1();
    }

    /**
     * The private constructor makes instance the only OlaTransaction.
     */
    private OlaTransaction() {}
}
