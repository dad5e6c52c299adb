/*
 * Carries no message; JniKeyIterator.next throws it when isValid is false.
 */
package com.jalriro.data.leveldb.exceptions

class LevelDBIteratorNotValidException : LevelDBException()
