/*
 * Builds a length-prefixed byte record: toBytes joins bytes obtained reflectively from target, the
 * length header in prefix, and body. The first constructor derives prefix from body's length,
 * while the second takes it ready-made. Both reflective calls go through invoke, which caches each
 * Method under its integer key.
 */
package com.s.tlv;

import com.s.support.ReflectionCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public class TlvItem {
    public Object target;
    public int size;
    public byte[] prefix;
    public byte[] body;

    public byte[] toBytes() {
        // The method is resolved with no parameter types and invoked on target; its result must be
        // a byte array or the cast throws.
        byte[] servID = (byte[]) invoke(-1311886225, 579, "Connect", target, null, null);
        ByteArrayOutputStream writer = new ByteArrayOutputStream(servID.length + prefix.length + body.length);
        writer.write(servID, 0, servID.length);
        writer.write(prefix, 0, prefix.length);
        writer.write(body, 0, body.length);
        return writer.toByteArray();
    }

    /**
     * The stream covers body alone, without the target bytes or the length header.
     */
    public ByteArrayInputStream asStream() {
        return new ByteArrayInputStream(body);
    }

    // Length prefix: one byte up to 0x7f, otherwise 0x81..0x84 followed by the length bytes
    public TlvItem(Object target, byte[] body) {
        this.target = target;
        this.body = body;
        size = body.length;
        byte[] head;
        // Example: a 300-byte body exceeds 0xff but not 0xffff, so head is 0x82 plus two bytes
        // from lengthBytes(300); an empty body gives the single byte 0x00.
        if (size > 0x7f) {
            byte[] encoded;
            if (size <= 0xff) {
                head = new byte[2];
                head[0] = (byte) 0x81;
                encoded = lengthBytes(size);
                // arraycopy throws if lengthBytes returns more bytes than the slots left after the
                // marker.
                System.arraycopy(encoded, 0, head, 1, encoded.length);
            } else if (size <= 0xffff) {
                head = new byte[3];
                head[0] = (byte) 0x82;
                encoded = lengthBytes(size);
                System.arraycopy(encoded, 0, head, 1, encoded.length);
            } else if (size <= 0xffffff) {
                head = new byte[4];
                head[0] = (byte) 0x83;
                encoded = lengthBytes(size);
                System.arraycopy(encoded, 0, head, 1, encoded.length);
            } else {
                head = new byte[5];
                head[0] = (byte) 0x84;
                encoded = lengthBytes(size);
                System.arraycopy(encoded, 0, head, 1, encoded.length);
            }
        } else {
            head = new byte[1];
            head[0] = (byte) size;
        }
        prefix = head;
    }

    public TlvItem(Object target, int size, byte[] prefix, byte[] body) {
        // Only size is checked against body; prefix is stored as given.
        if (size != body.length) {
            throw new IllegalArgumentException("length != bytes.length");
        }

        this.target = target;
        this.prefix = prefix;
        this.body = body;
        this.size = size;
    }

    private static byte[] lengthBytes(int length) {
        // The call uses a null receiver, so the resolved method must be static.
        return (byte[]) invoke(543144871, 737, "Dashboard", null, new Class<?>[]{int.class}, new Object[]{length});
    }

    // Resolves the method once through the cache and rethrows the underlying failure unchecked
    private static Object invoke(int key, int classOffset, String name, Object receiver, Class<?>[] types, Object[] args) {
        try {
            Object method = ReflectionCache.methodCache.get(key);
            if (method == null) {
                method = ((Class<?>) ReflectionCache.loadClass((char) 0, classOffset, 16)).getMethod(name, types);
                ReflectionCache.methodCache.put(key, method);
            }
            return ((Method) method).invoke(receiver, args);
        } catch (Throwable e) {
            // InvocationTargetException carries the target's exception as its cause, so callers
            // see that exception itself.
            Throwable cause = e.getCause();
            throw rethrow(cause != null ? cause : e);
        }
    }

    /**
     * The erased cast lets checked exceptions escape undeclared; the RuntimeException return type
     * just lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
