/*
 * Sealed, unchecked base for every LevelDB error; the message defaults to null.
 */
package com.jalriro.data.leveldb.exceptions

sealed class LevelDBException(message: String? = null) : RuntimeException(message)
