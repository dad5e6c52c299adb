/*
 * Produces the uploaded blob for a file entry, resuming from whatever an earlier run saved: an
 * unexpired blob, a blob access, or blocks that were already accepted. A file of at most one chunk
 * with nothing uploaded yet goes up in a single put. A larger or partly sent file is sent as
 * blocks from the saved offset, then committed as a block list built from every stored block. Each
 * network result is written to the database right after the interrupter check that follows it.
 */
package com.jalriro.sync

import android.os.Bundle
import android.util.Xml
import com.jalriro.JalriroApp
import com.jalriro.jsenv.NetworkClient
import kotlin.Pair

private const val TAG = "BackgroundSyncWorker"
private const val UNIQUE_WORK_NAME = TAG
private const val NOTIFICATION_ID = 0
private const val CHANNEL_ID = TAG

/**
 * 4 MiB (4,194,304 bytes) is both the block size and the largest file sent in a single put.
 */
private const val CHUNK_SIZE = 4L * 1024 * 1024

internal fun findOrCreateBlob(
    interrupter: BackgroundSyncInterrupter,
    db: BackgroundSyncDatabase,
    networkClient: NetworkClient,
    entry: BackgroundSyncEntry.FileUpload,
    jalriroApiHeaders: Map<String, String>,
    reportFileChunkUploaded: (numberOfFileChunks: Long) -> Unit,
): BackgroundFileUploadBlob {
    // A stored blob means the upload already finished, so no network call is made and 0 new chunks
    // are reported.
    val maybeBlob = db.findUnexpiredFileUploadBlob(entry.id)
    if (maybeBlob != null) {
        JalriroApp.singleton.telemetry.logInfo(TAG, "Found existing $maybeBlob")
        reportFileChunkUploaded(0)
        return maybeBlob
    }
    // We have no blob. We'll need an access of some kind
    val (blobAccessId, blobAccess) = findOrCreateBlobAccess(
        interrupter,
        db,
        networkClient,
        entry,
        jalriroApiHeaders
    )
    // Gives where the next block starts, or 0 when no block is stored for this access. A nonzero
    // value keeps even a small file on the block path, so stored blocks are reused.
    val blockCursor = db.nextBlockStartOffset(blobAccessId)
    // If the file is small enough to fit in one chunk and no blocks were uploaded yet, use Put Blob
    return if (entry.file.length() <= CHUNK_SIZE && blockCursor == 0L) {
        // Example: a file of exactly 4,194,304 bytes with cursor 0 comes here as one chunk; one
        // byte more, or any saved block, takes the block-list path.
        createBlobWithPutBlob(interrupter, db, networkClient, entry, blobAccess).also { reportFileChunkUploaded(1) }
    } else {
        // Upload the remaining parts of the file as blocks
        createBlobWithPutBlockList(interrupter, db, networkClient, entry, reportFileChunkUploaded, blobAccessId, blobAccess, blockCursor)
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
    JalriroApp.singleton.telemetry.logInfo(TAG, "Sending single blob")
    val blob = entry.putBlobRequest(networkClient, blobAccess)
    interrupter.check()
    db.newFileUploadBlob(entry.id, blob)
    return blob
}

private fun createBlobWithPutBlockList(
    interrupter: BackgroundSyncInterrupter,
    db: BackgroundSyncDatabase,
    networkClient: NetworkClient,
    entry: BackgroundSyncEntry.FileUpload,
    reportFileChunkUploaded: (numberOfFileChunks: Long) -> Unit,
    blobAccessId: BackgroundFileUploadBlobAccessId,
    blobAccess: BackgroundFileUploadBlobAccess,
    initialOffset: Long
): BackgroundFileUploadBlob {


    // Upload chunks
    var uploadedBlobs = 0L
    // Checked before the first chunk too, so a stop is noticed even when no chunks remain.
    interrupter.check()
    for (chunk in FileChunk.progression(entry.file, initialOffset, CHUNK_SIZE)) {
        JalriroApp.singleton.telemetry.logInfo(TAG, "Uploading block $chunk")

        val fileBlock = entry.putBlockRequest(networkClient, blobAccess, chunk)
        interrupter.check()
        // Each block is saved as soon as it is accepted, so a restart continues after it.
        db.newFileUploadBlock(
            blobAccessId,
            fileBlock,
            // Six days
            PointInTime.now().plusSeconds(BLOCK_EXPIRY_SECONDS)
        )
        // Counts only the blocks sent in this call, not those saved by earlier runs.
        uploadedBlobs += 1
        interrupter.check()
    }
    reportFileChunkUploaded(uploadedBlobs)

    // Create a blob from the block list
    val blockLst = db.allFileUploadBlocksInStartOffsetOrder(blobAccessId)
    JalriroApp.singleton.telemetry.logInfo(
        TAG,
        "Sending block list with " + blockLst.size + " blocks"
    )

    // Unlike uploadedBlobs, this counts every stored block. With 2 blocks saved before a restart
    // and 1 sent now, this gives 3 while the callback got 1.
    val fixedNumberOfChunks =  blockLst.size.toLong()
    val numberOfChunksAttribute = NumberOfChunk.fromIntToFirebasePerformanceAttribute(fixedNumberOfChunks)

    JalriroApp.singleton.telemetry.logEvent("file_upload_android", Bundle().apply{
        putLong("number_of_chunks", fixedNumberOfChunks)
        putString("grouped_number_of_chunks", numberOfChunksAttribute)
    })

    val serializer = Xml.newSerializer()
    // The list comes from the database in start-offset order, so blocks saved across several runs
    // are committed in file order.
    val blob = entry.putBlockListRequest(networkClient, serializer, blobAccess, blockLst)

    interrupter.check()
    // Saving the blob lets findOrCreateBlob return it directly if the later model request fails
    // and the entry is retried.
    db.newFileUploadBlob(entry.id, blob)
    return blob
}

/**
 * Returns the entry's stored unexpired access with its id. Otherwise it takes a fresh one from
 * BlobAccessManager, which refills its batch of NUM_URIS when invalid and removes the access it
 * hands out.
 */
private fun findOrCreateBlobAccess(
    interrupter: BackgroundSyncInterrupter,
    db: BackgroundSyncDatabase,
    networkClient: NetworkClient,
    entry: BackgroundSyncEntry.FileUpload,
    jalriroApiHeaders: Map<String, String>
): Pair<BackgroundFileUploadBlobAccessId, BackgroundFileUploadBlobAccess> {
    // Attempt to find an existing blob access
    val maybeBlobAccess = db.findUnexpiredFileUploadBlobAccess(entry.id)
    if (maybeBlobAccess != null) {
        JalriroApp.singleton.telemetry.logInfo(TAG, "Found existing blob access $maybeBlobAccess")
        return maybeBlobAccess
    }
    // We have no blob access. Create a new one
    JalriroApp.singleton.telemetry.logInfo(TAG, "Creating new blob access")
    val newBlobAccess = BlobAccessManager.requestAccess(db, entry, networkClient, jalriroApiHeaders)
    interrupter.check()
    // The access is stored against the entry with the same lifetime as its blocks, so a restart
    // reuses the access its saved blocks were sent with.
    val newId = db.newFileUploadBlobAccess(
        entry.id,
        newBlobAccess,
        // Six days
        PointInTime.now().plusSeconds(BLOCK_EXPIRY_SECONDS)
    )
    return Pair(newId, newBlobAccess)
}
