/*
 * Keeps a queue of background sync work in SQLite. Each REST request and file upload is stored as
 * a SyncEntry row plus a detail row with the same id, and an entry stays pending until a
 * SyncCompletion row with that id exists. File uploads also track blob accesses, the blocks
 * uploaded under each access and finished blobs, so an upload can resume from the last stored end
 * offset while its access has not expired. A separate BlobAccess table holds accesses that are
 * handed out once and then deleted. Apart from the two expire helpers, which join the caller's
 * transaction, each method does its database work inside connection.exclusiveTransaction.
 */
package com.jalriro.sync

import android.content.ContentValues
import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class BackgroundSyncDatabase(appContext: Context) {
    /**
     * Opens the database through the open helper's writableDatabase when the object is built, so
     * creating or upgrading the schema happens here rather than on the first query.
     */
    private val connection =
        SQLiteConnection(BackgroundSyncDatabaseOpenHelper(appContext).writableDatabase)

    /**
     * Each JSON key becomes one SyncHeader row written with insertOrReplace. Stored headers whose
     * keys are absent from this object are kept, and an empty object writes nothing.
     */
    fun addOrReplaceHeaders(headers: JSONObject) {
        connection.exclusiveTransaction {
            val keys = headers.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val contentValues = ContentValues()
                contentValues.put("key", key)
                // JSONObject.getString turns non-string values such as numbers into their text
                // form, so every stored value is a string.
                contentValues.put("value", headers.getString(key))
                this.insertOrReplace("SyncHeader", contentValues)
            }
        }
    }

    /**
     * Builds the header map from all stored SyncHeader rows, then adds two computed headers.
     */
    fun getHeaders(): HashMap<String, String> {
        return connection.exclusiveTransaction {
            // Counts SyncEntry rows that have no SyncCompletion row with the same id. This is the
            // same query as countEntriesWithoutCompletion, run here so the count and the headers
            // are read in one transaction.
            val count = this.select(
                """
                    SELECT count(*)
                    FROM SyncEntry AS entry
                    WHERE NOT EXISTS (
                        SELECT 1
                        FROM SyncCompletion AS completion
                        WHERE entry.id = completion.id
                    )
                """
            ).use {
                it.count
                it.moveToFirst()
                it.getLong(0)
            }

            val headers = HashMap<String, String>()

            this.select(
                """
                    SELECT key, value
                    FROM SyncHeader
                """
            ).use {
                while (it.moveToNext()) {
                    headers[it.getString(0)] = it.getString(1)
                }
            }

            // These two puts come after the stored headers, so they overwrite any stored header
            // with the same key. For example, with 3 entries of which 1 is completed,
            // REMAINING_HTTP_HEADER is "2".
            headers[REMAINING_HTTP_HEADER] = count.toString()
            headers[TIMEZONE_HEADER] = currentTimeZoneOffsetInSeconds()

            headers
        }
    }

    /**
     * Rewrites an existing request in place. Its id, and so its position in the queue, stays the
     * same.
     */
    fun updateRestRequest(
        backgroundRestRequestId: BackgroundRestRequestId,
        uri: String,
        method: BackgroundSyncMethod,
        jsonBody: JSONObject,
    ) {
        connection.exclusiveTransaction {
            val id = backgroundRestRequestId.entryId

            val contentValues = ContentValues()
            contentValues.put("uri", uri)
            contentValues.put("method", method.name)
            // The body is stored as JSON text and is read back as a String by
            // earliestEntryWithoutCompletion.
            contentValues.put("jsonBody", jsonBody.toString())

            this.update(
                "RestRequest",
                contentValues,
                "id = ?",
                arrayOf(id.toString())
            )

            // After new content is written, null is passed for the last HTTP status code and
            // response body, so results recorded for the earlier content are not carried over.
            updateLastHttpStatusCode(id, null)
            updateLastHttpResponseBody(id, null)
        }
    }

    /**
     * Creates the SyncEntry row first and reuses its id as the RestRequest row's id. That shared
     * id is what earliestEntryWithoutCompletion and newCompletion rely on to link the two tables.
     */
    fun newRestRequest(
        uri: String,
        method: BackgroundSyncMethod,
        jsonBody: JSONObject,
    ): BackgroundRestRequestId {
        return connection.exclusiveTransaction {
            val id = newEntry(BackgroundSyncEntry.Type.RestRequest)

            val contentValues = ContentValues()
            contentValues.put("id", id)
            contentValues.put("uri", uri)
            contentValues.put("method", method.name)
            contentValues.put("jsonBody", jsonBody.toString())

            this.insert("RestRequest", contentValues)

            BackgroundRestRequestId(id)
        }
    }

    fun getRestRequestStatus(
        id: BackgroundRestRequestId,
    ): BackgroundSyncStatus {
        return connection.exclusiveTransaction {
            getEntryStatus(id.entryId)
        }
    }

    fun forgetRestRequest(
        id: BackgroundRestRequestId,
    ) {
        connection.exclusiveTransaction {
            forgetEntry(id.entryId)
        }
    }

    /**
     * Maps file-upload fields to FileUpload columns for both insert and update.
     */
    private fun createFileUploadContentValues(
        fileUri: String,
        fileContentType: String?,
        fileChecksum: String,
        signedUploadUri: String,
        modelUri: String,
        modelMethod: BackgroundSyncMethod,
        modelInsertFileBlobNameIntoJsonBodyAt: JSONArray,
        modelJsonBody: JSONObject,
        entryId: Long? = null,
    ): ContentValues {
        for (i in 0..<modelInsertFileBlobNameIntoJsonBodyAt.length()) {
            modelInsertFileBlobNameIntoJsonBodyAt.opt(i) is String
        }

        val contentValues = ContentValues()
        // The id is set only for inserts. Updates pass no entryId, so the row's key is never
        // rewritten.
        if (entryId != null) {
            contentValues.put("id", entryId)
        }
        contentValues.put("fileUri", fileUri)
        // A null content type is stored as SQL NULL, and the readers check isNull before reading
        // it.
        contentValues.put("fileContentType", fileContentType)
        contentValues.put("fileChecksum", fileChecksum)
        contentValues.put("signedUploadUri", signedUploadUri)
        contentValues.put("modelUri", modelUri)
        contentValues.put("modelMethod", modelMethod.name)
        // The JSON array and object are stored as their text. Readers parse the array back with
        // JSONArray but return the body as a plain String.
        contentValues.put(
            "modelInsertFileBlobNameIntoJsonBodyAt",
            modelInsertFileBlobNameIntoJsonBodyAt.toString(),
        )
        contentValues.put("modelJsonBody", modelJsonBody.toString())

        return contentValues
    }

    /**
     * Like newRestRequest, this creates a SyncEntry of type FileUpload and inserts the FileUpload
     * row under the same id, all in one transaction.
     */
    fun newFileUpload(
        fileUri: String,
        fileContentType: String?,
        fileChecksum: String,
        signedUploadUri: String,
        modelUri: String,
        modelMethod: BackgroundSyncMethod,
        modelInsertFileBlobNameIntoJsonBodyAt: JSONArray,
        modelJsonBody: JSONObject,
    ): BackgroundFileUploadId {
        return connection.exclusiveTransaction {
            val entryId = newEntry(BackgroundSyncEntry.Type.FileUpload)

            val contentValues = createFileUploadContentValues(
                fileUri,
                fileContentType,
                fileChecksum,
                signedUploadUri,
                modelUri,
                modelMethod,
                modelInsertFileBlobNameIntoJsonBodyAt,
                modelJsonBody,
                entryId,
            )

            this.insert("FileUpload", contentValues)

            BackgroundFileUploadId(entryId)
        }
    }

    /**
     * Replaces the file details of an existing upload. The column values are built before the
     * transaction because building them needs no database access.
     */
    fun updateFileUploadBlob(
        backgroundFileUploadId: BackgroundFileUploadId,
        fileUri: String,
        fileContentType: String?,
        fileChecksum: String,
        signedUploadUri: String,
        modelUri: String,
        modelMethod: BackgroundSyncMethod,
        modelInsertFileBlobNameIntoJsonBodyAt: JSONArray,
        modelJsonBody: JSONObject,
    ) {
        val contentValues = createFileUploadContentValues(
            fileUri,
            fileContentType,
            fileChecksum,
            signedUploadUri,
            modelUri,
            modelMethod,
            modelInsertFileBlobNameIntoJsonBodyAt,
            modelJsonBody,
        )

        connection.exclusiveTransaction {
            // Both expire steps run before the update and in the same transaction, so
            // findUnexpiredFileUploadBlobAccess and findUnexpiredFileUploadBlob no longer return
            // an access or blob made for the earlier file.
            expireUnexpiredFileUploadBlobAccesses(this, backgroundFileUploadId)
            expireUnexpiredFileUploadBlobs(this, backgroundFileUploadId)

            this.update(
                "FileUpload",
                contentValues,
                "id = ?",
                arrayOf(backgroundFileUploadId.entryId.toString()),
            )
        }
    }

    fun getFileUploadStatus(
        id: BackgroundFileUploadId,
    ): BackgroundSyncStatus {
        return connection.exclusiveTransaction {
            getEntryStatus(id.entryId)
        }
    }

    fun forgetFileUpload(
        id: BackgroundFileUploadId,
    ) {
        connection.exclusiveTransaction {
            forgetEntry(id.entryId)
        }
    }

    /**
     * An entry is counted when no SyncCompletion row has its id. Entries that only have a recorded
     * failure from updateLastHttpData are still counted.
     */
    fun countEntriesWithoutCompletion(): Long {
        return connection.exclusiveTransaction {
            this.select(
                """
                    SELECT count(*)
                    FROM SyncEntry as entry
                    WHERE NOT EXISTS (
                        SELECT 1
                        FROM SyncCompletion AS completion
                        WHERE entry.id = completion.id
                    )
                """
            ).use {
                it.count
                it.moveToFirst()
                it.getLong(0)
            }
        }
    }

    /**
     * Returns the FileUpload with the lowest id that has no FileUploadBlob row at all, whatever
     * that blob's expiry, skipping the ids in excludedIds. This query does not look at
     * SyncCompletion.
     */
    fun earliestFileUploadEntryWithoutCompletion(excludedIds: Array<Long>): BackgroundSyncEntry.FileUpload? {
        return connection.exclusiveTransaction {
            this.select(
                """
                    SELECT
                        entry.id,
                        entry.fileUri,
                        entry.fileContentType,
                        entry.fileChecksum,
                        entry.signedUploadUri,
                        entry.modelUri,
                        entry.modelMethod,
                        entry.modelInsertFileBlobNameIntoJsonBodyAt,
                        entry.modelJsonBody
                    FROM FileUpload AS entry
                    WHERE entry.id NOT IN (${excludedIds.toSqlParameterPlaceholder()})
                    AND NOT EXISTS (
                        SELECT 1
                        FROM FileUploadBlob AS blob
                        WHERE blob.fileUploadId = entry.id
                        ORDER BY blobExpiry DESC
                            LIMIT 1
                    )
                    ORDER BY entry.id ASC
                    LIMIT 1
                """,
                excludedIds.map { it.toString() }.toTypedArray(),
            ).use {
                if (it.moveToNext()) {
                    val id = BackgroundFileUploadId(it.getLong(0))

                    // The column indexes follow the SELECT list: index 0 is the id, indexes 1 to 8
                    // are the file and model fields, and index 2 may be NULL.
                    BackgroundSyncEntry.FileUpload(
                        id,
                        it.getString(1),
                        if (it.isNull(2)) null else it.getString(2),
                        it.getString(3),
                        it.getString(4),
                        it.getString(5),
                        BackgroundSyncMethod.valueOf(it.getString(6)),
                        JSONArray(it.getString(7)),
                        it.getString(8),
                    )
                } else {
                    null
                }
            }
        }
    }

    /**
     * Works in two steps inside one transaction. First it finds the pending SyncEntry with the
     * lowest id and its type, then it loads that entry's details from RestRequest or FileUpload.
     * It returns null when every entry has a completion.
     */
    fun earliestEntryWithoutCompletion(): BackgroundSyncEntry? {
        return connection.exclusiveTransaction {
            this.select(
                """
                    SELECT entry.id, entry.type
                    FROM SyncEntry AS entry
                    WHERE NOT EXISTS (
                        SELECT 1
                        FROM SyncCompletion AS completion
                        WHERE entry.id = completion.id
                    )
                    ORDER BY entry.id ASC
                    LIMIT 1
                """
            ).use {
                if (it.moveToNext()) {
                    // The stored type text must match a BackgroundSyncEntry.Type constant, because
                    // valueOf throws on any other text.
                    Pair(it.getLong(0), BackgroundSyncEntry.Type.valueOf(it.getString(1)))
                } else {
                    null
                }
            }?.let { (id, type) ->
                when (type) {
                    // The detail row is looked up by the same id as the SyncEntry row, which
                    // newRestRequest guarantees.
                    BackgroundSyncEntry.Type.RestRequest -> {
                        this.select(
                            """
                            SELECT uri, method, jsonBody
                            FROM RestRequest
                            WHERE id = ?
                        """,
                            arrayOf(id.toString()),
                        ).use {
                            it.count
                            it.moveToFirst()
                            val restRequestId = BackgroundRestRequestId(id)

                            BackgroundSyncEntry.RestRequest(
                                restRequestId,
                                it.getString(0),
                                BackgroundSyncMethod.valueOf(it.getString(1)),
                                it.getString(2),
                            )
                        }
                    }

                    // Here the column indexes are one lower than in
                    // earliestFileUploadEntryWithoutCompletion, because id is not selected. Index
                    // 1 is the nullable content type.
                    BackgroundSyncEntry.Type.FileUpload -> {
                        this.select(
                            """
                            SELECT
                                fileUri,
                                fileContentType,
                                fileChecksum,
                                signedUploadUri,
                                modelUri,
                                modelMethod,
                                modelInsertFileBlobNameIntoJsonBodyAt,
                                modelJsonBody
                            FROM FileUpload
                            WHERE id = ?
                        """,
                            arrayOf(id.toString()),
                        ).use {
                            it.count
                            it.moveToFirst()
                            val fileUploadId = BackgroundFileUploadId(id)

                            BackgroundSyncEntry.FileUpload(
                                fileUploadId,
                                it.getString(0),
                                if (it.isNull(1)) null else it.getString(1),
                                it.getString(2),
                                it.getString(3),
                                it.getString(4),
                                BackgroundSyncMethod.valueOf(it.getString(5)),
                                JSONArray(it.getString(6)),
                                it.getString(7),
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Records a new upload access for a file upload, stamped with the current time. The id
     * returned by insert becomes the access id that newFileUploadBlock and nextBlockStartOffset
     * take.
     */
    fun newFileUploadBlobAccess(
        backgroundFileUploadId: BackgroundFileUploadId,
        blobAccess: BackgroundFileUploadBlobAccess,
        blockExpiry: PointInTime,
    ): BackgroundFileUploadBlobAccessId {
        return connection.exclusiveTransaction {
            val contentValues = ContentValues()
            contentValues.put("created", PointInTime.now().millis)
            contentValues.put("fileUploadId", backgroundFileUploadId.entryId)
            contentValues.put("accessUri", blobAccess.accessUri)
            contentValues.put("accessExpiry", blobAccess.accessExpiry.millis)
            contentValues.put("blobName", blobAccess.blobName)
            // blockExpiry is the second deadline that findUnexpiredFileUploadBlobAccess checks,
            // alongside accessExpiry. newFileUploadBlock moves it forward.
            contentValues.put("blockExpiry", blockExpiry.millis)

            val id = this.insert(
                "FileUploadBlobAccess",
                contentValues,
            )

            BackgroundFileUploadBlobAccessId(id)
        }
    }

    /**
     * Stores one uploaded block under an access and sets the access's blockExpiry to the given
     * time, in one transaction.
     */
    fun newFileUploadBlock(
        blobAccessId: BackgroundFileUploadBlobAccessId,
        block: BackgroundFileUploadBlock,
        blockExpiry: PointInTime,
    ) {
        connection.exclusiveTransaction {
            val contentValues = ContentValues()
            contentValues.put("created", PointInTime.now().millis)
            contentValues.put("blobAccessId", blobAccessId.id)
            contentValues.put("azureBlockId", block.azureBlockId)
            contentValues.put("startOffset", block.startOffset)
            contentValues.put("endOffset", block.endOffset)

            this.insert(
                "FileUploadBlock",
                contentValues,
            )

            val blockExpiryValues = ContentValues()
            blockExpiryValues.put("blockExpiry", blockExpiry.millis)

            // Because each stored block resets blockExpiry, an access stays usable only while
            // blocks keep arriving before that deadline. For example, passing now plus 10 minutes
            // on each block keeps it alive for 10 minutes after the last block.
            this.update(
                "FileUploadBlobAccess",
                blockExpiryValues,
                "id = ?",
                arrayOf(blobAccessId.id.toString()),
            )
        }
    }

    /**
     * Returns the largest endOffset stored for the access, or 0 when it has no blocks yet. Ends
     * are thus treated as the next start: blocks 0–4096 and 4096–8192 give 8192.
     */
    fun nextBlockStartOffset(blobAccessId: BackgroundFileUploadBlobAccessId): Long {
        return connection.exclusiveTransaction {
            this.select(
                """
                    SELECT endOffset
                    FROM FileUploadBlock
                    WHERE blobAccessId = ?
                    ORDER BY endOffset DESC
                    LIMIT 1
                """,
                arrayOf(blobAccessId.id.toString()),
            ).use {
                if (it.moveToFirst()) {
                    it.getLong(0)
                } else {
                    0
                }
            }
        }
    }

    /**
     * Returns every block of the access sorted by startOffset, which is the byte order of the file
     * rather than the order the blocks were stored in. An access with no blocks gives an empty
     * list.
     */
    fun allFileUploadBlocksInStartOffsetOrder(blobAccessId: BackgroundFileUploadBlobAccessId): List<BackgroundFileUploadBlock> {
        return connection.exclusiveTransaction {
            this.select(
                """
                    SELECT azureBlockId, startOffset, endOffset
                    FROM FileUploadBlock
                    WHERE blobAccessId = ?
                    ORDER BY startOffset ASC
                """,
                arrayOf(blobAccessId.id.toString()),
            ).use {
                val list = mutableListOf<BackgroundFileUploadBlock>()

                while (it.moveToNext()) {
                    list.add(
                        BackgroundFileUploadBlock(
                            it.getString(0),
                            it.getLong(1),
                            it.getLong(2),
                        )
                    )
                }

                list
            }
        }
    }

    /**
     * Records a finished blob for an upload. From then on earliestFileUploadEntryWithoutCompletion
     * skips that upload, because a FileUploadBlob row now exists for it.
     */
    fun newFileUploadBlob(
        backgroundFileUploadId: BackgroundFileUploadId,
        blob: BackgroundFileUploadBlob,
    ) {
        connection.exclusiveTransaction {
            val contentValues = ContentValues()
            contentValues.put("created", PointInTime.now().millis)
            contentValues.put("fileUploadId", backgroundFileUploadId.entryId)
            contentValues.put("blobName", blob.name)
            contentValues.put("blobExpiry", blob.expiry.millis)

            this.insert(
                "FileUploadBlob",
                contentValues,
            )
        }
    }

    /**
     * Sets accessExpiry to the current time on every access row of the upload, including rows
     * already past expiry. Since the finder requires accessExpiry > now, none of them is returned
     * afterwards. It uses the caller's transaction instead of opening its own.
     */
    fun expireUnexpiredFileUploadBlobAccesses(
        tx: SQLiteTransaction,
        id: BackgroundFileUploadId,
    ) {
        val contentValues = ContentValues()
        contentValues.put("accessExpiry", PointInTime.now().millis)

        tx.update(
            "FileUploadBlobAccess",
            contentValues,
            "fileUploadId = ?",
            arrayOf(id.entryId.toString()),
        )
    }

    /**
     * Returns the access whose access deadline and block deadline are both still in the future,
     * taking the one with the latest accessExpiry. It returns null when there is none.
     */
    fun findUnexpiredFileUploadBlobAccess(
        id: BackgroundFileUploadId,
    ): Pair<BackgroundFileUploadBlobAccessId, BackgroundFileUploadBlobAccess>? {
        return connection.exclusiveTransaction {
            // One time value is bound to both comparisons, so the two deadlines are checked
            // against the same moment.
            val now = PointInTime.now().toBindParam()
            this.select(
                """
                    SELECT id, accessUri, accessExpiry, blobName
                    FROM FileUploadBlobAccess
                    WHERE fileUploadId = ? AND accessExpiry > ? AND blockExpiry > ?
                    ORDER BY accessExpiry DESC
                    LIMIT 1
                """,
                arrayOf(
                    id.entryId.toString(),
                    now,
                    now,
                ),
            ).use {
                if (it.moveToFirst()) {
                    val blobAccessId = BackgroundFileUploadBlobAccessId(it.getLong(0))
                    val blobAccess = BackgroundFileUploadBlobAccess(
                        it.getString(1),
                        PointInTime(it.getLong(2)),
                        it.getString(3),
                    )
                    Pair(blobAccessId, blobAccess)
                } else {
                    null
                }
            }
        }
    }

    /**
     * Does the same as expireUnexpiredFileUploadBlobAccesses, but sets blobExpiry on every
     * FileUploadBlob row of the upload.
     */
    fun expireUnexpiredFileUploadBlobs(
        tx: SQLiteTransaction,
        id: BackgroundFileUploadId,
    ) {
        val contentValues = ContentValues()
        contentValues.put("blobExpiry", PointInTime.now().millis)

        tx.update(
            "FileUploadBlob",
            contentValues,
            "fileUploadId = ?",
            arrayOf(id.entryId.toString()),
        )
    }

    /**
     * Returns the blob of the upload with the latest blobExpiry after the current time, or null.
     */
    fun findUnexpiredFileUploadBlob(
        id: BackgroundFileUploadId,
    ): BackgroundFileUploadBlob? {
        return connection.exclusiveTransaction {
            this.select(
                """
                    SELECT blobName, blobExpiry
                    FROM FileUploadBlob
                    WHERE fileUploadId = ? AND blobExpiry > ?
                    ORDER BY blobExpiry DESC
                    LIMIT 1
                """,
                arrayOf(
                    id.entryId.toString(),
                    PointInTime.now().toBindParam(),
                ),
            ).use {
                if (it.moveToFirst()) {
                    BackgroundFileUploadBlob(
                        it.getString(0),
                        PointInTime(it.getLong(1)),
                    )
                } else {
                    null
                }
            }
        }
    }

    /**
     * Marks an entry done by inserting a SyncCompletion row keyed by its entry id, which removes
     * it from every "without completion" query. The status code is then also saved as the entry's
     * last HTTP status.
     */
    fun newCompletion(
        response: BackgroundSyncJalriroApiResponse,
    ) {
        connection.exclusiveTransaction {
            val contentValues = ContentValues()
            contentValues.put("id", response.entryId)
            contentValues.put("created", PointInTime.now().millis)
            contentValues.put("statusCode", response.statusCode)
            contentValues.put("statusText", response.statusText)
            contentValues.put("responseText", response.responseText)

            this.insert(
                "SyncCompletion",
                contentValues,
            )

            updateLastHttpStatusCode(response.entryId, response.statusCode)
        }
    }

    /**
     * Records the failed status and response body for the entry but adds no completion, so the
     * entry stays pending and earliestEntryWithoutCompletion returns it again.
     */
    fun updateLastHttpData(
        e: BackgroundSyncJalriroApiUnsuccessfulException,
    ) {
        connection.exclusiveTransaction {
            updateLastHttpStatusCode(e.entryId, e.statusCode)
            updateLastHttpResponseBody(e.entryId, e.responseBody)
        }
    }

    /**
     * The where clause "1" matches every row, so every SyncEntry row is deleted. Headers and the
     * BlobAccess pool are left as they are.
     */
    fun forgetAllEntries() {
        connection.exclusiveTransaction {
            this.delete(
                "SyncEntry",
                "1",
            )
        }
    }

    /**
     * Clears stored headers, every sync entry and the BlobAccess pool. Each table is emptied with
     * the always-true clause "1".
     */
    fun deleteEverythingInDatabase() {
        connection.exclusiveTransaction {
            this.delete(
                "SyncHeader",
                "1",
            )
            this.delete(
                "SyncEntry",
                "1",
            )
            this.delete(
                "BlobAccess",
                "1",
            )
        }
    }

    /**
     * Takes the BlobAccess row with the lowest id, deletes it and returns its values, so each
     * pooled access is handed out once, in insertion order. It returns null when the pool is
     * empty.
     */
    fun findAndRemoveBlobAccess(): BackgroundFileUploadBlobAccess? {
        return connection.exclusiveTransaction {
            this.select(
                """
                    SELECT id, uri, blobName, expiry
                    FROM BlobAccess
                    ORDER BY id ASC
                    LIMIT 1
                """,
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    // Columns are looked up by name, so reordering the SELECT list does not break
                    // these reads.
                    val uri = cursor.getString(cursor.getColumnIndexOrThrow("uri"))
                    val blobName = cursor.getString(cursor.getColumnIndexOrThrow("blobName"))
                    val expiry =
                        PointInTime(cursor.getLong(cursor.getColumnIndexOrThrow("expiry")))

                    // The delete runs while the cursor is still open, in the same transaction as
                    // the read. This keeps the read and the removal together.
                    this.delete(
                        "BlobAccess",
                        "id = ?",
                        arrayOf(cursor.getLong(cursor.getColumnIndexOrThrow("id")).toString()),
                    )

                    // Column names differ from the type's fields: uri holds accessUri and expiry
                    // holds accessExpiry. addBlobAccessEntry writes them the same way.
                    BackgroundFileUploadBlobAccess(uri, expiry, blobName)
                } else {
                    null
                }
            }
        }
    }

    /**
     * Adds one access to the pool that findAndRemoveBlobAccess draws from. Nothing checks whether
     * the access has already expired.
     */
    fun addBlobAccessEntry(blobAccess: BackgroundFileUploadBlobAccess) {
        connection.exclusiveTransaction {
            val contentValues = ContentValues()
            contentValues.put("uri", blobAccess.accessUri)
            contentValues.put("blobName", blobAccess.blobName)
            contentValues.put("expiry", blobAccess.accessExpiry.millis)
            this.insert("BlobAccess", contentValues)
        }
    }

    /**
     * Reads the expiry of a single BlobAccess row and is true only if it is later than the current
     * time. The query has no ORDER BY, so it does not choose which row that is. An empty table
     * gives false.
     */
    fun isBlobAccessTableValid(): Boolean {
        return connection.exclusiveTransaction {
            this.select(
                """
                    SELECT expiry
                    FROM BlobAccess
                    LIMIT 1
                """
            ).use { cursor ->
                if (cursor.moveToFirst()) {
                    val currentTime = System.currentTimeMillis()
                    val expiryTime = cursor.getLong(cursor.getColumnIndexOrThrow("expiry"))
                    expiryTime > currentTime
                } else {
                    false
                }
            }
        }
    }

    /**
     * Empties only the BlobAccess pool and leaves sync entries and headers in place.
     */
    fun deleteEverythingInBlobAccessTable() {
        connection.exclusiveTransaction {
            this.delete(
                "BlobAccess",
                "1",
            )
        }
    }
}
