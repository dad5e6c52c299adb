package com.jalriro.sync

import com.jalriro.jsenv.NetworkClient
import java.net.MalformedURLException

/**
 * Hands out blob accesses from a stored batch, so most uploads need no extra request.
 */
object BlobAccessManager {
    /**
     * Obtains a stored blob access, requesting and storing a new batch first
     * when the stored ones are no longer valid.
     *
     * @param fileUpload Object containing information about the file that is going to be uploaded.
     * @param networkClient NetworkClient that is used for requesting blob access URIs.
     *
     * @return Blob access taken out of the database.
     */
    fun requestAccess(
        db: BackgroundSyncDatabase,
        fileUpload: BackgroundSyncEntry.FileUpload,
        networkClient: NetworkClient,
        jalriroApiHeaders: Map<String, String>
    ): BackgroundFileUploadBlobAccess {
        if (!db.isBlobAccessTableValid()) {
            requestAndStoreUris(db, fileUpload, networkClient, jalriroApiHeaders)
        }

        // Each access is removed when taken, so two uploads never share one. If none is available
        // this throws, and the worker retries.
        return db.findAndRemoveBlobAccess()
            ?: throw MalformedURLException("Failed to obtain a valid blob access uri.")
    }

    /**
     * Generates new Blob Access URIs and persists them in the BlobAccess database table
     * for later use, replacing everything stored there before.
     *
     * @param fileUpload Object containing information about the file that is going to be uploaded.
     * @param networkClient NetworkClient that is used for requesting blob access URIs.
     */
    private fun requestAndStoreUris(
        db: BackgroundSyncDatabase,
        fileUpload: BackgroundSyncEntry.FileUpload,
        networkClient: NetworkClient,
        jalriroApiHeaders: Map<String, String>
    ) {
        // Cleared before the request, so old entries never mix with the new batch.
        db.deleteEverythingInBlobAccessTable()
        // Requests NUM_URIS (30) accesses at a time.
        val entries = fileUpload.requestBlobAccessUri(networkClient, jalriroApiHeaders, NUM_URIS)
        for (entry in entries) {
            db.addBlobAccessEntry(entry)
        }
    }
}
