/*
 * Carries no message; JniWriteBatch throws it on set or remove after close.
 */
package com.jalriro.data.leveldb.exceptions

class LevelDBWriteBatchClosedException : LevelDBException()
