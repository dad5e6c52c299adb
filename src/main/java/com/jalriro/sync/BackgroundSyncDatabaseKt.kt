/*
 * Creates and queries the background sync SQLite schema, in which each queued item has a parent
 * SyncEntry row. A REST request, a file upload and a completion each reuse their entry's id as
 * primary key. Upload blob accesses, blocks and blobs hang off the upload through indexed foreign
 * keys with ON DELETE CASCADE. Within a SQLiteTransaction, callers create an entry with newEntry,
 * record HTTP attempts with the two update helpers, read progress through getEntryStatus and
 * remove the entry with forgetEntry.
 */
@file:JvmName("BackgroundSyncDatabaseKt")

package com.jalriro.sync

import android.content.ContentValues
import java.util.Calendar
import java.util.Locale

private const val TAG = "BackgroundSyncDatabase"
private const val DATABASE_VERSION = 3
private const val DATABASE_NAME = "BackgroundSync.sqlite"

/**
 * Kept apart from the other statements and guarded with IF NOT EXISTS, so running it against a
 * database that already has BlobAccess leaves that table as it is.
 */
private const val BLOB_ACCESS_TABLE_CREATE = """
    CREATE TABLE IF NOT EXISTS BlobAccess (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    uri TEXT NOT NULL,
    blobName TEXT NOT NULL,
    expiry INTEGER NOT NULL
);
"""

/**
 * Builds the full schema in one ddl call. SQLite rejects creating an object that already exists,
 * and the other CREATE TABLE and CREATE INDEX statements lack IF NOT EXISTS, so this expects a
 * database that does not yet have these tables.
 */
internal fun initializeDatabase(tx: SQLiteTransaction) {

    with (tx) {
        ddl(
            // language=SQLite
            """
            CREATE TABLE SyncHeader (
                key TEXT PRIMARY KEY,
                value TEXT NOT NULL
            )
        """,
            // language=SQLite
            """
            CREATE TABLE SyncEntry (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                created INTEGER NOT NULL,
                type TEXT NOT NULL,
                lastHttpStatusCode INTEGER,
                lastHttpResponseBody TEXT
            )
        """,
            // language=SQLite
            """
            CREATE TABLE RestRequest (
                id INTEGER PRIMARY KEY
                    REFERENCES SyncEntry (id)
                    ON DELETE CASCADE,
                uri TEXT NOT NULL,
                method TEXT NOT NULL,
                jsonBody TEXT NOT NULL
            )
        """,
            // language=SQLite
            """
            CREATE TABLE FileUpload (
                id INTEGER PRIMARY KEY
                    REFERENCES SyncEntry (id)
                    ON DELETE CASCADE,
                fileUri TEXT NOT NULL,
                fileContentType TEXT,
                fileChecksum TEXT NOT NULL,
                signedUploadUri TEXT NOT NULL,
                modelUri TEXT NOT NULL,
                modelMethod TEXT NOT NULL,
                modelInsertFileBlobNameIntoJsonBodyAt TEXT NOT NULL,
                modelJsonBody TEXT NOT NULL
            )
        """,
            // language=SQLite
            """
            CREATE TABLE FileUploadBlobAccess (
                id INTEGER PRIMARY KEY,
                created INTEGER NOT NULL,
                fileUploadId INTEGER NOT NULL
                    REFERENCES FileUpload (id)
                    ON DELETE CASCADE,
                accessUri TEXT NOT NULL,
                accessExpiry INTEGER NOT NULL,
                blobName TEXT NOT NULL,
                blockExpiry INTEGER NOT NULL
            )
        """,
            // language=SQLite
            """
            CREATE INDEX ix_FileUploadBlobAccess_fileUploadId
            ON FileUploadBlobAccess (fileUploadId)
        """,
            // language=SQLite
            """
            CREATE TABLE FileUploadBlock (
                id INTEGER PRIMARY KEY,
                created INTEGER NOT NULL,
                blobAccessId INTEGER NOT NULL
                    REFERENCES FileUploadBlobAccess (id)
                    ON DELETE CASCADE,
                azureBlockId TEXT NOT NULL,
                startOffset INTEGER NOT NULL,
                endOffset INTEGER NOT NULL
            )
        """,
            // language=SQLite
            """
            CREATE INDEX ix_FileUploadBlock_blobAccessId
            ON FileUploadBlock (blobAccessId)
        """,
            // language=SQLite
            """
            CREATE TABLE FileUploadBlob (
                id INTEGER PRIMARY KEY,
                created INTEGER NOT NULL,
                fileUploadId INTEGER NOT NULL
                    REFERENCES FileUpload (id)
                    ON DELETE CASCADE,
                blobName TEXT NOT NULL,
                blobExpiry INTEGER NOT NULL
            )
        """,
            // language=SQLite
            """
            CREATE INDEX ix_FileUploadBlob_fileUploadId
            ON FileUploadBlob (fileUploadId)
        """,
            // language=SQLite
            """
            CREATE TABLE SyncCompletion (
                id INTEGER PRIMARY KEY
                    REFERENCES SyncEntry (id)
                    ON DELETE CASCADE,
                created INTEGER NOT NULL,
                statusCode INTEGER NOT NULL,
                statusText TEXT NOT NULL,
                responseText TEXT NOT NULL
            )
        """,
            BLOB_ACCESS_TABLE_CREATE
        )
    }


}

/**
 * Inserts a new SyncEntry stamped with the current time in PointInTime millis. The type is stored
 * as the enum constant's name, and both last-HTTP columns start empty. The result is whatever
 * insert returns for the new row.
 */
internal fun SQLiteTransaction.newEntry(type: BackgroundSyncEntry.Type) = insert(
    "SyncEntry",
    ContentValues().also { args: ContentValues ->
        args.put("created", PointInTime.now().millis)
        args.put("type", type.name)
        args.putNull("lastHttpStatusCode")
        args.putNull("lastHttpResponseBody")
    },
)

/**
 * Overwrites only lastHttpStatusCode on the matching entry. A null statusCode writes SQL NULL, and
 * an entryId with no row updates nothing.
 */
internal fun SQLiteTransaction.updateLastHttpStatusCode(entryId: Long, statusCode: Int?) {
    update(
        "SyncEntry",
        ContentValues().also { values ->
            values.put("lastHttpStatusCode", statusCode)
        },
        whereClause = "id = ?",
        bindArgs = arrayOf(entryId.toString()),
    )
}

/**
 * Works like the status code update but touches only lastHttpResponseBody; passing null clears it.
 */
internal fun SQLiteTransaction.updateLastHttpResponseBody(entryId: Long, responseBody: String?) {
    update(
        "SyncEntry",
        ContentValues().also { values ->
            values.put("lastHttpResponseBody", responseBody)
        },
        whereClause = "id = ?",
        bindArgs = arrayOf(entryId.toString()),
    )
}

/**
 * Reads one entry and its optional completion through a LEFT OUTER JOIN. It returns Complete once
 * a SyncCompletion row exists, Pending otherwise, and Unknown when no entry has the id; use closes
 * the cursor on every path.
 */
internal fun SQLiteTransaction.getEntryStatus(entryId: Long): BackgroundSyncStatus = select(
    sql = """
                SELECT
                    entry.lastHttpStatusCode,
                    completion.statusCode,
                    completion.statusText,
                    completion.responseText,
                    entry.lastHttpResponseBody
                FROM
                    SyncEntry AS entry
                LEFT OUTER JOIN
                    SyncCompletion AS completion
                ON
                    entry.id = completion.id
                WHERE
                    entry.id = ?
            """,
    bindArgs = arrayOf(entryId.toString()),
).use { cursor ->
    if (cursor.moveToFirst()) {
        // completion.statusCode is NOT NULL in its table, so NULL here means the join found no
        // completion row. For example, an entry whose last attempt got a 503 and that has no
        // completion yields Pending(503, body).
        if (cursor.isNull(1)) {
            BackgroundSyncStatus.Pending(
                if (cursor.isNull(0)) null else cursor.getInt(0),
                if (cursor.isNull(4)) null else cursor.getString(4),
            )
        } else {
            BackgroundSyncStatus.Complete(
                cursor.getInt(1),
                cursor.getString(2),
                cursor.getString(3),
            )
        }
    } else {
        // No SyncEntry row has this id, for example after forgetEntry, so neither pending nor
        // complete can be reported.
        BackgroundSyncStatus.Unknown
    }
}

/**
 * Deletes the SyncEntry row. The schema declares ON DELETE CASCADE down through the request,
 * upload, completion, blob access, block and blob tables.
 */
internal fun SQLiteTransaction.forgetEntry(entryId: Long) {
    delete(
        "SyncEntry",
        whereClause = "id = ?",
        bindArgs = arrayOf(entryId.toString()),
    )
}

internal const val TIMEZONE_HEADER = "X-Jalriro-Timezone"
internal const val REMAINING_HTTP_HEADER = "X-Jalriro-Background-Sync-Remaining"

/**
 * Returns the default time zone's current offset from UTC, daylight saving included, as whole
 * seconds in a string. UTC+2 is 7,200,000 ms, so the result is "7200", and UTC-5 gives "-18000".
 */
internal fun currentTimeZoneOffsetInSeconds(): String {
    val cal = Calendar.getInstance(Locale.getDefault())
    return (cal.timeZone.getOffset(cal.timeInMillis) / 1000).toString()
}

/**
 * Produces one placeholder per element, joined by the default ", " separator. Three ids give "?,
 * ?, ?", and an empty array gives an empty string.
 */
internal fun Array<Long>.toSqlParameterPlaceholder(): String = joinToString { "?" }
