/*
 * Hosts a camera preview view, drives the device camera from a JS vdom description and reports
 * camera events back to JS. Each render pass refreshes the JS callbacks and then runs the
 * reconciliations for responses, requests, layout slots, the volume button, zoom and the desired
 * camera, in that order. The JS request list is drained by processAllRequests, which hands each
 * request to ImperativeDesiredCamera and appends a Response carrying the same requestId.
 * ImperativeDesiredCamera is a state machine driven by lifecycle events and desiredCamera changes:
 * it opens the camera after a delay, previews, and takes pictures or videos, and resetAndTick
 * releases the old state's resources before it enters the next state. The first render must
 * register it as a lifecycle observer, and destroy must remove it and pause it if the lifecycle is
 * still resumed.
 */
package com.jalriro.page.vdom.primitive

import android.content.pm.ActivityInfo
import android.hardware.Camera
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jalriro.JalriroApp
import com.jalriro.jsenv.EventLoop
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.camera.CameraExposureRange
import com.jalriro.page.camera.CameraHandle
import com.jalriro.page.camera.CameraMode
import com.jalriro.page.camera.CameraPictureTask
import com.jalriro.page.camera.FlashMode
import com.jalriro.page.camera.PictureHelp
import com.jalriro.page.camera.PictureResult
import com.jalriro.page.camera.VideoRecorderHandle
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.ListJsonCodec
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.OnVolumeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.page.vdom.render.intJsonCodec
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.ui.EnSurfaceView
import com.jalriro.util.JalriroError
import com.jalriro.util.LocationClient
import com.jalriro.util.OrientationManager
import com.jalriro.util.sortedIntListFindClosest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Angles in degrees, compared against the device orientation in transformOrientation and
 * setDisplayOrientation.
 */
private const val LANDSCAPE_ANGLE = 90
private const val REVERSE_LANDSCAPE_ANGLE = 270
private const val UPSIDE_DOWN_ANGLE = 180
private const val PORTRAIT_ANGLE = 0
private const val TAG = "MediaCapturePrimitive"

/**
 * Owns one EnSurfaceView root and one ImperativeDesiredCamera, and every reconciliation below
 * reads its key from the same vdom object passed to render.
 */
class MediaCapturePrimitive(private val orchestrator: Orchestrator) : Primitive() {
  /**
   * Commands JS writes into the "requests" list. Each carries a requestId that native code copies
   * into the matching Response, so JS can pair answers with commands.
   */
  sealed class Request {
    data class CapturePicture(val requestId: String, val copyToExternalStorage: Boolean) : Request()
    data class StartCapturingVideo(val requestId: String) : Request()
    data class StopCapturingVideo(val requestId: String) : Request()
    data class ConnectToThreeSixty(val requestId: String) : Request()
    data class DeviceInfo(val requestId: String) : Request()
    companion object {
      const val START_CAPTURING_VIDEO = "startCapturingVideo"
      const val STOP_CAPTURING_VIDEO = "stopCapturingVideo"
      const val CONNECT_TO_THREE_SIXTY = "connectToThreeSixty"
      const val CAPTURE_PICTURE = "capturePicture"
      const val DEVICE_INFO = "deviceInfo"

      /**
       * Decode switches on "requestType" and reads only the fields that type needs. Encode writes
       * the same keys, so decoding an encoded request gives an equal data class back.
       */
      val codec = object : JsonCodec<Request> {
        override fun decode(value: Any?): Request {
          // Throws for null or for any value that is not a JSONObject.
          value as JSONObject
          return when (JsEnv.nonNullString(value, "requestType")) {
            DEVICE_INFO -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              Request.DeviceInfo(requestId)
            }
            CAPTURE_PICTURE -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              // org.json getBoolean throws JSONException when the key is missing and also accepts
              // the strings "true" and "false".
              val copyToExternalStorage = value.getBoolean("copyToExternalStorage")
              Request.CapturePicture(requestId, copyToExternalStorage)
            }
            START_CAPTURING_VIDEO -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              Request.StartCapturingVideo(requestId)
            }
            STOP_CAPTURING_VIDEO -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              Request.StopCapturingVideo(requestId)
            }
            CONNECT_TO_THREE_SIXTY -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              Request.ConnectToThreeSixty(requestId)
            }
            else -> {
              // An unknown requestType fails decoding with IllegalArgumentException instead of
              // skipping the entry.
              throw IllegalArgumentException("Unknown request: $value")
            }
          }
        }

        // The when is exhaustive over the sealed subclasses, so adding a Request type without a
        // branch here fails to compile.
        override fun encode(value: Request): Any {
          return when (value) {
            is DeviceInfo -> JSONObject().apply {
              put("requestType", DEVICE_INFO)
              put("requestId", value.requestId)
            }
            is CapturePicture -> JSONObject().apply {
              put("requestType", CAPTURE_PICTURE)
              put("requestId", value.requestId)
              put("copyToExternalStorage", value.copyToExternalStorage)
            }
            is StartCapturingVideo -> JSONObject().apply {
              put("requestType", START_CAPTURING_VIDEO)
              put("requestId", value.requestId)
            }
            is StopCapturingVideo -> JSONObject().apply {
              put("requestType", STOP_CAPTURING_VIDEO)
              put("requestId", value.requestId)
            }
            is ConnectToThreeSixty -> JSONObject().apply {
              put("requestType", CONNECT_TO_THREE_SIXTY)
              put("requestId", value.requestId)
            }
          }
        }
      }
    }
  }

  /**
   * Native-to-JS answers appended to the "responses" list. A successful video start has no
   * response of its own; JS sees it as a capture state change to capturingVideo. Connecting to
   * ThreeSixty only ever produces a failure response.
   */
  sealed class Response {
    companion object {
      const val STOP_CAPTURING_VIDEO_FAILURE = "stopCapturingVideoFailure"
      const val START_CAPTURING_VIDEO_FAILURE = "startCapturingVideoFailure"
      const val THREE_SIXTY_CONNECTION_FAILURE = "threeSixtyConnectionFailure"
      const val CAPTURE_PICTURE_FAILURE = "capturePictureFailure"
      const val CAPTURE_PICTURE_SUCCESS = "capturePictureSuccess"
      const val STOP_CAPTURING_VIDEO_SUCCESS = "stopCapturingVideoSuccess"
      const val DEVICE_INFO = "deviceInfo"

      /**
       * Mirrors Request.codec, keyed on "responseType". Every case except DeviceInfo carries
       * either a uri string on success or a reason string on failure.
       */
      val codec = object : JsonCodec<Response> {
        override fun decode(value: Any?): Response {
          value as JSONObject
          return when (JsEnv.nonNullString(value, "responseType")) {
            DEVICE_INFO -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              // getJSONObject throws when "deviceInfo" is missing or is not an object.
              val deviceInfo = value.getJSONObject("deviceInfo")
              Response.DeviceInfo(requestId, deviceInfo)
            }
            CAPTURE_PICTURE_SUCCESS -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              val uri = JsEnv.nonNullString(value, "uri")
              Response.CapturePictureSuccess(requestId, uri)
            }
            CAPTURE_PICTURE_FAILURE -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              val reason = JsEnv.nonNullString(value, "reason")
              Response.CapturePictureFailure(requestId, reason)
            }
            START_CAPTURING_VIDEO_FAILURE -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              val reason = JsEnv.nonNullString(value, "reason")
              Response.StartCapturingVideoFailure(requestId, reason)
            }
            STOP_CAPTURING_VIDEO_SUCCESS -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              val uri = JsEnv.nonNullString(value, "uri")
              Response.StopCapturingVideoSuccess(requestId, uri)
            }
            STOP_CAPTURING_VIDEO_FAILURE -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              val reason = JsEnv.nonNullString(value, "reason")
              Response.StopCapturingVideoFailure(requestId, reason)
            }
            THREE_SIXTY_CONNECTION_FAILURE -> {
              val requestId = JsEnv.nonNullString(value, "requestId")
              val reason = JsEnv.nonNullString(value, "reason")
              Response.ThreeSixtyConnectionFailure(requestId, reason)
            }
            else -> {
              throw IllegalArgumentException("Unknown response: $value")
            }
          }
        }

        override fun encode(value: Response): Any {
          return when (value) {
            is DeviceInfo -> JSONObject().apply {
              put("responseType", DEVICE_INFO)
              put("requestId", value.requestId)
              put("deviceInfo", value.deviceInfo)
            }
            is CapturePictureSuccess -> JSONObject().apply {
              put("responseType", CAPTURE_PICTURE_SUCCESS)
              put("requestId", value.requestId)
              put("uri", value.uri)
            }
            is CapturePictureFailure -> JSONObject().apply {
              put("responseType", CAPTURE_PICTURE_FAILURE)
              put("requestId", value.requestId)
              put("reason", value.reason)
            }
            is StartCapturingVideoFailure -> JSONObject().apply {
              put("responseType", START_CAPTURING_VIDEO_FAILURE)
              put("requestId", value.requestId)
              put("reason", value.reason)
            }
            is StopCapturingVideoSuccess -> JSONObject().apply {
              put("responseType", STOP_CAPTURING_VIDEO_SUCCESS)
              put("requestId", value.requestId)
              put("uri", value.uri)
            }
            is StopCapturingVideoFailure -> JSONObject().apply {
              put("responseType", STOP_CAPTURING_VIDEO_FAILURE)
              put("requestId", value.requestId)
              put("reason", value.reason)
            }
            is ThreeSixtyConnectionFailure -> JSONObject().apply {
              put("responseType", THREE_SIXTY_CONNECTION_FAILURE)
              put("requestId", value.requestId)
              put("reason", value.reason)
            }
          }
        }
      }
    }
    data class DeviceInfo(val requestId: String, val deviceInfo: JSONObject) : Response()
    data class CapturePictureSuccess(val requestId: String, val uri: String): Response()
    data class CapturePictureFailure(val requestId: String, val reason: String): Response()
    data class StartCapturingVideoFailure(val requestId: String, val reason: String): Response()
    data class StopCapturingVideoSuccess(val requestId: String, val uri: String): Response()
    data class StopCapturingVideoFailure(val requestId: String, val reason: String): Response()
    data class ThreeSixtyConnectionFailure(val requestId: String, val reason: String): Response()
  }

  /**
   * Derived from the internal State in invalidateCaptureState and sent to JS through
   * onCaptureStateChange on every state change.
   */
  sealed class CaptureState {
    object Idle: CaptureState()
    object CapturingPicture: CaptureState()
    /**
     * durationMilliseconds and maxMilliseconds stay null until the recorder
     * first reports its duration
     */
    data class CapturingVideo(
      val durationMilliseconds: Long?,
      val maxMilliseconds: Long?
    ): CaptureState()

    fun toJSON(): JSONObject {
      return JSONObject().apply {
        when (val captureState = this@CaptureState) {
          is Idle -> {
            put("captureState", "idle")
          }
          is CapturingPicture -> {
            put("captureState", "capturingPicture")
          }
          is CapturingVideo -> {
            put("captureState", "capturingVideo")
            // JSONObject.NULL is written because putting a Kotlin null removes the key, and JS
            // should see an explicit null before the first duration report.
            put("durationMilliseconds", captureState.durationMilliseconds ?: JSONObject.NULL)
            put("maxMilliseconds", captureState.maxMilliseconds ?: JSONObject.NULL)
          }
        }
      }
    }
  }

  /**
   * Sent to JS only from onCameraOpened: Previewing when the camera opened, Error when opening it
   * returned no handle.
   */
  sealed class PreviewState {
    companion object {
      /**
       * Maps each platform flash mode string through FlashMode.from and drops those it returns
       * null for. A handle without parameters yields an empty set.
       */
      fun supportedFlashModes(handle: CameraHandle): Set<FlashMode> {
        val result = mutableSetOf<FlashMode>()
        for (mode in handle.parameters?.supportedFlashModes ?: listOf()) {
          FlashMode.from(mode)?.let { result.add(it) }
        }

        return result
      }
    }

    fun toJSON(): JSONObject {
      return when (this) {
        is Error -> {
          val json = JSONObject()
          json.put("previewState", "error")
          json.put("id", cameraId)
          json
        }
        is Previewing -> {
          // A camera without an exposure range is sent as "exposureRange": null.
          val range = exposureRange?.let {
            val rangeJson = JSONObject()
            rangeJson.put("initial", it.initial)
            rangeJson.put("minimum", it.minimum)
            rangeJson.put("maximum", it.maximum)
            rangeJson
          }
          val flashModes = JSONArray()
          // Flash modes are sent by enum name, which is the same form DesiredCamera.decoder reads
          // back with FlashMode.valueOf.
          for (mode in supportedFlashModes) {
            flashModes.put(mode.name)
          }
          val json = JSONObject()
          json.put("previewState", "previewing")
          json.put("exposureRange", range ?: JSONObject.NULL)
          json.put("id", cameraId)
          json.put("supportedFlashModes", flashModes)
          json
        }
      }
    }
    data class Previewing(
      val cameraId: Int,
      val exposureRange: CameraExposureRange?,
      val supportedFlashModes: Set<FlashMode>,
    ) : PreviewState()

    data class Error(val cameraId: Int) : PreviewState()
  }

  /**
   * One entry per camera in the DeviceInfo response, serialised as id, facing name and wideAngle.
   */
  data class CameraAttrs(val cameraId: Int, val facing: Facing, val wideAngle: Boolean) {
    enum class Facing {
      front,
      back,
      unknown,
      ;

      companion object {
        /**
         * Any facing value other than the two platform constants maps to unknown.
         */
        fun fromCameraInfo(info: Camera.CameraInfo): Facing {
          return when (info.facing) {
            Camera.CameraInfo.CAMERA_FACING_BACK -> back
            Camera.CameraInfo.CAMERA_FACING_FRONT -> front
            else -> unknown
          }
        }
      }
    }

    fun toJSON(): JSONObject {
      val json = JSONObject()
      json.put("id", cameraId)
      json.put("facing", facing.name)
      json.put("wideAngle", wideAngle)
      return json
    }
  }

  data class ZoomValue(val zoom: Float) {
    fun toJSON(): JSONObject {
      val json = JSONObject()
      json.put("zoom", zoom.toDouble())
      return json
    }
  }

  /**
   * Snapshot of the cameras the device reports, built on demand for each DeviceInfo request.
   */
  data class DeviceInfo(val cameras: List<CameraAttrs>) {
    companion object {
      /**
       * One CameraInfo reused for every call; getCameraInfo overwrites it and its facing is read
       * at once, before the next camera id is queried.
       */
      val sharedInfo = Camera.CameraInfo()
      fun of(): DeviceInfo {
        val cameras = mutableListOf<CameraAttrs>()
        // Camera ids run from 0 to getNumberOfCameras() - 1; a device with no cameras gives an
        // empty "cameras" array.
        for (cameraId in 0 until Camera.getNumberOfCameras()) {
          Camera.getCameraInfo(cameraId, sharedInfo)

          cameras.add(
            CameraAttrs(
              cameraId = cameraId,
              facing = CameraAttrs.Facing.fromCameraInfo(sharedInfo),
              wideAngle = false, // not detected
            )
          )
        }

        return DeviceInfo(cameras)
      }
    }

    fun toJSON(): JSONObject {
      val camerasJson = JSONArray()
      for (camera in cameras) {
        camerasJson.put(camera.toJSON())
      }
      val json = JSONObject()
      json.put("cameras", camerasJson)
      return json
    }
  }

  /**
   * What JS asks the camera to be. cameraId decides which camera is held open; mode, exposure and
   * flashMode are applied to the open camera by setDesiredCameraParameters.
   */
  data class DesiredCamera(
    val cameraId: Int,
    val mode: CameraMode,
    val exposure: Int?,
    val flashMode: FlashMode?,
  ) {
    companion object {
      val decoder: JsonDecoder<DesiredCamera> = object : JsonDecoder<DesiredCamera> {
        override fun decode(value: Any?): DesiredCamera {
          value as JSONObject
          // "id" and "mode" are required. mode must exactly match a CameraMode constant name, or
          // valueOf throws IllegalArgumentException.
          val cameraId = intJsonCodec.decode(value.get("id"))
          val mode = CameraMode.valueOf(stringJsonCodec.decode(value.get("mode")))
          // Exposure arrives as a number and is rounded half up, e.g. 1.5 becomes 2 and -1.5
          // becomes -1. A missing or null value leaves the current compensation untouched.
          val exposure = JsEnv.nullDouble(value, "exposure")?.roundToInt()
          val flashMode = JsEnv.nullString(value, "flashMode")?.let { FlashMode.valueOf(it) }
          return DesiredCamera(cameraId, mode, exposure, flashMode)
        }
      }
    }
  }

  /**
   * Replaced on every render and cleared in destroy. While null, state changes are simply not
   * reported, because the lambdas below call through ?.
   */
  private var onPreviewStateChange: CallbackHandle? = null
  private var onCaptureStateChange: CallbackHandle? = null
  /**
   * The single view this primitive exposes as rootView; the camera handle and the footer, overlay
   * and floating button slots are all attached to it.
   */
  private val root = EnSurfaceView(orchestrator.context, null, 0, true, false)
  private val onVolumeReconciliation = OnVolumeReconciliation("onVolumeButtonPress", root)

  /**
   * The lambdas read the callback fields at call time, so they always use the handles set by the
   * latest render.
   */
  val imperativeDesiredCamera = ImperativeDesiredCamera(
    surfaceView = root,
    onPreviewStateChange = { onPreviewStateChange?.call(it.toJSON()) },
    onCaptureStateChange = { onCaptureStateChange?.call(it.toJSON()) },
  )

  /**
   * Decodes "desiredCamera" (null allowed, null initially) and assigns it to
   * imperativeDesiredCamera, whose setter ticks the state machine.
   */
  val cameraReconciliation = ImperativeReconciliation(
          AtKeyReconciler("desiredCamera", ValueReconciler(NullableJsonDecoder(DesiredCamera.decoder), null)),
          onChange = { imperativeDesiredCamera.desiredCamera = it }
  )

  /**
   * JS appends requests here; every change triggers processAllRequests, which empties the list
   * again from the native side.
   */
  private val requests = OnValueChangeReconciliation(
    "requests", "onRequestsChange", ListJsonCodec(Request.codec),
    initialContent = listOf(),
    onChange = { processAllRequests() }
  )

  /**
   * Takes a snapshot of the pending requests and clears the shared list before dispatching any, so
   * the handled requests are gone before the first response is added. Responses come either at
   * once (DeviceInfo and precondition failures) or later from camera callbacks.
   */
  private fun processAllRequests() {
    val requests2process = requests.currentContent
    requests.updateFromNative(listOf())
    for (request in requests2process) {
      when (request) {
        is Request.DeviceInfo -> {
          // Built fresh for each request by querying every camera.
          val deviceInfo = DeviceInfo.of().toJSON()
          addResponse(Response.DeviceInfo(request.requestId, deviceInfo))
        }
        is Request.CapturePicture -> {
          // The request id is passed in as well so it appears in the TakingPicture state and its
          // log line.
          imperativeDesiredCamera.capturePicture(request.copyToExternalStorage,
            onSuccess = {
              addResponse(Response.CapturePictureSuccess(request.requestId, it.toString()))
            },
            onFailure = {
              addResponse(Response.CapturePictureFailure(request.requestId, it))
            },
            requestId = request.requestId,
          )
        }
        is Request.StartCapturingVideo -> {
          // onStartFailure answers at once when not previewing or when no recorder was created.
          // The two stop callbacks here fire only when the maximum duration is reached; an
          // explicit StopCapturingVideo request answers under its own requestId.
          imperativeDesiredCamera.startCapturingVideo(
            onStartFailure = {
              addResponse(Response.StartCapturingVideoFailure(request.requestId, it))
            },
            onStopSuccess = {
              addResponse(Response.StopCapturingVideoSuccess(request.requestId, it.toString()))
            },
            onStopFailure = {
              addResponse(Response.StopCapturingVideoFailure(request.requestId, it))
            }
          )
        }
        is Request.StopCapturingVideo -> {
          imperativeDesiredCamera.stopCapturingVideo(
            onSuccess = {
              addResponse(Response.StopCapturingVideoSuccess(request.requestId, it.toString()))
            },
            onFailure = {
              addResponse(Response.StopCapturingVideoFailure(request.requestId, it))
            }
          )
        }
        is Request.ConnectToThreeSixty -> {
          // Runs in a coroutine on the IO dispatcher, so this failure response is added from an IO
          // thread.
          imperativeDesiredCamera.connectToThreeSixty {
            addResponse(Response.ThreeSixtyConnectionFailure(request.requestId, it))
          }
        }
      }
    }
  }

  /**
   * Logs the encoded response, then appends it to whatever the responses list currently holds;
   * this class never removes entries itself.
   */
  private fun addResponse(res: Response) {
    JalriroApp.singleton.telemetry.logInfo(TAG, Response.codec.encode(res).toString())
    responses.updateFromNative(responses.currentContent + res)
  }

  /**
   * JS-side changes to the responses list need no native action, hence the empty onChange.
   */
  private val responses = OnValueChangeReconciliation(
    valueKey = "responses",
    onValueChangeKey = "onResponsesChange",
    codec = ListJsonCodec(Response.codec),
    initialContent = listOf(),
    onChange = {}
  )

  /**
   * Each slot setter places the JS-rendered content into the matching area of the root surface
   * view.
   */
  private val footer = SlotReconciliation(key = "footer", setter = { root.footer = it })

  private val previewOverlay = SlotReconciliation(key = "previewOverlay", setter = { root.previewOverlay = it })

  private val roundFloatingButtonArea = SlotReconciliation(
          key = "roundFloatingButtonArea",
          setter = { root.roundFloatingButtonArea = it }
  )

  /**
   * Zoom as a multiplier, 1F meaning no zoom. JS changes go to setZoomValue; pinch zoom on the
   * preview flows back through updateFromNative, wired in init.
   */
  private val zoom: OnValueChangeReconciliation<Float> = OnValueChangeReconciliation(
          valueKey = "zoom",
          onValueChangeKey = "onZoomChange",
          codec = floatJsonCodec,
          initialContent = 1F,
          onChange = {
            imperativeDesiredCamera.setZoomValue(it)
          },
  )

  init {
    // Reports the ratio chosen by pinch zoom back to JS, e.g. a ratio of 250 becomes 2.5.
    imperativeDesiredCamera.onZoomChange = { zoom.updateFromNative(it) }
    // Any change in surface size re-applies the display orientation to the held camera handle.
    root.onSurfaceDimensionsChanged = { _, _ -> imperativeDesiredCamera.alignCameraToScreenOrientation() }
  }

  /**
   * Opens a camera off the main thread. Any exception is logged and turns into a null handle,
   * which onCameraOpened treats as an error. AsyncTask calls onCancelled instead of onPostExecute
   * after cancel, so a handle opened by a cancelled task is released there and never reaches
   * onFinish.
   */
  class OpenCameraByIdTask(
    val cameraId: Int,
    val onFinish: (CameraHandle?) -> Unit,
  ) : AsyncTask<Void, Void, CameraHandle?>() {
    override fun doInBackground(vararg params: Void?): CameraHandle? {
      return try {
        val info = Camera.CameraInfo()
        @Suppress("DEPRECATION")
        Camera.getCameraInfo(cameraId, info)
        CameraHandle(
          Camera.open(cameraId),
          info,
          cameraId
        )
      } catch (e: Exception) {
        JalriroApp.singleton.telemetry.logError(TAG, e)
        null
      }
    }

    override fun onCancelled(cameraHandle: CameraHandle?) {
      cameraHandle?.release(null)
    }

    override fun onPostExecute(cameraHandle: CameraHandle?) {
      onFinish(cameraHandle)
    }
  }

  /**
   * Holds at most one camera handle through its State. Lifecycle events, desiredCamera
   * assignments, request methods and camera callbacks each read the current state and move it on.
   */
  class ImperativeDesiredCamera(
    private val surfaceView: EnSurfaceView,
    private val onPreviewStateChange: (PreviewState) -> Unit,
    private val onCaptureStateChange: (CaptureState) -> Unit,
  ) :
    LifecycleEventObserver {

    /**
     * Falls back to 0 (portrait) when there is no activity or no orientation manager.
     */
    fun getOrientation(): Int {
      val activity = EventLoop.getActivity() ?: return 0
      return activity.orientationManager?.orientation ?: 0
    }

    /**
     * Used only to launch connectToThreeSixty.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private var locationClient: LocationClient? = null
    /**
     * Last fix delivered by the location client while resumed; attached to pictures and videos
     * through setLocation, and may be null.
     */
    private var currentLocation: Location?= null

    /**
     * Every transition pushes a capture state to JS, even when it maps to the same value, e.g.
     * Resumed to WaitingToAcquire sends "idle" again.
     */
    private fun setState(value: State) {
      JalriroApp.singleton.telemetry.logInfo(TAG, "Changed State from $state to $value")
      state = value

      // Update UI
      invalidateCaptureState()
    }

    /**
     * Does nothing when there is no activity. A new client replaces the previous reference on each
     * ON_RESUME.
     */
    private fun createLocationClient() {
      val applicationContext = EventLoop.getActivity()?.applicationContext ?: return

      val callback = object : LocationClient.LocationClientCallback {
        override fun onLocationResult(location: Location) {
          currentLocation = location
        }
      }
      locationClient = LocationClient(applicationContext, callback)
    }

    // ------------------------------------------------------------
    // public interface
    // ------------------------------------------------------------

    // Camera states; each state releases the resources it owns when left via resetAndTick
    private sealed class State {
      /**
       * On [ImperativeDesiredCamera.onStateChanged] event:
       *  Transitions: [Paused] -> [Resumed]
       *  Transitions: [Paused] -> [Paused]
       */
      object Paused : State() {
        /**
         * toString is overridden so the transition log line shows a short state name.
         */
        override fun toString() = "Paused"
        override fun releaseResources() {}
      }

      /**
       * On [ImperativeDesiredCamera.onStateChanged] event:
       *  Transitions: From [Resumed] -> [Paused]
       *
       * On [ImperativeDesiredCamera.tickStateMachine] call:
       *  Transitions: From [Resumed] -> [WaitingToAcquire]
       *
       * On delayed camera handle acquire:
       *  Transitions: From [WaitingToAcquire] -> [Acquiring]
       */
      object Resumed : State() {
        override fun toString() = "Resumed"
        override fun releaseResources() {}
      }

      /**
       * Holds the Handler with the pending delayed open; releasing it removes that callback, so a
       * superseded open never starts.
       */
      data class WaitingToAcquire(
        val handler: Handler
      ) : State() {
        override fun toString() = "WaitingToAcquire"
        override fun releaseResources() {
          handler.removeCallbacksAndMessages(null)
        }
      }

      /**
       * cancel(true) stops a task that has not finished; a handle it still opens is released in
       * OpenCameraByIdTask.onCancelled.
       */
      data class Acquiring(
        val cameraId: Int,
        val task: OpenCameraByIdTask
      ) : State() {
        override fun toString() = "Acquiring(cameraId = $cameraId)"
        override fun releaseResources() {
          task.cancel(true)
        }
      }

      /**
       * The camera is open and its handle is attached to the surface view; releasing this state
       * closes the camera.
       */
      data class Previewing(
        val cameraId: Int,
        val handle: CameraHandle
      ) : State() {
        override fun toString() = "Previewing(cameraId = $cameraId)"
        override fun releaseResources() {
          handle.release(null)
        }
      }

      /**
       * Shares its handle with the Previewing state it came from; the picture callbacks compare
       * cameraId and handle to see whether this state is still current.
       */
      data class TakingPicture(
        val cameraId: Int,
        val handle: CameraHandle,
        val requestId: String,
      ) : State() {
        override fun toString() = "TakingPicture(cameraId = $cameraId, requestId = $requestId)"
        override fun releaseResources() {
          handle.release(null)
        }
      }

      /**
       * Duration fields are vars so onDuration can update them in place without a new transition
       * or log line.
       */
      data class TakingVideo(
        val cameraId: Int,
        val cameraHandle: CameraHandle,
        val videoRecorderHandle: VideoRecorderHandle,
        var durationMilliseconds: Long?,
        var maxMilliseconds: Long?
      ): State() {
        override fun toString() = "TakingVideo(cameraId = $cameraId)"

        override fun releaseResources() {
          videoRecorderHandle.forceStop()
          cameraHandle.release(null)
        }
      }

      /**
       * Remembers which camera failed, so tickStateMachine retries only when the desired camera id
       * changes or becomes null.
       */
      data class Error(val cameraId: Int): State() {
        override fun toString() = "Error"
        override fun releaseResources() {}
      }

      abstract fun releaseResources()
    }

    /**
     * Starts Paused; only an ON_RESUME event moves it on.
     */
    private var state: State = State.Paused

    var desiredCamera: DesiredCamera? = null
      set(value) {
        field = value
        tickStateMachine()
      }

    var onZoomChange: ((Float) -> Unit)? = null

    /**
     * Precondition: state is Previewing; otherwise it fails at once. Entering TakingPicture before
     * takePicture makes any further capture request fail until the callbacks return the camera to
     * Previewing. A RuntimeException instead resets to Resumed, which releases the handle and
     * reopens the desired camera.
     */
    fun capturePicture(
      copyToExternalStorage: Boolean,
      onSuccess: (Uri) -> Unit,
      onFailure: (String) -> Unit,
      requestId: String
    ) {
      val previewingState = this.state
      if (previewingState !is State.Previewing) {
        onFailure("Cannot take picture, state is $previewingState")
        return
      }

      setState(
        State.TakingPicture(
          previewingState.cameraId,
          previewingState.handle,
          requestId
        )
      )

      // Passes the last known location, which may be null.
      previewingState.handle.setLocation(currentLocation)
      previewingState.handle.takePicture(
        object : CameraPictureTask.PictureSavedCallback {
          override fun onPictureSaved(picFile: PictureResult?) {
            // A result that is null or whose status is not Good goes through onError, so it
            // resumes the preview and reports "CameraPictureTask::onError".
            if (picFile != null && picFile.status === PictureHelp.PictureStatus.Good) {
              attemptToResumePreviewingAfterTakingPicture(previewingState)
              onSuccess(picFile.uri)
            } else {
              onError()
            }
          }

          override fun onError() {
            attemptToResumePreviewingAfterTakingPicture(previewingState)
            onFailure("CameraPictureTask::onError")
          }
        },
        object : CameraHandle.TakePictureErrorHandler {
          override fun onNoSurface() {
            attemptToResumePreviewingAfterTakingPicture(previewingState)
            onFailure("No surface")
          }

          override fun onBadState(state: CameraHandle.CameraState?) {
            attemptToResumePreviewingAfterTakingPicture(previewingState)
            onFailure("Bad state: $state")
          }

          override fun onRuntimeException(e: RuntimeException?) {
            onFailure("RuntimeException: ${e?.message}")
            resetAndTick(State.Resumed)
          }
        },
        surfaceView.context,
        copyToExternalStorage,
        true,
      )
    }

    fun setZoomValue(zoom: Float) {
      // Copied to a local val so the smart cast in each branch holds. States without a handle
      // ignore the value.
      val _state = state
      when (_state) {
        is State.TakingPicture -> calcAndSetZoomValue(_state.handle, zoom)
        is State.Previewing -> calcAndSetZoomValue(_state.handle, zoom)
        is State.TakingVideo -> calcAndSetZoomValue(_state.cameraHandle, zoom)
        else -> {}
      }
    }

    // ------------------------------------------------------------
    // helpers
    // ------------------------------------------------------------

    private fun attemptToResumePreviewingAfterTakingPicture(previewingState: State.Previewing) {
      // Restarts the preview only while the state is still the TakingPicture built from this
      // Previewing state (same cameraId and handle). If a tick or pause replaced it in between,
      // that handle was already released and nothing is resumed.
      val afterTakingPictureState = this.state
      // Resume if destination state is not altered
      if (afterTakingPictureState is State.TakingPicture) {
        if (afterTakingPictureState.cameraId == previewingState.cameraId) {
          if (afterTakingPictureState.handle == previewingState.handle) {
            previewingState.handle.startPreview()
            setState(previewingState)
          }
        }
      }
    }

    /**
     * Each call launches an independent coroutine against a fixed base URL; only a failure is
     * reported back.
     */
    fun connectToThreeSixty(onFailure: (String) -> Unit) {
      scope.launch {
        val baseUrl = "http://192.168.1.1:80/"
        com.jalriro.page.vdom.primitive.connectToThreeSixty(baseUrl, onFailure)
      }
    }

    fun startCapturingVideo(
      onStartFailure: (String) -> Unit,
      onStopSuccess: (Uri) -> Unit,
      onStopFailure: (String) -> Unit
    ) {
      // Precondition: state is Previewing; otherwise it reports a start failure and leaves the
      // state unchanged.
      val previewingState = this.state
      if (previewingState !is State.Previewing) {
        onStartFailure("Cannot take video, state is $previewingState")
        return
      }

      previewingState.handle.setLocation(currentLocation)

      // The listener keeps the Previewing state captured at start, so that state can be restored
      // when the recorder is released.
      val videoRecorderHandle = previewingState.handle.recordVideo(surfaceView.context, object : VideoRecorderHandle.OnStateChangeListener {
        override fun onStateChanged(state: VideoRecorderHandle.RecorderState?) {
          // The screen is kept on only while the recorder reports RECORDING.
          surfaceView.keepScreenOn = state == VideoRecorderHandle.RecorderState.RECORDING

          // On RELEASED the state returns to the original Previewing state, but only if it is
          // still TakingVideo on the same camera and handle; if stopCapturingVideo already moved
          // it to Previewing, nothing changes.
          if (state == VideoRecorderHandle.RecorderState.RELEASED) {
            val afterReleaseState = this@ImperativeDesiredCamera.state
            if (afterReleaseState is State.TakingVideo) {
              // if state was not altered
              if (afterReleaseState.cameraId == previewingState.cameraId) {
                if (afterReleaseState.cameraHandle == previewingState.handle) {
                  setState(previewingState)
                }
              }
            }
          }
        }

        override fun onStop(output: File?) {

        }

        // Updates the live state and pushes it to JS, e.g. duration 1500 and max 60000 sends
        // {"captureState":"capturingVideo","durationMilliseconds":1500,"maxMilliseconds":60000}.
        override fun onDuration(duration: Long, max: Long) {
          val currentState = this@ImperativeDesiredCamera.state
          if (currentState is State.TakingVideo) {
            currentState.durationMilliseconds = duration
            currentState.maxMilliseconds = max
            invalidateCaptureState()
          }
        }

        // Reports through the callbacks given at start. The state stays TakingVideo until the
        // recorder reports RELEASED.
        override fun onMaxDurationReached(videoFile: File?) {
          if (videoFile == null) {
            onStopFailure("videoFile is null")
          } else {
            val videoUri = Uri.fromFile(videoFile)
            onStopSuccess(videoUri)
          }
        }
      })

      // With no recorder the state stays Previewing.
      if (videoRecorderHandle == null) {
        onStartFailure("videoRecorderHandle was null")

      } else {
        // The recorder is started on the surface view's handler before the state changes, so JS
        // sees capturingVideo only after start was called.
        videoRecorderHandle.start(surfaceView.handler)
        setState(State.TakingVideo(previewingState.cameraId, previewingState.handle, videoRecorderHandle, null, null))
      }
    }

    /**
     * Precondition: state is TakingVideo. triggerStop returns the file at once; success or
     * failure, the state goes back to Previewing on the same handle.
     */
    fun stopCapturingVideo(onSuccess: (Uri) -> Unit, onFailure: (String) -> Unit) {
      val state = this.state
      if (state !is State.TakingVideo) {
        onFailure("Cannot stop video, state is $state")
        return
      }

      val videoFile = state.videoRecorderHandle.triggerStop()
      if (videoFile == null) {
        onFailure("videoFile is null")
      } else {
        val videoUri = Uri.fromFile(videoFile)
        onSuccess(videoUri)
      }
      // A new Previewing equal to the one before recording, since data class equality compares
      // cameraId and handle.
      setState(State.Previewing(state.cameraId, state.cameraHandle))
    }

    // ------------------------------------------------------------
    // state machine
    // ------------------------------------------------------------

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      // ON_RESUME starts orientation and location listening, then moves Paused to Resumed and
      // ticks, which may open the camera. ON_PAUSE stops them and resets to Paused, releasing any
      // camera. A mismatched state is reported as nonfatal and left unchanged; other events are
      // ignored.
      val currentState = this.state
      when (event) {
        Lifecycle.Event.ON_RESUME -> {
          registerOrientationListener()
          createLocationClient()
          locationClient?.startLocationListener()

          if (currentState !is State.Paused) {
            nonfatal("ON_RESUME but we are not paused: $currentState")
          } else {
            resetAndTick(State.Resumed)
          }
        }
        Lifecycle.Event.ON_PAUSE -> {
          locationClient?.stopLocationListener()
          locationClient = null

          unregisterOrientationListener()
          if (currentState is State.Paused) {
            nonfatal("ON_PAUSE but we are already paused: $currentState")
          } else {
            resetAndTick(State.Paused)
          }
        }
        else -> {}
      }
    }

    /**
     * Pinch baseline: finger distance and zoom ratio when the second finger went down, cleared
     * when a finger lifts.
     */
    private var pinchInitialDistance: Float? = null
    private var pinchInitialZoomRate: Int? = null

    /**
     * Updates the result orientation of the active camera handle when the device orientation changes.
     */
    private val orientationListener = object : OrientationManager.OrientationChangeListener {
      // Updates only the result orientation of captured media; the preview's display orientation
      // changes through alignCameraToScreenOrientation.
      override fun onOrientationChanged(orientation: Int, previousOrientation: Int) {
        val currentState = state
        when (currentState) {
          is State.Previewing -> setResultOrientation(currentState.handle, orientation)
          is State.TakingPicture -> setResultOrientation(currentState.handle, orientation)
          is State.TakingVideo -> setResultOrientation(currentState.cameraHandle, orientation)
          else -> {}
        }
      }
    }
    /**
     * Registers the orientation listener.
     */
    private fun registerOrientationListener() {
      // Registration is skipped when there is no activity.
      val activity = EventLoop.getActivity() ?: return
      activity.orientationManager.registerListener(orientationListener)
    }

    /**
     * Unregisters the orientation listener.
     */
    private fun unregisterOrientationListener() {
      val activity = EventLoop.getActivity() ?: return
      activity.orientationManager.unregisterListener(orientationListener)
    }

    /**
     * Brings the state in line with desiredCamera. Resumed schedules a delayed open; a pending or
     * running open, or a held handle, for a different or null desired camera is reset to Resumed
     * and started again. A handle for the same camera only gets its parameters re-applied. Error
     * retries only after the desired camera changes; Paused ignores ticks.
     */
    private fun tickStateMachine() {
      val currentState = this.state
      when (currentState) {
        State.Resumed -> {
          // With no desired camera the state stays Resumed until one is assigned.
          val desiredCamera = this.desiredCamera ?: return
          val task = OpenCameraByIdTask(desiredCamera.cameraId) { cameraHandle ->
            onCameraOpened(desiredCamera.cameraId, cameraHandle)
          }
          // Open the camera after a 500 ms delay
          val cameraOpenHandler = Handler()
          // The Handler is bound to the calling thread's looper, so the delayed task starts there.
          // setState(WaitingToAcquire) below runs first, and the runnable later moves it to
          // Acquiring.
          cameraOpenHandler.postDelayed({
            task.execute()
            setState(State.Acquiring(desiredCamera.cameraId, task))
          }, 500)
          setState(State.WaitingToAcquire(cameraOpenHandler))
        }
        is State.WaitingToAcquire -> {
          // Any tick while waiting restarts the delay, e.g. desiredCamera set at 0 ms and again at
          // 300 ms cancels the first open and opens at 800 ms.
          resetAndTick(State.Resumed)
        }
        is State.Acquiring -> {
          val desiredCamera = this.desiredCamera
          // For the same camera the open is left to finish; onCameraOpened then applies the
          // parameters.
          if (desiredCamera == null || currentState.cameraId != desiredCamera.cameraId) {
            resetAndTick(State.Resumed)
          }
        }
        is State.Previewing -> {
          tickStateMachineDesiredCamera(currentState.cameraId, currentState.handle)
        }
        is State.TakingPicture -> {
          tickStateMachineDesiredCamera(currentState.cameraId, currentState.handle)
        }
        is State.TakingVideo -> {
          tickStateMachineDesiredCamera(currentState.cameraId, currentState.cameraHandle)
        }
        is State.Error -> {
          val desiredCamera = this.desiredCamera
          if (desiredCamera == null || currentState.cameraId != desiredCamera.cameraId) {
            resetAndTick(State.Resumed)
          }
        }
        is State.Paused -> {
          // Do nothing
        }
      }
    }

    /**
     * Same camera: re-applies mode, exposure and flash to the open handle. Otherwise it releases
     * the handle (even mid-capture) and reopens from Resumed.
     */
    private fun tickStateMachineDesiredCamera(
      cameraId: Int,
      handle: CameraHandle
    ) {
      val desiredCamera = this.desiredCamera
      if (desiredCamera != null && cameraId == desiredCamera.cameraId) {
        setDesiredCameraParameters(handle)
      } else {
        resetAndTick(State.Resumed)
      }
    }

    /**
     * Only TakingPicture and TakingVideo are non-idle; waiting, acquiring, previewing, error and
     * paused all report "idle".
     */
    private fun invalidateCaptureState() {
      val currentState = this.state
      val captureState: CaptureState = when (currentState) {
        is State.TakingPicture -> CaptureState.CapturingPicture
        is State.TakingVideo -> CaptureState.CapturingVideo(
          durationMilliseconds = currentState.durationMilliseconds,
          maxMilliseconds = currentState.maxMilliseconds
        )
        else -> CaptureState.Idle
      }

      onCaptureStateChange(captureState)
    }

    /**
     * Order matters: the handle is detached from the surface view before the old state releases
     * it, then the new state is set and ticked so it can start acquiring at once.
     */
    private fun resetAndTick(nextState: State) {
      JalriroApp.singleton.telemetry.logInfo(TAG, nextState.javaClass.simpleName)
      surfaceView.cameraHandle = null
      state.releaseResources()
      setState(nextState)
      tickStateMachine()
    }

    // ------------------------------------------------------------
    // handlers
    // ------------------------------------------------------------

    private fun onCameraOpened(cameraId: Int, cameraHandle: CameraHandle?) {
      // A result that arrives after the state moved on, or for another camera, is stale and its
      // handle is released.
      val currentState = this.state
      if (currentState !is State.Acquiring) {
        if (cameraHandle != null) cameraHandle.release(null)
        return
      }

      if (cameraId != currentState.cameraId) {
        if (cameraHandle != null) cameraHandle.release(null)
        return
      }

      // A null handle means the open failed; JS gets PreviewState.Error and the state stays Error
      // until the desired camera changes.
      val nextState = if (cameraHandle == null) {
        onPreviewStateChange(PreviewState.Error(cameraId))
        State.Error(cameraId)
      } else {
        // Orientation and parameters are applied before the handle is attached to the surface view
        // and before JS hears Previewing.
        setCameraOrientation(cameraHandle, getOrientation())
        JalriroApp.singleton.telemetry.logInfo(TAG, "Camera State = ${this.state} after Setting Orientation")
        setDesiredCameraParameters(cameraHandle)
        surfaceView.cameraHandle = cameraHandle
        onPreviewStateChange(
          PreviewState.Previewing(
            cameraId,
            exposureRange = CameraExposureRange.of(cameraHandle),
            supportedFlashModes = PreviewState.supportedFlashModes(cameraHandle)
          )
        )
        val handle = cameraHandle


        // Replaced on every successful open, so pinch zoom always acts on the handle opened last.
        surfaceView.setOnTouchListener(object: View.OnTouchListener {
          private fun getFingerSpacing(event: MotionEvent): Float {
            val x = event.getX(0) - event.getX(1)
            val y = event.getY(0) - event.getY(1)
            return hypot(x.toDouble(), y.toDouble()).toFloat()
          }

          // zoomRate is in zoomRatios units, where 100 means 1x. Example: a pinch starting at
          // ratio 150 with fingers going from 200 px to 400 px apart asks for 300; that is clamped
          // to [100, largest ratio], snapped to the closest index, applied, and reported to JS as
          // ratio / 100.
          private fun handleZoom(
            cameraHandle: CameraHandle,
            zoomRate: Float,
          ) {
            val parameters = cameraHandle.parameters ?: return
            val zoomRatios = parameters.zoomRatios ?: return
            if (!parameters.isZoomSupported) return

            // clamp between 100 and the largest supported zoom ratio
            val maxZoom = zoomRatios[zoomRatios.size - 1].toFloat()
            val desiredZoomRate = min(max(zoomRate, 100F), maxZoom)
            // The result is an index into zoomRatios, which is what setZoom expects.
            val nextZoomStep = sortedIntListFindClosest(zoomRatios, desiredZoomRate)

            parameters.setZoom(nextZoomStep)
            cameraHandle.setParameters(parameters)
            val z = onZoomChange ?: return
            z(zoomRatios[nextZoomStep] / 100F)
          }

          // Always consumes the event. Only two-pointer gestures change zoom; a camera without
          // parameters or zoom ratios ignores all touches.
          override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            val handle = handle // local copy
            val parameters = handle.parameters ?: return true
            val zoomRatios = parameters.zoomRatios ?: return true // unsupported
            v?.performClick()
            event ?: return true
            if (event.pointerCount == 2) {
               // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match for
               // either finger.
               when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_POINTER_DOWN -> {
                  pinchInitialDistance = getFingerSpacing(event)
                  // parameters.zoom is an index, so the baseline is stored as the ratio at that
                  // index.
                  pinchInitialZoomRate = zoomRatios[parameters.zoom]
                }
                MotionEvent.ACTION_POINTER_UP -> {
                  pinchInitialDistance = null
                  pinchInitialZoomRate = null
                }
                MotionEvent.ACTION_MOVE -> {
                  val newDist = getFingerSpacing(event)
                  // A move with no baseline (e.g. the pinch began before this listener was set)
                  // does nothing.
                  pinchInitialDistance?.let { initialDistance ->
                    pinchInitialZoomRate?.let { initialZoomRate ->
                      handleZoom(handle, initialZoomRate * (newDist / initialDistance))
                    }
                  }
                }
              }
            }

            return true
          }
        })
        State.Previewing(cameraId, cameraHandle)
      }

      setState(nextState)
    }

    /**
     * Re-applies the display orientation to whichever handle the current state holds; states
     * without one are ignored.
     */
    fun alignCameraToScreenOrientation() {
      val currentState = this.state
      when (currentState) {
        is State.Previewing -> setDisplayOrientation(currentState.handle, getOrientation())
        is State.TakingPicture -> setDisplayOrientation(currentState.handle, getOrientation())
        is State.TakingVideo -> setDisplayOrientation(currentState.cameraHandle, getOrientation())
        else -> {}
      }
    }

    private fun setCameraOrientation(cameraHandle: CameraHandle, orientation: Int) {
      setDisplayOrientation(cameraHandle, orientation)
      setResultOrientation(cameraHandle, orientation)
    }

    private fun setResultOrientation(cameraHandle: CameraHandle, orientation: Int) {
      cameraHandle.setResultOrientation(orientation)
    }

    /**
     * Preview is stopped and restarted around the change only when it was running. The rotation
     * passed is 90 degrees past the transformed angle, e.g. 0 gives 90, 90 gives 180, 270 gives 0.
     */
    private fun setDisplayOrientation(cameraHandle: CameraHandle, orientation: Int) {
      // Upside-down orientation leaves the display orientation unchanged
      if (orientation == UPSIDE_DOWN_ANGLE) {
        return
      }

      val actualRotationAngle = transformOrientation(orientation)
      val isPreviewing = cameraHandle.state === CameraHandle.CameraState.PREVIEWING
      if(isPreviewing) {
        cameraHandle.stopPreview()
      }
      cameraHandle.setDisplayOrientation((actualRotationAngle + 90) % 360)
      if(isPreviewing) {
        cameraHandle.startPreview()
      }
    }

    /**
     * Rotation disabled or no activity gives 0. An unspecified requested orientation follows the
     * device angle, sensor portrait forces 0, and sensor landscape keeps 90 or 270 and turns
     * anything else into 90. E.g. sensor landscape at 0 returns 90, so the display is set to 180.
     */
    private fun transformOrientation(orientation: Int): Int {
      val rotationEnabled: Boolean = OrientationManager.isRotationEnabled(surfaceView.context)
      if (!rotationEnabled) return 0

      val requestedOrientation: Int = EventLoop.getActivity()?.requestedOrientation ?: return 0
      if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
        return orientation
      }
      if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
        return 0
      }
      if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
        // Landscape orientation
        return if (orientation == LANDSCAPE_ANGLE || orientation == REVERSE_LANDSCAPE_ANGLE) {
          // orientation already matches landscape, continue with it
          orientation
        } else {
          // lock orientation to landscape
          LANDSCAPE_ANGLE
        }
      }
      // Any other requested orientation is reported as nonfatal and the device angle is used
      // unchanged.
      JalriroError.nonfatal(TAG, "Camera orientation cannot be calculated", UnsupportedCameraOrientation())
      return orientation
    }

    /**
     * Does nothing if zoom is unsupported, ratios are missing, or zoom is null.
     */
    private fun calcAndSetZoomValue(cameraHandle: CameraHandle, zoom: Float?) {
      val parameters = cameraHandle.parameters ?: return
      if (!parameters.isZoomSupported) return

      val zoomRatios = parameters.zoomRatios ?: return
      if (zoom == null) return
      // zoom is a multiplier from JS. For example, 2.0 becomes 200, is clamped to [100, last ratio],
      // and is snapped to the closest index. Unlike pinch zoom, this does not call onZoomChange.
      val idx = sortedIntListFindClosest(zoomRatios, min(max(zoom * 100F, 100F), zoomRatios.last().toFloat()))
      // setZoom takes the index into zoomRatios, not the ratio itself.
      parameters.setZoom(idx)
      cameraHandle.setParameters(parameters)
    }

    /**
     * Applies the desired mode, exposure and flash mode to the camera parameters.
     */
    private fun setDesiredCameraParameters(
      cameraHandle: CameraHandle
    ) {
      // Without parameters nothing is applied. With a null desiredCamera the unchanged parameters
      // are still written back.
      val cameraParameters = cameraHandle.parameters
      if (cameraParameters == null) return
      val spec = this.desiredCamera

      if (spec != null) {
        // Exposure and flash are applied after the mode's settings, so where the mode sets them
        // too, these values win.
        spec.mode.setParameters(cameraParameters)
        val exp = spec.exposure
        if (exp != null) {
          // Written as given; this code does not check it against the camera's exposure range.
          cameraParameters.exposureCompensation = exp
        }
        val flashMode = spec.flashMode
        if (flashMode != null) {
          cameraParameters.flashMode = flashMode.mode
        }
      }

      cameraHandle.setParameters(cameraParameters)
    }

    // ------------------------------------------------------------
    // util
    // ------------------------------------------------------------

    private fun nonfatal(msg: String) =
      JalriroError.nonfatal(TAG, msg, Throwable(msg))
  }

  /**
   * On the first render, adding the observer replays lifecycle events up to the current state, so
   * an already resumed lifecycle delivers ON_RESUME at once. The callbacks are refreshed before
   * the reconciliations run, so a state change they trigger (e.g. a new desiredCamera) reaches the
   * current JS callbacks.
   */
  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    if (prev == null) {
      orchestrator.lifecycleOwner.lifecycle.addObserver(imperativeDesiredCamera)
    }

    onPreviewStateChange = CallbackHandle.from(renderPass, next, "onPreviewStateChange", EventLoop.ThunkMode.INCLUSIVE)
    onCaptureStateChange = CallbackHandle.from(renderPass, next, "onCaptureStateChange", EventLoop.ThunkMode.INCLUSIVE)
    responses.render(renderPass, next)
    requests.render(renderPass, next)
    footer.render(renderPass, next)
    previewOverlay.render(renderPass, next)
    roundFloatingButtonArea.render(renderPass, next)
    onVolumeReconciliation.render(renderPass, next)
    zoom.render(renderPass, next)
    cameraReconciliation.render(renderPass, next)
  }

  /**
   * removeObserver dispatches no events, so a pause is sent by hand to release the camera and stop
   * the listeners. The callbacks are cleared only afterwards, so JS still receives the idle
   * capture state from that pause.
   */
  override fun destroy(vdom: JSONObject) {
    val lifecycle = orchestrator.lifecycleOwner.lifecycle
    lifecycle.removeObserver(imperativeDesiredCamera)
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
      imperativeDesiredCamera.onStateChanged(orchestrator.lifecycleOwner, Lifecycle.Event.ON_PAUSE)
    }

    onPreviewStateChange = null
    onCaptureStateChange = null
    responses.recycle()
    requests.recycle()
    cameraReconciliation.recycle()
    footer.recycle()
    previewOverlay.recycle()
    roundFloatingButtonArea.recycle()
    onVolumeReconciliation.recycle()
    zoom.recycle()
  }

  /**
   * The same root view for the whole life of the primitive.
   */
  override val rootView: View
    get() = root

  companion object {
    private const val TAG = "MediaCapturePrimitive"
  }
}
