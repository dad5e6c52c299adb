/*
 * Queues sets and removals for one LevelDB.write; reference is the handle that write passes on,
 * and a closed batch rejects further changes.
 */
package com.jalriro.data.leveldb.base

import com.jalriro.data.leveldb.exceptions.LevelDBWriteBatchClosedException

interface WriteBatch {

    val reference: Long

    val isClosed: Boolean

    @Throws(LevelDBWriteBatchClosedException::class)
    fun set(key: String, value: String)

    @Throws(LevelDBWriteBatchClosedException::class)
    fun remove(key: String)

    fun close()

}
