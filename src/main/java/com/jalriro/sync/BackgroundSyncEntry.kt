package com.jalriro.sync

import com.jalriro.jsenv.NetworkClient
import com.jalriro.util.addHeader
import java.io.File
import java.net.URI
import java.time.Instant
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlSerializer

sealed class BackgroundSyncEntry {
    data class RestRequest(
        val id: BackgroundRestRequestId,
        val uri: String,
        val method: BackgroundSyncMethod,
        val jsonBodyStr: String
    ): BackgroundSyncEntry() {
        fun sendRequest(
            networkClient: NetworkClient,
            jalriroApiHeaders: Map<String, String>
        ): BackgroundSyncJalriroApiResponse = BackgroundSyncJalriroApiResponse.sendRequest(
            id.entryId, networkClient, uri, jalriroApiHeaders, method, jsonBodyStr
        )
    }

    /**
     * Upload a file to Azure blob storage.
     *
     * The upload happens in these steps:
     *
     *  1. Request access to azure blob storage using the Jalriro API. That will give us a number of
     *     pre-signed azure compatible URIs along with their respective blob names. A blob name is
     *     a unique identifier assigned to each file.
     *  2. Upload each chunk of the file to azure using: PUT
     *     <azure-url>?comp=block&blockid=<block-id>, Content-MD5=base64-md5sum-of-chunk,
     *     where <block-id> is an identifier generated for each block.
     *  3. Tell azure that all blocks were uploaded using: PUT <azure-url>?comp=blocklist.
     *  4. Call the Jalriro API to save the uploaded information such as the azure blob name.
     */
    data class FileUpload(
        val id: BackgroundFileUploadId,
        val fileUriStr: String,
        val fileContentType: String?,
        val fileChecksum: String,
        val signedUploadUri: String,
        val modelUri: String,
        val modelMethod: BackgroundSyncMethod,
        val modelInsertFileBlobNameIntoJsonBodyAt: JSONArray,
        val modelJsonBodyStr: String
    ): BackgroundSyncEntry() {
        /**
         * Parsed once when the entry is built, so a malformed fileUriStr makes construction throw
         * rather than a later upload step.
         */
        val file = URI(fileUriStr).let { uri ->
            uri.scheme == "file"
            // The URI path is used directly as a local file path for both the body and the file
            // name.
            File(uri.path)
        }

        /**
         * Call the server endpoint to request blob access details for the provided file.
         */
        fun requestBlobAccessUri(
            networkClient: NetworkClient,
            jalriroApiHeaders: Map<String, String>,
            numUris: Int
        ): List<BackgroundFileUploadBlobAccess> {
            // signedUploadUri must not already carry a query string, since "?" is appended without
            // checking.
            val uriWithQueryString = "$signedUploadUri?num_uris=$numUris"
            return BackgroundSyncJalriroApiResponse.sendRequest(
                id.entryId, networkClient,
                uriWithQueryString,
                jalriroApiHeaders,
                BackgroundSyncMethod.POST,
                "{}"
            )
                .asJSONObject().let { responseJSON ->
                    val urisJSON = responseJSON.getJSONArray("uris")
                    // Every access entry shares the single expiry from the response, and each blob
                    // name comes from its "object_name".
                    val expiry = PointInTime(responseJSON.getLong("expiry"))
                    (0 until urisJSON.length()).map { index ->
                        urisJSON.getJSONObject(index).let { uriJSON ->
                            BackgroundFileUploadBlobAccess(
                                uriJSON.getString("uri"), expiry, uriJSON.getString("object_name")
                            )
                        }
                    }
                }
        }

        /**
         * Upload a single chunk of the file as an Azure block.
         */
        fun putBlockRequest(
            networkClient: NetworkClient,
            blobAccess: BackgroundFileUploadBlobAccess,
            fileChunk: FileChunk
        ): BackgroundFileUploadBlock {
            // The same block id is kept in the returned block, so putBlockListRequest can name
            // this chunk later.
            val blockId = fileChunk.azureBlockId()
            val uriWithQueryString = blobAccess.accessUri.toHttpUrl().newBuilder()
                .addQueryParameter("comp", "block")
                .addQueryParameter("blockid", blockId)
                .build()
            // The MD5 header is computed from the same body object that is sent, so Azure can
            // reject a chunk whose bytes arrive altered.
            val requestBody = FileChunkRequestBody(fileChunk, null)
            val request = Request.Builder()
                .url(uriWithQueryString)
                .headers(
                    Headers.Builder()
                    .set("Date", Instant.now())
                    .set("Content-MD5", requestBody.md5Hash().base64())
                    .build()
                )
                .put(requestBody)
                .build()
            val response = networkClient.newCall(request)
            // Any non-2xx response throws, so no block record is returned for a chunk Azure did
            // not accept.
            if (!response.isSuccessful) {
                throw AzureApiFailureException(uriWithQueryString, response)
            }
            // Reading the (empty) body closes the response and ends its download count.
            response.readAsUtf8()
            return BackgroundFileUploadBlock(blockId, fileChunk.startOffset, fileChunk.endOffset)
        }

        /**
         * Complete an Azure blob upload using the PutBlockList azure-api call.
         */
        fun putBlockListRequest(
            networkClient: NetworkClient,
            xmlSerializer: XmlSerializer,
            blobAccess: BackgroundFileUploadBlobAccess,
            blocks: Iterable<BackgroundFileUploadBlock>
        ): BackgroundFileUploadBlob {
            val uriWithQueryString = blobAccess.accessUri.toHttpUrl().newBuilder()
                .addQueryParameter("comp", "blocklist")
                .build()
            // Blocks are written in iteration order, and that order sets the byte order of the
            // final blob.
            val requestBody = azurePutBlockListRequest(xmlSerializer, blocks).toRequestBody()
            return putRequest(
                networkClient, blobAccess, uriWithQueryString, requestBody,
                Headers.Builder().set("Date", Instant.now())
            )
        }

        /**
         * Let Jalriro know about the uploaded file blob.
         */
        fun modelRequest(
            networkClient: NetworkClient,
            jalriroApiHeaders: Map<String, String>,
            blob: BackgroundFileUploadBlob
        ): BackgroundSyncJalriroApiResponse = BackgroundSyncJalriroApiResponse.sendRequest(
            id.entryId, networkClient, modelUri, HashMap(jalriroApiHeaders).apply {
                // Added to a copy, so the caller's header map is left unchanged.
                put(CHECKSUM_HEADER, fileChecksum)
            }, modelMethod, JSONObject(modelJsonBodyStr).let { json ->
                setJsonByPath(json, modelInsertFileBlobNameIntoJsonBodyAt, blob.name)
                // The blob name is written into the stored body at the configured path before
                // sending.
                json.toString()
            }
        )

        /**
         * Upload a whole file to Azure in a single request.
         */
        fun putBlobRequest(
            networkClient: NetworkClient,
            blobAccess: BackgroundFileUploadBlobAccess
        ): BackgroundFileUploadBlob {
            // Adds no query parameters; the access URI is used as given, only parsed into an
            // HttpUrl.
            val uriWithQueryString = blobAccess.accessUri.toHttpUrl().newBuilder().build()
            val requestBody = RequestBody.create(
                "application/octet-stream".toMediaTypeOrNull(), file
            )
            return putRequest(
                networkClient, blobAccess, uriWithQueryString, requestBody,
                Headers.Builder()
                    .set("Date", Instant.now())
                    .add("x-ms-blob-type", "BlockBlob")
            )
        }

        private fun putRequest(
            networkClient: NetworkClient,
            blobAccess: BackgroundFileUploadBlobAccess,
            putUri: HttpUrl,
            requestBody: RequestBody,
            headers: Headers.Builder
        ): BackgroundFileUploadBlob {
            // An explicit content type wins; otherwise it is guessed from the file name, and if
            // neither yields one the header is left out.
            val contentType = fileContentType ?: guessContentType(file.name)
            if (null != contentType) {
                headers["x-ms-blob-content-type"] = contentType
            }
            val requestBuilder = Request.Builder()
                .url(putUri)
                .headers(headers.build())
                .put(requestBody)
            addHeader(requestBuilder, "x-ms-meta-filename", file.name)
            val response = networkClient.newCall(requestBuilder.build())
            if (!response.isSuccessful) {
                throw AzureApiFailureException(putUri, response)
            }
            response.readAsUtf8()
            // The uploaded blob is considered valid for 29 days.
            return BackgroundFileUploadBlob(blobAccess.blobName, PointInTime.now().plusSeconds(BLOB_EXPIRY_SECONDS))
        }
    }

    /**
     * Names match the two subclasses one to one.
     */
    enum class Type {
        RestRequest,
        FileUpload
    }
}
