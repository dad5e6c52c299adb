/*
 * Owns a native write batch created at construction. set and remove record operations into it, and
 * reference hands the pointer to LevelDB.write. close frees the batch and zeroes the pointer,
 * after which set and remove throw LevelDBWriteBatchClosedException.
 */
package com.jalriro.data.leveldb.impl

import com.jalriro.data.leveldb.base.WriteBatch
import com.jalriro.data.leveldb.exceptions.LevelDBWriteBatchClosedException

internal class JniWriteBatch : WriteBatch {

    /* ---- Fields ---- */

    private var nativePointer: Long

    /* ---- Constructor ---- */

    init {
        nativePointer = nativeCreate()
    }

    /* ---- Accessors ---- */

    override val reference: Long get() = nativePointer

    override val isClosed: Boolean get() = nativePointer == 0L

    /* ---- Setters ---- */

    override fun set(key: String, value: String) {
        requireOpen()
        // Values are recorded as UTF-8 bytes, matching how JniLevelDB stores and decodes them.
        nativeSet(nativePointer, key, value.toByteArray(Charsets.UTF_8))
    }

    override fun remove(key: String) {
        requireOpen()
        nativeRemove(nativePointer, key)
    }

    /* ---- Lifecycle ---- */

    override fun close() {
        // The check lets close be repeated, for example after JniLevelDB.write has already closed
        // the batch.
        if (!isClosed) {
            nativeClose(nativePointer)
        }
        nativePointer = 0L
    }

    /* ---- Utilities ---- */

    @Throws(LevelDBWriteBatchClosedException::class)
    private fun requireOpen() {
        if (isClosed) {
            throw LevelDBWriteBatchClosedException()
        }
    }

    /* ---- Native methods ---- */

    private external fun nativeCreate(): Long
    private external fun nativeSet(pointer: Long, key: String, value: ByteArray)
    private external fun nativeRemove(pointer: Long, key: String)
    private external fun nativeClose(pointer: Long)

}
