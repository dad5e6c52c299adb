/*
 * Hosts a script-driven photo markup editor inside a WebView and bridges it to the vdom props
 * through one composite reconciliation. On each render, the picture prop starts a download on the
 * IO pool and then loads the image into the page on the main thread. The selected-tool prop is
 * pushed straight to the page, and each queued export or revert request becomes a script call. The
 * page calls back through the exposed interface to hand over exported image bytes, report its
 * dirty flag and ask for revert confirmation. Results are appended to the responses list on the
 * main thread, and script calls wait for page load through chained load callbacks.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import com.jalriro.JalriroApp
import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CallbackReconciliation
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.Focusable
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.ListJsonCodec
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.UpdateProtocolReconciler
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PhotoMarkupPrimitive(
        val orchestrator: Orchestrator
) : Primitive() {

    // region Internal types

    internal enum class PinturaTool {
        Move, Crop, Freehand, Arrow, Line, Path, Text, Sticker, Rectangle, Circle, Blur;

        companion object {
            /**
             * Encodes a tool by its enum name; decoding goes through valueOf, so an unknown name
             * throws IllegalArgumentException and a non-string throws ClassCastException.
             */
            val codec = object : JsonCodec<PinturaTool> {
                override fun encode(content: PinturaTool) = content.toString()
                override fun decode(json: Any?) = PinturaTool.valueOf(json as String)
            }
        }
    }

    // endregion

    // region State

    private val assetLoader: WebViewAssetLoader

    /**
     * Its methods are callable from page script; WebView runs them off the main thread, which is
     * why every result goes through addResponse instead of touching state directly.
     */
    inner class WebAppInterface {
        @JavascriptInterface
        fun exportFileContent(fileContent: String, imageState: String, requestId: String) {
            try {
                val applicationContext = orchestrator.context
                // A fresh uniquely named file in the app files directory is made for each export,
                // so repeated exports never overwrite one another.
                val file = File.createTempFile(
                        "local-markup-",
                        ".jpg",
                        applicationContext.filesDir
                )
                // Passing false truncates the file; the page sends the image as Base64 text,
                // decoded here with default flags.
                FileOutputStream(file, false).use { outputStream ->
                    outputStream.write(Base64.decode(fileContent, Base64.DEFAULT))
                }

                // The response carries the caller's requestId so it can be matched, plus a file
                // URL and the editor state parsed as JSON.
                addResponse(
                        PhotoMarkupResponse.ExportSuccess(
                                requestId,
                                "file://${file.absolutePath}",
                                JSONObject(imageState)
                        )
                )
            } catch (e: IOException) {
                // Failures go back as an ExportFailure with the same requestId instead of
                // propagating into the page call.
                val errorMessage = "IO Exception occurred while writing to file: ${e.message}"
                addResponse(PhotoMarkupResponse.ExportFailure(requestId, errorMessage))
            } catch (e: IllegalArgumentException) {
                val errorMessage =
                        "Illegal Argument Exception occurred during Base64 decoding: ${e.message}"
                addResponse(PhotoMarkupResponse.ExportFailure(requestId, errorMessage))
            }
        }

        @JavascriptInterface
        fun setIsDirty(isDirty: Boolean) {
            // The reconciler compares against the last known value, so only a real flip notifies
            // the callback; sending true twice fires it once.
            when (isDirtyReconciler.updateFromNative(isDirty)) {
                is UpdateProtocolReconciler.NativeUpdate.Changed -> onIsDirtyChange?.call(isDirty)
                UpdateProtocolReconciler.NativeUpdate.Unchanged -> {}
            }
        }

        @JavascriptInterface
        fun requestRevertConfirmation() {
            // Does nothing until the callback prop has been bound.
            onRevertRequested?.call()
        }
    }

    companion object {
        /**
         * WebView progress reaches this value once the page has loaded; executeWhenPageLoaded
         * tests against it.
         */
        const val MAX_PROGRESS = 100
        const val IS_DIRTY_CHANGE_KEY = "onIsDirtyChange"
        const val ON_REVERT_REQUESTED_KEY = "onRevertRequested"
    }

    override val rootView: WebView
    private val photoMarkupBrowserClient: PhotoMarkupBrowserClient

    init {
        // Serves the app's assets and resources under an https host, so the editor page loads from
        // the APK with an https origin.
        assetLoader = WebViewAssetLoader.Builder()
                .setDomain("raw.encircleapp.com")
                .addPathHandler(
                        "/assets/",
                        WebViewAssetLoader.AssetsPathHandler(orchestrator.context)
                )
                .addPathHandler(
                        "/res/",
                        WebViewAssetLoader.ResourcesPathHandler(orchestrator.context)
                )
                .build()

        photoMarkupBrowserClient = PhotoMarkupBrowserClient(assetLoader)
        rootView = WebView(orchestrator.context).apply {
            webViewClient = photoMarkupBrowserClient
            settings.javaScriptEnabled = true

            setBackgroundColor(Color.TRANSPARENT)

            val androidInterface = WebAppInterface()
            // Registered before loadUrl because an interface only becomes visible to pages loaded
            // after it is added.
            addJavascriptInterface(androidInterface, "AndroidInterface")
            loadUrl("https://raw.encircleapp.com/assets/photo-markup-primitive.html")
        }
    }

    /**
     * Declared after init because property initializers run in order and rootView must already be
     * assigned.
     */
    private val focusable = Focusable.ForWebView(orchestrator, rootView, "focus")

    private var picture: PhotoMarkupPicture? = null

    private var onIsDirtyChange: CallbackHandle? = null
    private var onRevertRequested: CallbackHandle? = null

    /**
     * Holds the last tool pushed to the page; setPicture reads it so a newly loaded image opens
     * with the current tool.
     */
    internal var selectedTool = PinturaTool.Freehand
    /**
     * Starts false and is updated only from the page through setIsDirty.
     */
    private var isDirtyReconciler = UpdateProtocolReconciler(booleanJsonCodec, false)
    private val selectedToolRecon = OnValueChangeReconciliation(
            "selectedTool",
            "onSelectedToolChange",
            PinturaTool.codec,
            PinturaTool.Freehand
    ) { setSelectedTool(it) }

    /**
     * Any change to the requests list runs processAllRequests, which drains it.
     */
    private val requests = OnValueChangeReconciliation(
            "requests",
            "onRequestsChange",
            ListJsonCodec(PhotoMarkupRequest),
            emptyList()
    ) { processAllRequests() }

    private val responses = OnValueChangeReconciliation(
            "responses",
            "onResponsesChange",
            ListJsonCodec(PhotoMarkupResponse),
            emptyList()
    ) {}

    /**
     * A null picture is accepted; setPicture then stores null and skips the download.
     */
    private val pictureRecon = ImperativeReconciliation(
            AtKeyReconciler(
                    "picture",
                    ValueReconciler(NullableJsonDecoder(PhotoMarkupPicture), null)
            )
    ) { setPicture(it) }

    /**
     * Every prop reconciliation is listed here, and both render and destroy act on this composite
     * alone.
     */
    private val recons = CompositeReconciliation(
            CallbackReconciliation(
                    IS_DIRTY_CHANGE_KEY,
                    EventLoop.ThunkMode.EXCLUSIVE
            ) {
                onIsDirtyChange = it
            },
            CallbackReconciliation(
                    ON_REVERT_REQUESTED_KEY,
                    EventLoop.ThunkMode.EXCLUSIVE
            ) {
                onRevertRequested = it
            },
            focusable,
            pictureRecon,
            selectedToolRecon,
            responses,
            requests
    )

    // endregion

    // region Lifecycle methods

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        // prev is unused; each reconciliation keeps its own previous value.
        recons.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        recons.recycle()
    }

    // endregion


    private fun setPicture(value: PhotoMarkupPicture?) {
        // Stored right away; the download runs on the IO pool because it may block.
        picture = value
        JalriroApp.singleton.ioThreadPool.submit {
            // If the value or its picture is null, the chain stops and nothing is sent to the
            // page.
            value?.picture?.download(orchestrator.context)?.done { objectName ->
                val photoUrl = "https://raw.encircleapp.com/file$objectName"
                val otherToolsStateJson = value.markupState.toString()
                val localizedJSON = JSONObject(getLocalizedSizeLabels(orchestrator.context))
                // WebView calls must run on the main thread, so the JSON is prepared on the pool
                // and only the script calls are posted.
                Handler(Looper.getMainLooper()).post {
                    executeWhenPageLoaded {
                        // Pass JSON text as properly escaped JS string literals
                        rootView.evaluateJavascript(
                                "setupLocalizedJSON(${JSONObject.quote(localizedJSON.toString())})",
                                null
                        )
                        // Runs after labels are set, so the editor has its localized text before
                        // the image arrives; quote turns the state JSON into an escaped string
                        // literal.
                        rootView.evaluateJavascript(
                                "loadImage('$photoUrl', ${JSONObject.quote(otherToolsStateJson)})",
                                null
                        )
                        rootView.evaluateJavascript(
                                "setPhotoMarkupPinturaTool('$selectedTool')",
                                null
                        )
                    }
                }
            }
        }
    }

    private fun executeWhenPageLoaded(callback: () -> Unit) {
        // If the page is already loaded, the callback runs immediately; otherwise it is chained
        // onto the load handler.
        if (rootView.progress == MAX_PROGRESS) {
            callback()
        } else {
            val previous = photoMarkupBrowserClient.onPageLoaded
            // Each new handler runs the earlier one first and then clears itself. For example, if
            // A and then B are queued before load, the handler runs A, then B, then ends null.
            photoMarkupBrowserClient.onPageLoaded = {
                previous?.invoke()
                callback()
                photoMarkupBrowserClient.onPageLoaded = null
            }
        }
    }

    private fun setSelectedTool(value: PinturaTool) {
        rootView.evaluateJavascript("setPhotoMarkupPinturaTool('$value')", null)
        // Moves focus to the WebView when the Text tool is chosen.
        if (value == PinturaTool.Text) {
            rootView.requestFocus()
        }
        selectedTool = value
    }

    private fun export(requestId: String) {
        executeWhenPageLoaded {
            // The outcome comes back later through exportFileContent with this same requestId.
            rootView.evaluateJavascript("processImage('$requestId')", null)
        }
    }

    private fun revert(requestId: String) {
        executeWhenPageLoaded {
            // Reverted is added in the script's result callback, so it follows the revert
            // finishing.
            rootView.evaluateJavascript("revertChanges()") {
                addResponse(PhotoMarkupResponse.Reverted(requestId))
            }
        }
    }

    private fun processAllRequests() {
        val requests = requests.currentContent
        // Clearing before dispatch means each request is handled once, even if a later render
        // repeats the list.
        this.requests.updateFromNative(emptyList())
        requests.forEach {
            when (it.type) {
                PhotoMarkupRequest.Type.Export -> export(it.requestId)
                PhotoMarkupRequest.Type.Revert -> revert(it.requestId)
                // A request whose type decoded as null is skipped.
                null -> {}
            }
        }
    }

    private fun addResponse(res: PhotoMarkupResponse) {
        // Posting serializes appends on the main thread; each copies the list and adds one item,
        // so [A] plus B gives [A, B] until the other side replaces it.
        Handler(Looper.getMainLooper()).post {
            responses.updateFromNative(
                    responses.currentContent.toMutableList().apply { add(res) }
            )
        }
    }
}
