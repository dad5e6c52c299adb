/*
 * A LevelDBException subtype whose constructor requires a message string.
 */
package com.jalriro.data.leveldb.exceptions

class LevelDBCorruptionException(message: String) : LevelDBException(message)
