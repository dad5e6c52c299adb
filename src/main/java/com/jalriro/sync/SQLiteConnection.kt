package com.jalriro.sync

import android.database.sqlite.SQLiteDatabase

/** Wraps a [SQLiteDatabase] so it can be used as an [AutoCloseable]. */
class SQLiteConnection(private val db: SQLiteDatabase) : AutoCloseable {
  /**
   * Marks the transaction successful only if block returns. If it throws, endTransaction rolls
   * back and the exception propagates.
   */
  fun <T> exclusiveTransaction(block: SQLiteTransaction.() -> T): T {
    this.db.beginTransaction()
    try {
      return block(SQLiteTransaction(db)).also { this.db.setTransactionSuccessful() }
    } finally {
      if (this.db.inTransaction()) this.db.endTransaction()
    }
  }

  override fun close() {
    db.close()
  }
}
