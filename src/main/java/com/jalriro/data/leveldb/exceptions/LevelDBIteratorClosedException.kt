/*
 * Thrown by JniKeyIterator's requireOpen when the iterator is used after close.
 */
package com.jalriro.data.leveldb.exceptions

class LevelDBIteratorClosedException(message: String) : LevelDBException(message)
