/*
 * Opens the background sync SQLite database, builds the schema on first creation and patches older
 * schemas on upgrade. Each open enables write-ahead logging and foreign keys, and a corruption
 * callback reports to telemetry.
 */
package com.jalriro.sync

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.jalriro.JalriroApp

internal class BackgroundSyncDatabaseOpenHelper(appContext: Context) : SQLiteOpenHelper(appContext, "BackgroundSync.sqlite", null, 3, { database ->
    JalriroApp.singleton.telemetry.logError("BackgroundSyncDatabase", BackgroundSyncDatabaseCorruptException())
}) {
    override fun onCreate(db: SQLiteDatabase) {
        // A new database gets the full schema in one exclusive transaction, so onUpgrade does not
        // run for it.
        SQLiteConnection(db).exclusiveTransaction { initializeDatabase(this) }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (db == null) {
            return
        }

        if (oldVersion < 2)
            db.execSQL("""
    CREATE TABLE IF NOT EXISTS BlobAccess (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    uri TEXT NOT NULL,
    blobName TEXT NOT NULL,
    expiry INTEGER NOT NULL
);
""")

        // This runs on every upgrade because the column check makes it repeatable. For example,
        // going from 1 to 3 creates BlobAccess and then adds the column.
        handleVersion3Upgrade(db)
    }

    private fun isColumnMissing(db: SQLiteDatabase, tableName: String, columnName: String): Boolean {
        val cursor = db.rawQuery("PRAGMA table_info(${tableName})", null)
        cursor.use {
            val nameIndex = cursor.getColumnIndex("name")
            while (cursor.moveToNext()) {
                val name = cursor.getString(nameIndex)
                if (name == columnName) {
                    return false
                }
            }
        }
        return true
    }

    private fun handleVersion3Upgrade(db: SQLiteDatabase) {
        if (isColumnMissing(db, "SyncEntry", "lastHttpResponseBody"))
            db.execSQL("ALTER TABLE SyncEntry ADD COLUMN lastHttpResponseBody TEXT")
    }

    override fun onConfigure(db: SQLiteDatabase) {
        db.enableWriteAheadLogging()
        db.setForeignKeyConstraintsEnabled(true)
    }
}
