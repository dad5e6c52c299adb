package com.jalriro.data.leveldb.base

import com.jalriro.data.leveldb.exceptions.LevelDBException
import com.jalriro.data.leveldb.impl.JniLevelDB
import com.jalriro.plato.base.PlatoStorage

import kotlin.jvm.JvmStatic

abstract class LevelDB : PlatoStorage {

    companion object {

        /**
         * Always returns the JNI-backed store, which loads the native library on first use.
         */
        @JvmStatic
        @Throws(LevelDBException::class)
        fun open(path: String): LevelDB = JniLevelDB(path)

    }

    /* ---- Accessors ---- */

    abstract val connection: Long

    /**
     * Calls block for each key starting with prefix, in iterator order. The startsWith check stops
     * the walk once keys leave the prefix, rather than relying on the iterator to end there.
     */
    @Throws(LevelDBException::class)
    fun subset(prefix: String, block: (String) -> Unit) {
        val iterator = keyIterator(prefix)
        try {
            while (iterator.isValid()) {
                val key = iterator.key()
                if (!key.startsWith(prefix)) {
                    break
                }
                block(key)
                iterator.next()
            }
        } finally {
            // Reached however the walk ends; block should not close the iterator.
            iterator.close()
        }
    }

    /* ---- Setters ---- */

    @Throws(LevelDBException::class)
    abstract fun set(key: String, value: String, sync: Boolean = false)

    @Throws(LevelDBException::class)
    abstract fun remove(key: String, sync: Boolean = false)

    @Throws(LevelDBException::class)
    abstract fun clear(sync: Boolean = false)

    /**
     * Applies all staged changes together; the JNI store closes the batch afterwards.
     */
    abstract fun write(batch: WriteBatch, sync: Boolean = false)

    /**
     * @param key The key to look up in the database.
     * @return The key's associated value if exists, null if not.
     */
    @Throws(LevelDBException::class)
    abstract operator fun get(key: String): String?

    /**
     * @param prefix Optional prefix to limit iterator.
     * @return An iterator to start iterating on.
     */
    @Throws(LevelDBException::class)
    abstract fun keyIterator(prefix: String? = null): KeyIterator

    /**
     * @param key The key to look up.
     * @return True if key has a value associated, false if not.
     */
    @Throws(LevelDBException::class)
    abstract override fun exists(key: String): Boolean

    /* ---- Lifecycle ---- */

    /** @return True if closed. */
    abstract val isClosed: Boolean

    /** Close the database connection and cleanup resources. */
    abstract fun close()

}
