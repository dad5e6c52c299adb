package ca.dalrerix.agnos.sdk.ola.types;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.secure.access.Billing;

import java.lang.reflect.Method;

/**
 * The UiRequest represents the show transaction UI request.
 */
public final class OlaUiRequest {

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through the
     * getters.
     */
    private final byte messageIdentifier;
    private final OlaStatus status;
    private final long holdTime;
    private final OlaValueQualifier qualifier;
    private final byte[] languagePreference;
    private final byte[] currencyCode;
    private final byte[] value;

    // Resolves the lookup method reflectively once, caches it and invokes it with the given index.
    public static byte lookupByte(int i) {
        try {
            try {
                Object[] args = {i};
                // The resolved Method is cached in Billing.connected under a fixed key, so
                // reflection runs only on calls that find no cached entry.
                Object method = Billing.connected.get(229236);
                if (method == null) {
                    char high = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    int offset = 37645 - TextUtils.indexOf("", '0', 0, 0);
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    // Invoking with a null receiver below requires the method D(int) found here to
                    // be static; getMethod throws if the class has no public D(int).
                    method = ((Class) Billing.Build(high, offset, 29 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)))
                            .getMethod("D", int.class);
                    Billing.connected.put(229236, method);
                }
                // The result is cast to Byte and unboxed to byte, so a null result throws here.
                return (Byte) ((Method) method).invoke(null, args);
            } catch (Throwable th) {
                // Reflection wraps an exception thrown by the target in an
                // InvocationTargetException; rethrowing its cause surfaces the original exception.
                // Only one level is unwrapped.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so the throw statement only satisfies the compiler;
            // checked exceptions escape without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T only changes the compile-time type; the same Throwable object is
     * thrown unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The message identifier identifies the message to be displayed to the cardholder.
     *
     * @return A 1-byte value.
     */
    public final byte getMessageIdentifier() {
        return messageIdentifier;
    }

    /**
     * The status of the request.
     *
     * @return A single status value.
     */
    public final OlaStatus getStatus() {
        return status;
    }

    /**
     * The hold time suggested to display the message.
     *
     * @return A hold time value.
     */
    public final long getHoldTime() {
        return holdTime;
    }

    /**
     * The value qualifier.
     *
     * @return A value qualifier.
     */
    public final OlaValueQualifier getQualifier() {
        return qualifier;
    }

    /**
     * The value of the transaction.
     *
     * @return The value bytes.
     */
    public final byte[] getValue() {
        return value;
    }

    /**
     * The currency code.
     *
     * @return The currency code bytes.
     */
    public final byte[] getCurrencyCode() {
        return currencyCode;
    }

    /**
     * The language preference.
     *
     * @return An 8-byte value.
     */
    public final byte[] getLanguagePreference() {
        return languagePreference;
    }

    /**
     * Constructor for a new ui request.
     *
     * @param messageIdentifier    identifies the message to be displayed to the cardholder.
     * @param status               is the status of the request.
     * @param holdTime             is the hold time suggested to display the message.
     * @param qualifier            is the value qualifier.
     * @param value                is the value of the transaction.
     * @param currencyCode         is the currency code.
     */
    public OlaUiRequest(byte messageIdentifier, OlaStatus status, long holdTime, OlaValueQualifier qualifier, byte[] value, byte[] currencyCode) {

        this.messageIdentifier = messageIdentifier;
        this.status = status;
        this.holdTime = holdTime;
        this.qualifier = qualifier;
        this.value = value;
        this.currencyCode = currencyCode;
        // languagePreference is never taken from the caller; it is always a fresh zero-filled
        // 8-byte array, matching the getter's documented size.
        this.languagePreference = new byte[8];
    }
}
