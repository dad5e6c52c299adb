/*
 * Handles a WebView's requests. GET requests whose first path segment is file are answered from
 * the local filesystem, and all other requests go to the asset loader. A settable callback fires
 * after each finished page load.
 */
package com.jalriro.page.vdom.primitive

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import java.io.File
import java.io.FileInputStream

internal class ThreeSixtyPhotoBrowserClient(
    val assetLoader: WebViewAssetLoader
) : WebViewClient() {
    var onPageLoaded: (() -> Unit)? = null

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        onPageLoaded?.invoke()
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        // For example, the path /file/data/img.jpg opens /data/img.jpg and is served as image/jpeg
        // whatever its real type.
        if (request.method == "GET" && request.url.pathSegments.firstOrNull() == "file") {
            val filePath = request.url.path?.removePrefix("/file")
            if (filePath != null) {
                val inputStream = FileInputStream(File(filePath))
                return WebResourceResponse("image/jpeg", "UTF-8", inputStream)
            }
        }

        return assetLoader.shouldInterceptRequest(request.url)
    }
}
