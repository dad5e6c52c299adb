/*
 * Thrown by JniLevelDB's requireOpen when any operation follows close.
 */
package com.jalriro.data.leveldb.exceptions

class LevelDBClosedException(message: String) : LevelDBException(message)
