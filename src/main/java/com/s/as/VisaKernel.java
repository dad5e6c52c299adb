/*
 * Runs a contactless card transaction through the Visa thin client and collects its outcome in a
 * shared TransactionRecord. getInstance creates one kernel and initializes the thin client.
 * runTransaction then builds a Transaction from ResourceCache tags and gives it a ReaderAdapter,
 * which forwards card commands to the caller's CardReader and logs each exchange; then it starts
 * the transaction. Once startTransaction returns, the CVM and final status are read from the
 * Transaction and mapped into the record through static lookup tables. Statics hold the instance,
 * the context, the current record and the mask that decryptString needs, and the static
 * initializer sets them before any use.
 */
package com.s.as;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.visa.vac.tc.VACThinClient;
import com.visa.vac.tc.emvconverter.EmvReader;
import com.visa.vac.tc.emvconverter.Transaction;
import com.visa.vac.tc.emvconverter.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VisaKernel {
    /**
     * Record of the transaction in progress. runTransaction replaces it, and ReaderAdapter reads
     * it through currentBilling to log each exchange.
     */
    private static TransactionRecord billing;
    private static VisaKernel instance;
    /**
     * Set by the constructor and later passed to startTransaction.
     */
    private static Context appContext;
    /**
     * Set at the start of each runTransaction and null until then. ReaderAdapter reads it through
     * cardReaderOf.
     */
    private CardReader cardReader;
    private static HashMap<String, byte[]> bytesByKey;
    private static final String TAG;
    /**
     * Maps thin client final status names to outcomes. An unlisted name yields null, which is
     * passed to setOutcome as is.
     */
    private static HashMap<String, TransactionOutcome> statusMap;
    /**
     * Maps CVM names to results whose code becomes the one-byte CVM TLV. An unlisted name makes
     * getCode run on null, and runTransaction then ends with ABORTED.
     */
    private static HashMap<String, CvmResult> cvmMap;
    // Counters driven by the opaque parity checks below.
    private static int slot;
    private static int dispatchSeed;
    /**
     * XOR key for decryptString, assigned by initMask at the top of the static initializer.
     */
    private static long mask;

    /**
     * Static accessor used by ReaderAdapter. Returns the record stored by the latest
     * runTransaction, or null before the first call.
     */
    static TransactionRecord currentBilling() {
        int zero = 2 % 2;
        int base = dispatchSeed;
        int step = base + 11;
        slot = step % 128;
        int parity = step % 2;
        TransactionRecord record = billing;
        int step2 = base + 101;
        slot = step2 % 128;
        int parity2 = step2 % 2;
        return record;
    }

    /**
     * Gives ReaderAdapter the reader held by the given kernel.
     */
    static CardReader cardReaderOf(VisaKernel kernel) {
        int zero = 2 % 2;
        int base = dispatchSeed;
        int step = base + 41;
        slot = step % 128;
        int parity = step % 2;
        CardReader reader = kernel.cardReader;
        if (parity != 0) {
            throw null;
        }
        base += 69;
        slot = base % 128;
        int parity2 = base % 2;
        return reader;
    }

    // Decodes an encoded string through reflectively loaded helper methods.
    private static void decryptString(String encoded, int key, Object[] out) {
        // Makes two passes over the input, with state.index as the shared cursor. The first pass
        // turns each char into a long through the reflected helper r and XORs it with mask and a
        // constant. The second pass narrows each long to a char. Both passes rely on the reflected
        // helper q to move state.index forward, so the loops end only when it does. The result
        // goes into out[0], so out needs at least one slot.
        try {
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            com.s.o.CipherState state = new com.s.o.CipherState();
            state.key = key;
            int length = chars.length;
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                if (state.index >= chars.length) {
                    char[] decoded = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= chars.length) {
                            out[0] = new String(decoded);
                            return;
                        }
                        decoded[state.index] = (char) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            // Looked-up methods are cached in Loader.cache under fixed int keys,
                            // so each class is loaded and reflected once and later calls reuse the
                            // Method.
                            Object advance = com.s.a.Loader.cache.get(-79811170);
                            if (advance == null) {
                                char classKey = (char) (64584 - (KeyEvent.getMaxKeyCode() >> 16));
                                int classId = View.combineMeasuredStates(0, 0) + 25733;
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                advance = ((Class) com.s.a.Loader.loadClass(classKey, classId,
                                        25 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)))
                                        .getMethod("q", Object.class, Object.class);
                                com.s.a.Loader.cache.put(-79811170, advance);
                            }
                            ((Method) advance).invoke(null, args);
                        } catch (Throwable e) {
                            // Any failure leaves both loops, and the code after them unwraps the
                            // failure and rethrows it.
                            failure = e;
                            break;
                        }
                    }
                    break;
                }
                int position = state.index;
                char current = chars[state.index];
                long transformed;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) current;
                    Object transform = com.s.a.Loader.cache.get(-630550250);
                    if (transform == null) {
                        char classKey = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                        transform = ((Class) com.s.a.Loader.loadClass(classKey,
                                (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 17842,
                                (ViewConfiguration.getFadingEdgeLength() >> 16) + 37))
                                .getMethod("r", int.class, Object.class, Object.class);
                        com.s.a.Loader.cache.put(-630550250, transform);
                    }
                    transformed = (Long) ((Method) transform).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                // values keeps the full long, and the second pass keeps only its low 16 bits when
                // it casts to char.
                values[position] = transformed ^ (mask ^ 0xcd47b68926ca096L);
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object advance = com.s.a.Loader.cache.get(-79811170);
                    if (advance == null) {
                        advance = ((Class) com.s.a.Loader.loadClass((char) (View.MeasureSpec.getSize(0) + 64584),
                                25733 - Color.green(0), -16777192 - Color.rgb(0, 0, 0)))
                                .getMethod("q", Object.class, Object.class);
                        com.s.a.Loader.cache.put(-79811170, advance);
                    }
                    ((Method) advance).invoke(null, args);
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps a helper's exception in InvocationTargetException, so the cause
            // is thrown when there is one, to surface the helper's own error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions escape a method that declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Private, so getInstance is the only way to build the kernel.
     */
    private VisaKernel(Context context) {
        appContext = context;

        try {
            // If this throws, instance stays null, so a later getInstance call tries to construct
            // the kernel again.
            VACThinClient.getInstance().init(context, "", "", null);
            bytesByKey = new HashMap<>();
            // Stores the two-byte array from Defaults under a tag key built from a short.
            bytesByKey.put(com.visa.vac.tc.emvconverter.Utils.shortToString((short) -8446), Defaults.getDefaults());
        } catch (Exception e) {
            // On failure, a no-argument Throwable method whose name is decoded here is invoked on
            // the exception. Then the exception, or an unwrapped error from that reflection, is
            // rethrown unchecked, so construction aborts and no instance is cached.
            try {
                // The decode key is a platform call result plus a constant. runTransaction's
                // failure path decodes the same encoded string.
                int key = ExpandableListView.getPackedPositionType(0L) + 21713;
                Object[] out = new Object[1];
                decryptString("\u2d7f\u79ac\u84c4\ud312\u7e3f\u8549\ud19d\u7cd9\u8be4\ud63d\u7d71\u8986\ud4a2\u63f1\u8e04", key,
                        out);
                Throwable.class.getMethod((String) out[0], null).invoke(e, null);
            } catch (Throwable reflectError) {
                Throwable cause = reflectError.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(reflectError);
            }
            throw rethrow(e);
        }

    }

    /**
     * Creates the single kernel lazily. After the static initializer slot is 38, so the first call
     * computes step 53, takes the odd branch, builds the instance with this context, and then gets
     * step2 88. When an instance already exists, it is returned and the new context is not used.
     */
    public static VisaKernel getInstance(Context context) {
        int zero = 2 % 2;
        int step = slot + 15;
        dispatchSeed = step % 128;
        lookup: {
            if (step % 2 == 0) {
                VisaKernel current = instance;
                int trap = 50 / 0;
                if (current != null) {
                    break lookup;
                }
            } else if (instance != null) {
                break lookup;
            }

            instance = new VisaKernel(context);
        }
        VisaKernel current = instance;
        int step2 = dispatchSeed + 35;
        slot = step2 % 128;
        if (step2 % 2 != 0) {
            throw null;
        }
        return current;
    }

    /**
     * Runs one transaction from start to end and returns the shared record. Each call first clears
     * thin client data and resets the TransactionRecord singleton, so the record starts from its
     * reset state.
     */
    public TransactionRecord runTransaction(CardReader reader, ResourceCache cache) {
        int zero = 2 % 2;
        VACThinClient.getInstance().clearInternalData();
        // Must be set before startTransaction, because ReaderAdapter reaches the card through this
        // field during the transaction.
        this.cardReader = reader;
        // Tag values come from the ResourceCache singleton and are keyed by tag strings built with
        // shortToString.
        HashMap tags = ResourceCache.getInstance().getTags();
        billing = TransactionRecord.getInstance();
        billing.reset();

        Transaction transaction;
        try {
            transaction = new Transaction();
            // The amount is the hex string of the raw tag bytes. A missing tag passes null to
            // getHexString.
            transaction.amount = com.visa.vac.tc.emvconverter.Utils.getHexString((byte[]) tags.get(com.visa.vac.tc.emvconverter.Utils.shortToString((short) -24830)));
            transaction.transactionType = this.resolveTransactionType(tags);
            transaction.emvReader = new VisaKernel.ReaderAdapter((byte) 0);
            // If the -8447 tag is absent, a six-byte default of -103 values is stored in the tag
            // map before the transaction starts, so it is passed to the thin client too.
            if (tags.get(com.visa.vac.tc.emvconverter.Utils.shortToString((short) -8447)) == null) {
                tags.put(com.visa.vac.tc.emvconverter.Utils.shortToString((short) -8447), new byte[]{-103, -103, -103, -103, -103, -103});
            }

            // The CVM, result TLVs and final status are read from transaction right after this
            // call returns. The listener only moves counters.
            VACThinClient.getInstance().startTransaction(appContext, transaction, new VisaKernel.TransactionListener(), this.toArrayMap(tags));
            String cvmTag = com.visa.vac.tc.emvconverter.Utils.shortToString((short) -8445);
            byte[] cvmTlv = null;
            // With no CVM, the CVM tag is still put into resultTlv, mapped to null.
            if (transaction.cvm != null) {
                // Example: a cvm of CVMSignature looks up SIGNATURE and wraps its one-byte code as
                // a TLV under the -8445 tag.
                cvmTlv = com.visa.vac.tc.emvconverter.Utils.toTlv(cvmTag, new byte[]{cvmMap.get(transaction.cvm).getCode()});
                int step = slot + 117;
                dispatchSeed = step % 128;
                int parity = step % 2;
            } else {
                int step = slot + 87;
                dispatchSeed = step % 128;
                int parity = step % 2;
            }

            transaction.resultTlv.put(cvmTag, cvmTlv);
            String presetTag = com.visa.vac.tc.emvconverter.Utils.shortToString((short) -8447);
            // Reads the -8447 tag from the cache again and copies it into the result TLVs.
            transaction.resultTlv.put(presetTag, (byte[]) ResourceCache.getInstance().getTags().get(presetTag));
            billing.setResultTlv(transaction.resultTlv);
            // Example: a final status of TERMINATED stores ABORTED, and a status not in statusMap
            // stores null.
            billing.setOutcome(statusMap.get(transaction.finalStatus));
        } catch (Exception e) {
            // Any exception, including a null lookup in cvmMap, marks the record ABORTED. Unlike
            // in the constructor, e is not rethrown when the reflective call succeeds, so the
            // method still returns the record.
            billing = TransactionRecord.getInstance();
            billing.setOutcome(TransactionOutcome.ABORTED);
            try {
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int key = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 21712;
                Object[] out = new Object[1];
                decryptString("\u2d7f\u79ac\u84c4\ud312\u7e3f\u8549\ud19d\u7cd9\u8be4\ud63d\u7d71\u8986\ud4a2\u63f1\u8e04", key,
                        out);
                Throwable.class.getMethod((String) out[0], null).invoke(e, null);
            } catch (Throwable reflectError) {
                Throwable cause = reflectError.getCause();
                if (cause != null) {
                    throw rethrow(cause);
                }
                throw rethrow(reflectError);
            }
        }

        // Cleared again on both the success path and the handled failure path, so thin client data
        // is not kept after the call.
        VACThinClient.getInstance().clearInternalData();
        return billing;
    }

    /**
     * Picks the transaction type from the first byte of the type tag. 0 gives Payment and 32 gives
     * Refund; any other value, or a missing or empty tag, gives null. If the 156 key is absent, a
     * second key is tried, built from 156 or 21017 depending on counter parity, with a leading
     * zero trimmed.
     */
    private String resolveTransactionType(HashMap<String, byte[]> tags) {
        int zero = 2 % 2;
        int step = dispatchSeed + 1;
        slot = step % 128;
        int parity = step % 2;
        int typeTag = 156;
        byte[] typeBytes = tags.get(com.visa.vac.tc.emvconverter.Utils.shortToString((short) 156));
        if (typeBytes == null) {
            int step2 = dispatchSeed + 73;
            slot = step2 % 128;
            typeBytes = tags.get(com.visa.vac.tc.emvconverter.Utils.trimLeadingZero(com.visa.vac.tc.emvconverter.Utils.shortToString(step2 % 2 != 0 ? (short) 21017 : (short) typeTag)));
        }

        if (typeBytes != null && typeBytes.length > 0) {
            byte first = typeBytes[0];
            if (first != 0) {
                return first == 32 ? "Refund" : null;
            } else {
                return "Payment";
            }
        } else {
            int step3 = dispatchSeed + 49;
            slot = step3 % 128;
            int parity3 = step3 % 2;
            return null;
        }
    }

    /**
     * Copies the tag map into an ArrayMap for startTransaction. Keys and byte arrays are the same
     * objects, not copies.
     */
    private ArrayMap<Object, Object> toArrayMap(HashMap<String, byte[]> tags) {
        int zero = 2 % 2;
        ArrayMap<Object, Object> result = new ArrayMap<>();
        Iterator<Map.Entry<String, byte[]>> iterator = tags.entrySet().iterator();

        while (iterator.hasNext()) {
            int step = dispatchSeed + 47;
            slot = step % 128;
            int parity = step % 2;
            Map.Entry entry = iterator.next();
            result.put(entry.getKey(), entry.getValue());
        }

        int step2 = slot + 93;
        dispatchSeed = step2 % 128;
        if (step2 % 2 == 0) {
            ((VisaKernel) null).baseHashCode();
            throw null;
        }
        return result;
    }

    static {
        // Must come first, because decryptString XORs with mask.
        initMask();
        slot = 0;
        dispatchSeed = 1;
        TAG = "Connect";
        appContext = null;
        instance = null;
        billing = null;
        statusMap = new HashMap<String, TransactionOutcome>() {
            {
                this.put("COMPLETED", TransactionOutcome.COMPLETED);
                // TERMINATED and TRYAGAIN map to outcomes with different names, ABORTED and
                // SELECTAGAIN.
                this.put("TERMINATED", TransactionOutcome.ABORTED);
                this.put("DECLINED", TransactionOutcome.DECLINED);
                this.put("TRYAGAIN", TransactionOutcome.SELECTAGAIN);
                this.put("TRYNEXT", TransactionOutcome.TRYNEXT);
            }
        };
        cvmMap = new HashMap<String, CvmResult>() {
            {
                this.put("CVMNotRequired", CvmResult.CVM_NOT_REQUIRED);
                this.put("CVMSignature", CvmResult.SIGNATURE);
                this.put("CVMOnlinePIN", CvmResult.ONLINE_PIN);
                this.put("CVMDeclined", CvmResult.CVM_DECLINED);
            }
        };
        // With dispatchSeed at 1, step is 38, which is even, so slot starts at 38 and class
        // loading completes.
        int step = dispatchSeed + 37;
        slot = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    static void initMask() {
        mask = -190118919152169575L;
    }

    /**
     * Casts to an unchecked type parameter, so any Throwable, checked or not, is thrown without a
     * throws clause. The RuntimeException return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Adapts the kernel's CardReader to the thin client's EmvReader. Presence checks and command
     * exchanges go to the reader set by runTransaction, and each exchange is logged in the current
     * record.
     */
    final class ReaderAdapter extends EmvReader {
        private static int slot = 1;
        private static int cursor;
        /**
         * The enclosing kernel. cardReaderOf reads its reader at call time, so a reader set by a
         * later runTransaction is the one used.
         */
        private VisaKernel connect;

        private ReaderAdapter() {
            this.connect = VisaKernel.this;
        }

        /**
         * Reports interface 1 whatever the reader is.
         */
        @Override
        public final int getActiveInterface() {
            int zero = 2 % 2;
            int step = cursor + 13;
            int next = slot = step % 128;
            int parity = step % 2;
            int step2 = next + 53;
            cursor = step2 % 128;
            int parity2 = step2 % 2;
            return 1;
        }

        @Override
        public final int getInterfaceType() {
            int zero = 2 % 2;
            int base = cursor;
            int step = base + 17;
            slot = step % 128;
            int parity = step % 2;
            int step2 = base + 59;
            slot = step2 % 128;
            if (step2 % 2 == 0) {
                int trap = 32 / 0;
            }
            return 1;
        }

        /**
         * Asks the enclosing kernel's reader, so runTransaction must have set a reader first.
         */
        @Override
        public final boolean isCardPresent() {
            int zero = 2 % 2;
            int step = cursor + 7;
            slot = step % 128;
            int parity = step % 2;
            CardReader reader = VisaKernel.cardReaderOf(this.connect);
            if (parity == 0) {
                reader.isCardPresent();
                throw null;
            }
            boolean cardPresent = reader.isCardPresent();
            int step2 = slot + 97;
            cursor = step2 % 128;
            int parity2 = step2 % 2;
            return cardPresent;
        }

        /**
         * Does no setup and returns true.
         */
        @Override
        public final boolean start() {
            int zero = 2 % 2;
            int base = cursor;
            int step = base + 69;
            slot = step % 128;
            int parity = step % 2;
            int step2 = base + 69;
            slot = step2 % 128;
            if (step2 % 2 == 0) {
                ((ReaderAdapter) null).baseHashCode();
                throw null;
            }
            return true;
        }

        /**
         * Logs the command in the current record before the exchange and the response after it, so
         * the record holds each command and response in order. If transceive throws, the exception
         * propagates with only the command logged.
         */
        @Override
        public final byte[] sendAndReceive(byte[] command) throws Exception {
            int zero = 2 % 2;
            int step = cursor + 73;
            slot = step % 128;
            if (step % 2 != 0) {
                TransactionRecord record = VisaKernel.currentBilling();
                record.logCommand(command);
                byte[] response = VisaKernel.cardReaderOf(this.connect).transceive(command);
                VisaKernel.currentBilling().logResponse(response);
                int step2 = slot + 91;
                cursor = step2 % 128;
                if (step2 % 2 != 0) {
                    ((ReaderAdapter) null).baseHashCode();
                    throw null;
                }
                return response;
            } else {
                TransactionRecord record = VisaKernel.currentBilling();
                record.logCommand(command);
                byte[] response = VisaKernel.cardReaderOf(this.connect).transceive(command);
                VisaKernel.currentBilling().logResponse(response);
                ((ReaderAdapter) null).baseHashCode();
                throw null;
            }
        }

        /**
         * No activity is tracked, because CardReader offers only presence checks and transceive.
         */
        @Override
        public final void updateActivity(Activity activity) {
            int zero = 2 % 2;
            int step = slot + 39;
            cursor = step % 128;
            if (step % 2 != 0) {
                ((ReaderAdapter) null).baseHashCode();
                throw null;
            }
        }

        /**
         * Cancelling has no CardReader counterpart, so nothing is sent.
         */
        @Override
        public final void sendCancel() {
            int zero = 2 % 2;
            int step = slot + 17;
            cursor = step % 128;
            if (step % 2 != 0) {
                ((ReaderAdapter) null).baseHashCode();
                throw null;
            }
        }

        /**
         * Leaves the CardReader untouched.
         */
        @Override
        public final void stop() {
            int zero = 2 % 2;
            int step = cursor + 97;
            slot = step % 128;
            int parity = step % 2;
        }

        /**
         * Called by runTransaction. The byte argument only selects this overload, which delegates
         * to the private constructor.
         */
        ReaderAdapter(byte marker) {
            this();
        }

        private int baseHashCode() {
            return super.hashCode();
        }
    }

    /**
     * Callback passed to startTransaction. Its methods only move counters, and results are read
     * from the Transaction afterwards.
     */
    final class TransactionListener implements VACThinClient.TransactionCallback {
        private static int slot = 1;
        private static int cursor;

        TransactionListener() {
            this((byte) 0);
        }

        /**
         * The byte argument only tells this constructor apart from the other.
         */
        private TransactionListener(byte marker) {}

        @Override
        public final void onCVM(int status, Transaction transaction) {
            int zero = 2 % 2;
            int step = slot + 33;
            cursor = step % 128;
            int parity = step % 2;
        }

        @Override
        public final void onFailure(int status, Transaction transaction) {
            int zero = 2 % 2;
            int step = slot + 39;
            cursor = step % 128;
            int parity = step % 2;
        }

        @Override
        public final void onProgress(int status, Transaction transaction) {
            int zero = 2 % 2;
            int step = cursor + 25;
            slot = step % 128;
            if (step % 2 == 0) {
                ((TransactionListener) null).baseHashCode();
                throw null;
            }
        }

        @Override
        public final void onComplete(int status, Transaction transaction) {
            int zero = 2 % 2;
            int step = slot + 53;
            cursor = step % 128;
            if (step % 2 != 0) {
                ((TransactionListener) null).baseHashCode();
                throw null;
            }
        }

        private int baseHashCode() {
            return super.hashCode();
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
