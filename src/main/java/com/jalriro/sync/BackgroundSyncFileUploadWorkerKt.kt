/*
 * Uploads the file of a file-upload sync entry as a blob, and records each step in the sync
 * database so that a later run can pick up where this one stopped. findOrCreateBlob first returns
 * a blob that is recorded and unexpired. If there is none, it reuses or requests blob access, then
 * either sends the whole file in one put or sends it block by block and ends with a block list.
 * Interrupter checks sit between the network calls and the database writes, so a stopped worker
 * throws BackgroundSyncInterruptedException instead of recording further progress.
 */
@file:JvmName("BackgroundSyncFileUploadWorkerKt")

package com.jalriro.sync

import android.os.Bundle
import android.util.Xml
import com.jalriro.JalriroApp
import com.jalriro.jsenv.NetworkClient

/**
 * Files of at most this many bytes (4 MiB) are sent in one put, and larger files are split into
 * blocks of this size.
 */
private const val CHUNK_SIZE: Long = 4 * 1024 * 1024

private const val TAG = "BackgroundSyncFileUploadWorker"

internal fun findOrCreateBlob(
    interrupter: BackgroundSyncInterrupter,
    db: BackgroundSyncDatabase,
    networkClient: NetworkClient,
    entry: BackgroundSyncEntry.FileUpload,
    jalriroApiHeaders: Map<String, String>,
): BackgroundFileUploadBlob {
    // A recorded, unexpired blob means the upload already finished, so this returns without any
    // network call.
    db.findUnexpiredFileUploadBlob(entry.id)?.let { blob ->
        JalriroApp.singleton.telemetry.logInfo(TAG, "Found existing $blob")
        return blob
    }
    val (blobAccessId, blobAccess) =
        findOrCreateBlobAccess(interrupter, db, networkClient, entry, jalriroApiHeaders)
    // This is read from the database for this blob access, and 0 is treated as nothing sent yet.
    val initialOffset = db.nextBlockStartOffset(blobAccessId)
    // A 3 MiB file with offset 0 takes the single put. A 10 MiB file, or any file with a nonzero
    // offset, continues with blocks from that offset.
    return if (entry.file.length() <= CHUNK_SIZE && initialOffset == 0L) {
        createBlobWithPutBlob(interrupter, db, networkClient, entry, blobAccess)
    } else {
        createBlobWithPutBlockList(
            interrupter,
            db,
            networkClient,
            entry,
            blobAccessId,
            blobAccess,
            initialOffset
        )
    }
}

private fun createBlobWithPutBlob(
    interrupter: BackgroundSyncInterrupter,
    db: BackgroundSyncDatabase,
    networkClient: NetworkClient,
    entry: BackgroundSyncEntry.FileUpload,
    blobAccess: BackgroundFileUploadBlobAccess,
): BackgroundFileUploadBlob {
    interrupter.check()

    JalriroApp.singleton.telemetry.logInfo(
        TAG, "Sending single blob"
    )
    val blob = entry.putBlobRequest(networkClient, blobAccess)
    // The check comes before the blob is recorded, so a stop right after the put leaves the blob
    // unrecorded.
    interrupter.check()
    db.newFileUploadBlob(entry.id, blob)
    return blob
}

private fun createBlobWithPutBlockList(
    interrupter: BackgroundSyncInterrupter,
    db: BackgroundSyncDatabase,
    networkClient: NetworkClient,
    entry: BackgroundSyncEntry.FileUpload,
    blobAccessId: BackgroundFileUploadBlobAccessId,
    blobAccess: BackgroundFileUploadBlobAccess,
    initialOffset: Long,
): BackgroundFileUploadBlob {
    interrupter.check()
    // Chunks begin at initialOffset, so blocks stored in an earlier run are not resent, and each
    // block is recorded right after its put.
    for (chunk in FileChunk.progression(entry.file, initialOffset, CHUNK_SIZE)) {
        JalriroApp.singleton.telemetry.logInfo(
            TAG,
            "Uploading block $chunk"
        )
        val block = entry.putBlockRequest(networkClient, blobAccess, chunk)
        interrupter.check()
        // Blocks are kept for six days
        db.newFileUploadBlock(
            blobAccessId, block,
            PointInTime.now().plusSeconds(BLOCK_EXPIRY_SECONDS)
        )
        interrupter.check()
    }
    // The list holds every stored block for this access in start-offset order, including blocks
    // from earlier runs, not just the ones sent in this loop.
    val blocks = db.allFileUploadBlocksInStartOffsetOrder(blobAccessId)
    JalriroApp.singleton.telemetry.logInfo(
        TAG, "Sending block list with ${blocks.size} blocks"
    )
    val numberOfChunks = blocks.size.toLong()
    // A grouped form of the count is logged alongside the exact count.
    val groupedNumberOfChunks = NumberOfChunk.fromIntToFirebasePerformanceAttribute(numberOfChunks)

    JalriroApp.singleton.telemetry.logEvent(
        "file_upload_android",
        Bundle().apply {
            putLong("number_of_chunks", numberOfChunks)
            putString("grouped_number_of_chunks", groupedNumberOfChunks)
        }
    )

    val xmlSerializer = Xml.newSerializer()
    val blob =
        entry.putBlockListRequest(networkClient, xmlSerializer, blobAccess, blocks)
    interrupter.check()
    db.newFileUploadBlob(entry.id, blob)
    return blob
}

private fun findOrCreateBlobAccess(
    interrupter: BackgroundSyncInterrupter,
    db: BackgroundSyncDatabase,
    networkClient: NetworkClient,
    entry: BackgroundSyncEntry.FileUpload,
    jalriroApiHeaders: Map<String, String>,
): Pair<BackgroundFileUploadBlobAccessId, BackgroundFileUploadBlobAccess> {
    // Reusing unexpired access lets stored blocks keep matching the same access id.
    db.findUnexpiredFileUploadBlobAccess(entry.id)?.let { pair ->
        JalriroApp.singleton.telemetry.logInfo(TAG, "Found existing blob access $pair")
        return pair
    }
    JalriroApp.singleton.telemetry.logInfo(TAG, "Creating new blob access")
    val blobAccess = BlobAccessManager.requestAccess(db, entry, networkClient, jalriroApiHeaders)
    // This check runs before the access is stored, so a stopped worker does not record access it
    // will not use.
    interrupter.check()
    // Blob access is kept for six days
    val id = db.newFileUploadBlobAccess(
        entry.id, blobAccess,
        PointInTime.now().plusSeconds(BLOCK_EXPIRY_SECONDS)
    )
    // The id links the stored blocks and the next start offset to this access.
    return Pair(id, blobAccess)
}
