/*
 * Calls an optional callback when a page finishes loading and intercepts resource requests. A GET
 * whose first path segment is "file" is answered with the local file at the rest of the path,
 * served as JPEG. Every other request is passed to the asset loader.
 */
package com.jalriro.page.vdom.primitive

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import java.io.File
import java.io.FileInputStream

internal class PhotoMarkupBrowserClient(val assetLoader: WebViewAssetLoader) : WebViewClient() {
	var onPageLoaded: (() -> Unit)? = null

	override fun onPageFinished(view: WebView, url: String) {
		super.onPageFinished(view, url)
		onPageLoaded?.invoke()
	}

	override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
		if (request.method == "GET" && request.url.pathSegments.firstOrNull() == "file") {
			// For example, the path "/file/data/x.jpg" becomes "/data/x.jpg" and that file is
			// streamed.
			request.url.path?.removePrefix("/file")?.let {
				return WebResourceResponse(
					"image/jpeg",
					"UTF-8",
					FileInputStream(File(it))
				)
			}
		}

		return assetLoader.shouldInterceptRequest(request.url)
	}
}
