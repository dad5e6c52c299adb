/*
 * Implements LevelDB over a native database reached through JNI. The constructor opens the
 * database and keeps the returned pointer, and every data method checks that the pointer is
 * non-zero before handing it to a native call. Values cross the boundary as UTF-8 byte arrays,
 * while keys and prefixes go across as Strings. close releases the native handle and zeroes the
 * pointer, after which each operation throws LevelDBClosedException. Key iterators and write
 * batches hold their own native pointers and are closed separately.
 */
package com.jalriro.data.leveldb.impl

import com.jalriro.data.leveldb.base.KeyIterator
import com.jalriro.data.leveldb.base.LevelDB
import com.jalriro.data.leveldb.base.WriteBatch
import com.jalriro.data.leveldb.exceptions.LevelDBClosedException
import com.jalriro.data.leveldb.exceptions.LevelDBIteratorClosedException
import com.jalriro.data.leveldb.exceptions.LevelDBIteratorNotValidException

import org.json.JSONObject

internal class JniLevelDB(path: String) : LevelDB() {

    companion object {
        init {
            // Runs once when the class is initialized, so the library is loaded before nativeOpen
            // or any instance native call.
            System.loadLibrary("leveldb")
        }

        private external fun nativeOpen(path: String): Long
    }

    /* ---- Fields ---- */

    private var nativePointer: Long = 0

    /* ---- Constructor ---- */

    init {
        // Open native LevelDB database
        nativePointer = nativeOpen(path)
    }

    /* ---- Accessors ---- */

    override val connection: Long get() = nativePointer

    /**
     * @return True if closed.
     */
    override val isClosed: Boolean get() = nativePointer == 0L

    override fun exists(key: String): Boolean {
        requireOpen()
        return nativeExists(nativePointer, key)
    }

    override fun get(key: String): String? {
        requireOpen()
        val bytes = nativeGet(nativePointer, key)
        // A null from native means the key is absent; otherwise the bytes are decoded as UTF-8.
        return bytes?.let { String(bytes, Charsets.UTF_8) }
    }

    override fun keyIterator(prefix: String?): KeyIterator {
        requireOpen()
        // The caller must close the returned iterator; subset does so in a finally block.
        return JniKeyIterator(nativeKeyIterator(nativePointer, prefix))
    }

    /* ---- Setters ---- */

    override fun set(key: String, value: String) = set(key, value, false)

    /**
     * Stores the JSON text so dictionary can parse it back, and writes it without sync.
     */
    override fun set(key: String, value: JSONObject) = set(key, value.toString())

    override fun set(key: String, value: String, sync: Boolean) {
        requireOpen()
        nativeSet(nativePointer, key, value.toByteArray(Charsets.UTF_8), sync)
    }

    override fun remove(key: String, sync: Boolean) {
        requireOpen()
        nativeRemove(nativePointer, key, sync)
    }

    override fun clear(sync: Boolean) {
        requireOpen()
        nativeClear(nativePointer, sync)
    }

    override fun write(batch: WriteBatch, sync: Boolean) {
        requireOpen()
        // Applies the batch's recorded operations in one native write, then closes the batch so it
        // cannot be reused; if nativeWrite throws, the batch stays open.
        nativeWrite(nativePointer, batch.reference, sync)
        // Close the batch once it has been written.
        batch.close()
    }

    /* ---- Deserialization ---- */

    override fun string(key: String): String? = get(key)

    /**
     * JSONObject's constructor throws JSONException if the stored text is not valid JSON.
     */
    override fun dictionary(key: String): JSONObject? = get(key)?.let(::JSONObject)

    /**
     * Parsed with toInt, so a stored "42" gives 42, while "4.2" throws NumberFormatException.
     */
    override fun integer(key: String): Int? = get(key)?.toInt()

    /* ---- Lifecycle ---- */

    override fun close() {
        if (!isClosed) {
            // Guarding on isClosed makes close idempotent: a second call skips the native release.
            nativeClose(nativePointer)
        }
        nativePointer = 0
    }

    /* ---- Utilities ---- */

    @Throws(LevelDBClosedException::class)
    private fun requireOpen() {
        if (isClosed) {
            throw LevelDBClosedException("Database has been closed")
        }
    }

    /* ---- Native methods ---- */

    private external fun nativeExists(pointer: Long, key: String): Boolean
    private external fun nativeGet(pointer: Long, key: String): ByteArray?
    private external fun nativeKeyIterator(pointer: Long, prefix: String?): Long
    private external fun nativeSet(pointer: Long, key: String, value: ByteArray, sync: Boolean)
    private external fun nativeRemove(pointer: Long, key: String, sync: Boolean)
    private external fun nativeClear(pointer: Long, sync: Boolean)
    private external fun nativeWrite(pointer: Long, batch: Long, sync: Boolean)
    private external fun nativeClose(pointer: Long)

    /* ---- Key Iterator Class ---- */

    internal class JniKeyIterator(private var nativePointer: Long) : KeyIterator {

        /* ---- Accessors ---- */

        override fun isValid(): Boolean {
            requireOpen()
            return nativeIsValid(nativePointer)
        }

        override fun key(): String {
            requireOpen()
            val bytes = nativeKey(nativePointer)
            // Keys arrive from native as raw bytes and are decoded as UTF-8.
            return String(bytes, Charsets.UTF_8)
        }

        override fun next() {
            requireOpen()
            // isValid repeats the open check and stops the native iterator from stepping past its
            // last key.
            if (!isValid()) {
                throw LevelDBIteratorNotValidException()
            }
            nativeNext(nativePointer)
        }

        /* ---- Lifecycle ---- */

        override val isClosed: Boolean get() = nativePointer == 0L

        override fun close() {
            // Releases the native iterator once; later calls only reset the already-zero pointer.
            if (!isClosed) {
                nativeClose(nativePointer)
            }
            nativePointer = 0L
        }

        /* ---- Utilities ---- */

        @Throws(LevelDBIteratorClosedException::class)
        private fun requireOpen() {
            if (isClosed) {
                throw LevelDBIteratorClosedException("Iterator has been closed")
            }
        }

        /* ---- Native methods ---- */

        private external fun nativeIsValid(pointer: Long): Boolean
        private external fun nativeKey(pointer: Long): ByteArray
        private external fun nativeNext(pointer: Long)
        private external fun nativeClose(pointer: Long)

    }

}
