/*
 * Singleton wrapper over d's static calls: each method forwards its arguments, maps the returned
 * integer to an OlaError, and hands data back through holders the caller supplies.
 */
package com.s.c;

import ca.dalrerix.agnos.impl.ola.d;
import ca.dalrerix.agnos.sdk.ola.types.OlaCvmEmv;
import ca.dalrerix.agnos.sdk.ola.types.OlaError;
import ca.dalrerix.agnos.sdk.ola.utils.Holders;

public final class CvmReader {
    public static final CvmReader instance = new CvmReader();

    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readCvm(Holders.SingleObjectHolder<ca.dalrerix.agnos.sdk.ola.types.OlaCvmEmv> paramHolder) {
        // This temporary holder receives the raw integer from d.a3. The caller's holder gets the
        // converted OlaCvmEmv only when the status is OLA_OK, and stays untouched otherwise.
        Holders.SingleObjectHolder<Integer> param = new Holders.SingleObjectHolder<>(null, 1, null);
        OlaError fst = OlaError.Companion.FromInt(d.a3(param));
        if (OlaError.OLA_OK == fst) {
            paramHolder.set(OlaCvmEmv.Companion.FromInt(param.get()));
        }
        return fst;
    }

    public final ca.dalrerix.agnos.sdk.ola.types.OlaError readData(int paramInt, Holders.SingleObjectHolder<byte[]> paramHolder) {
        return OlaError.Companion.FromInt(d.a2(paramInt, paramHolder));
    }

    public final ca.dalrerix.agnos.sdk.ola.types.OlaError sendData(int paramInt, byte[] paramArrayOfByte) {
        return OlaError.Companion.FromInt(d.a1(paramInt, paramArrayOfByte));
    }

    private CvmReader() {}
}
