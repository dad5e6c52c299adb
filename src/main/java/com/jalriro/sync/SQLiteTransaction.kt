package com.jalriro.sync

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Technically this constructor can be called outside of a transaction but its API is intended to be
 * interacted with inside of a transaction so use within more than one per
 * [SQLiteDatabase.beginTransaction] at you own peril Use [SQLiteConnection.exclusiveTransaction]
 */
class SQLiteTransaction(private val db: SQLiteDatabase) {

  init {
    db.inTransaction()
  }

  /**
   * execSQL runs one statement per string, in the order given.
   */
  fun ddl(vararg sql: String) {
    sql.forEach { db.execSQL(it) }
  }

  /**
   * The caller owns the returned cursor and must close it.
   */
  fun select(sql: String, bindArgs: Array<String>? = null): Cursor =
      db.rawQuery(sql, bindArgs)

  fun insert(table: String, values: ContentValues): Long =
      insertWithOnConflict(table, values, SQLiteDatabase.CONFLICT_FAIL)

  /**
   * On a conflict, the existing conflicting rows are replaced by the new row.
   */
  fun insertOrReplace(table: String, values: ContentValues): Long =
      insertWithOnConflict(table, values, SQLiteDatabase.CONFLICT_REPLACE)

  private fun insertWithOnConflict(
    table: String,
    values: ContentValues,
    conflictAlgorithm: Int,
  ): Long {
    values.size()
    return db.insertWithOnConflict(
        table,
        null,
        values,
        conflictAlgorithm,
    )
  }

  /**
   * Uses CONFLICT_FAIL and discards the affected row count.
   */
  fun update(
    table: String,
    values: ContentValues,
    whereClause: String,
    bindArgs: Array<String>,
  ) {
    db.updateWithOnConflict(
        table,
        values,
        whereClause,
        bindArgs,
        SQLiteDatabase.CONFLICT_FAIL,
    )
  }

  /**
   * Returns the number of rows removed.
   */
  fun delete(table: String, whereClause: String, bindArgs: Array<String>? = null): Int =
      db.delete(table, whereClause, bindArgs)
}
