/*
 * Displays a picture in a WebView that runs a bundled HTML page served from a fixed domain. Render
 * passes reconcile the vdom "picture" key into the picture property. Its setter downloads the file
 * on the IO pool, moves to the main looper and waits for the page to load. It then calls the
 * page's loadImage with a URL on the same domain. The browser client's onPageLoaded slot links
 * that wait to page loading.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import com.jalriro.JalriroApp
import com.jalriro.model.picture.Picture
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.pictureJsonCodec
import org.json.JSONObject

class ThreeSixtyPhotoPrimitive(val orchestrator: Orchestrator) : Primitive() {
    /**
     * Maps /assets/ and /res/ on this domain to app assets and resources; the page URL below
     * depends on the /assets/ route.
     */
    private val assetLoader: WebViewAssetLoader = WebViewAssetLoader.Builder()
        .setDomain("raw.photo-viewer.example")
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(orchestrator.context))
        .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(orchestrator.context))
        .build()

    internal val threeSixtyBrowserClient = ThreeSixtyPhotoBrowserClient(assetLoader)

    override val rootView = WebView(orchestrator.context).apply {
        webViewClient = threeSixtyBrowserClient
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        setBackgroundColor(Color.BLACK)
        loadUrl("https://raw.photo-viewer.example/assets/three-sixty-photo-primitive.html")
    }

    private var picture: Picture? = null
        set(value) {
            // Stored before the download starts, so the check inside the callback compares against
            // the newest picture.
            field = value
            JalriroApp.singleton.ioThreadPool.submit {
                if (value != null) {
                    // A null picture, or a null result from download, means nothing is sent to the
                    // page.
                    value.download(orchestrator.context)?.done { path ->
                        val pathHandlerUri = "https://raw.photo-viewer.example/file$path"
                        // WebView calls must run on the main thread.
                        Handler(Looper.getMainLooper()).post {
                            executeWhenPageLoaded {
                                // Drops the result if picture changed while downloading.
                                if (picture != value) return@executeWhenPageLoaded
                                // quote escapes the URL into a JavaScript string literal.
                                rootView.evaluateJavascript("loadImage(${JSONObject.quote(pathHandlerUri)})", null)
                            }
                        }
                    }
                }
            }
        }

    private fun executeWhenPageLoaded(callback: () -> Unit) {
        if (rootView.progress == MAX_PROGRESS) {
            callback()
            return
        }

        // Holds one pending callback: a second call before loading finishes replaces the first,
        // and it clears itself after running once.
        threeSixtyBrowserClient.onPageLoaded = {
            callback()
            threeSixtyBrowserClient.onPageLoaded = null
        }
    }

    private val reconciliation = CompositeReconciliation(
        ImperativeReconciliation(
            AtKeyReconciler("picture", ValueReconciler(NullableJsonCodec(pictureJsonCodec), null)),
        ) {
            // Assigning here runs the setter above.
            picture = it
        }
    )

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    companion object {
        const val MAX_PROGRESS = 100
    }

}
