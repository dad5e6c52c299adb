package com.jalriro.data.leveldb.base

import com.jalriro.data.leveldb.exceptions.LevelDBException

/**
 * Forward-only cursor over keys; check isValid before key or next, and close it when done.
 */
interface KeyIterator {

    /** @return True if the iterator is valid, false if fully read. */
    @Throws(LevelDBException::class)
    fun isValid(): Boolean

    /** @return The current key of the iterator. */
    @Throws(LevelDBException::class)
    fun key(): String

    /** Move to next key. Only call if valid. */
    @Throws(LevelDBException::class)
    fun next()

    /** True if closed. */
    val isClosed: Boolean

    /** Close the iterator and cleanup resources. */
    fun close()

}
