/*
 * Hosts a 360 camera screen driven by a JSON virtual DOM. The page sends request lists through the
 * requests reconciliation. Each list is emptied and its entries are handed to an
 * ImperativeDesiredCamera, whose callbacks append Response objects to the responses list sent
 * back. The camera is a lifecycle observer registered on first render: resume starts location
 * updates and a connection, and pause stops them and sets the Paused state. Captures run as
 * coroutines on the camera's IO scope and move it between Connected, Previewing and TakingPicture.
 * Progress and preview status strings, the camera mode and three view slots are reconciled on each
 * render.
 */
package com.jalriro.page.vdom.primitive

import com.ricoh360.thetaclient.ThetaRepository
import android.content.Context
import android.location.Location
import android.net.Uri
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jalriro.JalriroApp
import com.jalriro.jsenv.EventLoop
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.ListJsonCodec
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.stringJsonCodec
import com.jalriro.ui.EnSurfaceView
import com.jalriro.util.LocationClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val TAG = "MediaCaptureThreeSixtyPrimitive"
private const val CONNECT_FAIL_OTHER = "Other"
private const val CONNECT_FAIL_NOTCONNECTED = "NotConnected"
private const val BATTERY_SCALE = 100.0
private const val THETA_CONNECT_TIMEOUT = 5000L

/**
 * Maps a delay in whole seconds to the library's exposure delay. Zero or negative gives DELAY_OFF,
 * 1 to 10 map one to one, and larger values are clamped, so 12 yields DELAY_10 and -3 yields
 * DELAY_OFF.
 */
fun singleDelayFromInt(seconds: Int): ThetaRepository.ExposureDelayEnum = when {
    seconds <= 0 -> ThetaRepository.ExposureDelayEnum.DELAY_OFF
    seconds == 1 -> ThetaRepository.ExposureDelayEnum.DELAY_1
    seconds == 2 -> ThetaRepository.ExposureDelayEnum.DELAY_2
    seconds == 3 -> ThetaRepository.ExposureDelayEnum.DELAY_3
    seconds == 4 -> ThetaRepository.ExposureDelayEnum.DELAY_4
    seconds == 5 -> ThetaRepository.ExposureDelayEnum.DELAY_5
    seconds == 6 -> ThetaRepository.ExposureDelayEnum.DELAY_6
    seconds == 7 -> ThetaRepository.ExposureDelayEnum.DELAY_7
    seconds == 8 -> ThetaRepository.ExposureDelayEnum.DELAY_8
    seconds == 9 -> ThetaRepository.ExposureDelayEnum.DELAY_9
    seconds == 10 -> ThetaRepository.ExposureDelayEnum.DELAY_10
    else -> ThetaRepository.ExposureDelayEnum.DELAY_10
}

/**
 * Same clamping as singleDelayFromInt, but for time-shift intervals: 0 or below gives INTERVAL_0,
 * and values above 10, such as 15, give INTERVAL_10.
 */
fun timeShiftDelayFromInt(seconds: Int): ThetaRepository.TimeShiftIntervalEnum = when {
    seconds <= 0 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_0
    seconds == 1 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_1
    seconds == 2 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_2
    seconds == 3 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_3
    seconds == 4 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_4
    seconds == 5 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_5
    seconds == 6 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_6
    seconds == 7 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_7
    seconds == 8 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_8
    seconds == 9 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_9
    seconds == 10 -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_10
    else -> ThetaRepository.TimeShiftIntervalEnum.INTERVAL_10
}

/**
 * Initial content of the threeSixtyCameraMode key: time-shift with 5-second first and second
 * intervals and a 5-second single-shot delay. The camera keeps its own separate default until
 * setCameraMode runs.
 */
private val initial360CameraMode = MediaCaptureThreeSixtyPrimitive.ThreeSixtyCameraMode(ThreeSixtyShootingMode.TIMESHIFT, 5, 5, 5)

@Suppress("EXPERIMENTAL_API_USAGE")
class MediaCaptureThreeSixtyPrimitive(val orchestrator: Orchestrator) : Primitive() {
  // The same surface view is this primitive's root and the camera's surface. The three slot
  // reconciliations below write their children into it.
  private val root = EnSurfaceView(orchestrator.context)

  override val rootView: View = root

  // The progress and preview callbacks are lambdas, so they reach progressUpdater and
  // previewStatusUpdater, which are declared later, only when invoked rather than during
  // construction.
  private val imperativeDesiredCamera: ImperativeDesiredCamera = ImperativeDesiredCamera(
    surfaceView = root,
    onProgressUpdate = {
      updateProgress(it)
    },
    onPreviewUpdate = {
      updatePreview(it)
    }
  )

  // public api
  sealed class Request {
    companion object {
      const val CONNECT_TO_THREE_SIXTY = "connectToThreeSixty"
      const val CAPTURE_PICTURE = "capturePicture"
      /**
       * DEVICE_INFO has the same text as Response.DEVICE_INFO; the two are told apart by the
       * requestType versus responseType key.
       */
      const val DEVICE_INFO = "threeSixtyDeviceInfo"
      val codec: JsonCodec<Request> = object : JsonCodec<Request> {
        override fun encode(content: Request): Any {
          return JSONObject().apply {
            when (content) {
              is ConnectToThreeSixty -> {
                put("requestType", CONNECT_TO_THREE_SIXTY)
                put("requestId", content.requestId)
              }
              is CapturePicture -> {
                put("requestType", CAPTURE_PICTURE)
                put("requestId", content.requestId)
              }
              is ThreeSixtyDeviceInfo -> {
                put("requestType", DEVICE_INFO)
                put("requestId", content.requestId)
              }
            }
          }
        }

        // Throws ClassCastException when json is not a JSONObject and IllegalArgumentException for
        // an unknown requestType. Every variant needs a non-null requestId, and capturePicture
        // also needs copyToExternalStorage, which getBoolean rejects with a JSONException when it
        // is missing or not a boolean.
        override fun decode(json: Any?): Request {
          json as JSONObject
          val requestType = JsEnv.nonNullString(json, "requestType")
          return when (requestType) {
            CONNECT_TO_THREE_SIXTY -> {
              val requestId = JsEnv.nonNullString(json, "requestId")
              ConnectToThreeSixty(requestId)
            }
            CAPTURE_PICTURE -> {
              val requestId = JsEnv.nonNullString(json, "requestId")
              val copyToExternalStorage = json.getBoolean("copyToExternalStorage")
              CapturePicture(requestId, copyToExternalStorage)
            }
            DEVICE_INFO -> {
              val requestId = JsEnv.nonNullString(json, "requestId")
              ThreeSixtyDeviceInfo(requestId)
            }
            else -> throw IllegalArgumentException("Unknown request: $json")
          }
        }
      }
    }
    data class ConnectToThreeSixty(val requestId: String) : Request()
    data class CapturePicture(val requestId: String,val copyToExternalStorage: Boolean) : Request()
    data class ThreeSixtyDeviceInfo(val requestId: String) : Request()
  }

  sealed class Response {
    companion object {
      const val DEVICE_INFO = "threeSixtyDeviceInfo"
      const val THREE_SIXTY_CONNECTION_RESPONSE = "threeSixtyConnectResponse"
      const val CAPTURE_PICTURE_SUCCESS = "capturePictureSuccess"
      const val CAPTURE_PICTURE_FAILURE = "capturePictureFailure"
      val codec: JsonCodec<Response> = object : JsonCodec<Response> {
        override fun encode(content: Response): Any {
          return JSONObject().apply {
            when (content) {
              is ThreeSixtyDeviceInfo -> {
                put("responseType", DEVICE_INFO)
                put("requestId", content.requestId)
                put("threeSixtyDeviceInfo", content.threeSixtyDeviceInfo)
              }
              is ThreeSixtyConnectionResponse -> {
                // The tag is "success" or "failure", as set in processAllRequests; on success the
                // reason is the empty string.
                put("responseType", THREE_SIXTY_CONNECTION_RESPONSE)
                put("requestId", content.requestId)
                put("reason", content.reason)
                put("tag", content.tag)
              }
              is CapturePictureSuccess -> {
                put("responseType", CAPTURE_PICTURE_SUCCESS)
                put("requestId", content.requestId)
                put("uri", content.uri)
              }
              is CapturePictureFailure -> {
                put("responseType", CAPTURE_PICTURE_FAILURE)
                put("requestId", content.requestId)
                put("reason", content.reason)
              }
            }
          }
        }

        // Unknown responseType values throw IllegalArgumentException, and the device info field
        // must be a nested object or getJSONObject throws.
        override fun decode(json: Any?): Response {
          json as JSONObject

          val responseType = JsEnv.nonNullString(json, "responseType")
          return when (responseType) {
            THREE_SIXTY_CONNECTION_RESPONSE -> {
              val requestId = JsEnv.nonNullString(json, "requestId")
              val tag = JsEnv.nonNullString(json, "tag")
              val reason = JsEnv.nonNullString(json, "reason")
              ThreeSixtyConnectionResponse(requestId, tag, reason)
            }
            CAPTURE_PICTURE_SUCCESS -> {
              val requestId = JsEnv.nonNullString(json, "requestId")
              val uri = JsEnv.nonNullString(json, "uri")
              CapturePictureSuccess(requestId, uri)
            }
            DEVICE_INFO -> {
              val requestId = JsEnv.nonNullString(json, "requestId")
              val deviceInfo = json.getJSONObject("threeSixtyDeviceInfo")
              ThreeSixtyDeviceInfo(requestId, deviceInfo)
            }
            CAPTURE_PICTURE_FAILURE -> {
              val requestId = JsEnv.nonNullString(json, "requestId")
              val reason = JsEnv.nonNullString(json, "reason")
              CapturePictureFailure(requestId, reason)
            }
            else -> throw IllegalArgumentException("Unknown response: $json")
          }
        }
      }
    }
    data class ThreeSixtyConnectionResponse(val requestId: String, val tag: String, val reason: String) : Response()
    data class ThreeSixtyDeviceInfo(val requestId: String, val threeSixtyDeviceInfo: JSONObject) : Response()
    data class CapturePictureSuccess(val requestId: String, val uri: String) : Response()
    data class CapturePictureFailure(val requestId: String, val reason: String) : Response()
  }

  // Inbound request queue from the page; every change runs processAllRequests, which drains it.
  private val requests = OnValueChangeReconciliation(
    valueKey = "requests",
    onValueChangeKey = "onRequestsChange",
    codec = ListJsonCodec(Request.codec),
    initialContent = emptyList()) {

    processAllRequests()
  }

  private fun processAllRequests() {
    val requestList = requests.currentContent
    // The list is snapshotted and then emptied through updateFromNative before any request is
    // dispatched. Only the snapshot is handled here, and the page sees the queue cleared.
    requests.updateFromNative.invoke(emptyList())

    requestList.forEach {
      when (it) {
        is Request.ThreeSixtyDeviceInfo -> {
          // Answers from the cached device info. When nothing is cached the callback receives null
          // and no response is added, so that request goes unanswered.
          imperativeDesiredCamera.getThreeSixtyDeviceInfo { state ->
            if (state != null) {
              addResponse(Response.ThreeSixtyDeviceInfo(it.requestId, state.toJSON()))
            }
          }
        }
        is Request.ConnectToThreeSixty -> {
          // Each connect request starts a new connection job and replaces the camera state with
          // Connecting.
          imperativeDesiredCamera.connectToThreeSixty(
            onFailure = { reason ->
              addResponse(Response.ThreeSixtyConnectionResponse(it.requestId, "failure", reason))
            },
            onSuccess = {
              addResponse(Response.ThreeSixtyConnectionResponse(it.requestId, "success", ""))
            }
          )
        }
        is Request.CapturePicture -> {
          // The outcome arrives through exactly one of the two callbacks, each turned into a
          // response carrying this requestId. A capture refused because of the camera state fails
          // at once with a reason string.
          imperativeDesiredCamera.capturePicture(it.copyToExternalStorage,
            pictureSuccess = { uri ->
              addResponse(Response.CapturePictureSuccess(it.requestId, uri.toString()))
          },
            pictureFailure = { reason ->
              addResponse(Response.CapturePictureFailure(it.requestId, reason))
          },
            requestId =  it.requestId)
        }
      }
    }
  }

  private fun addResponse(res: Response) {
    // Callbacks can fire on IO coroutine threads, so the read, copy, append and write run under a
    // lock on responses. Without it, two concurrent adds onto [A] could write [A, X] and [A, Y],
    // and one response would be lost. Responses accumulate and are never removed here.
    JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", Response.codec.encode(res).toString())
    synchronized(responses) {
      val updateFromNative = responses.updateFromNative
      val curResponses = responses.currentContent.toMutableList()
      curResponses.add(res)
      updateFromNative(curResponses)
    }
  }

  // Only the update's type string reaches the page.
  private fun updateProgress(progress: ThreeSixtyProgressUpdate) {
    val updateFromNative = progressUpdater.updateFromNative
    updateFromNative(progress.type)
  }

  private fun updatePreview(status: ThreeSixtyPreviewUpdate) {
    val updateFromNative = previewStatusUpdater.updateFromNative
    updateFromNative(status.type)
  }

  // Outbound response list the page reads; changes coming from the page trigger no work.
  private val responses = OnValueChangeReconciliation(
    valueKey = "responses",
    onValueChangeKey = "onResponsesChange",
    codec = ListJsonCodec(Response.codec),
    initialContent = emptyList(),
    onChange = {
      // nothing to do
    })

  // Status strings pushed to the page, starting from the empty string before any update.
  private val previewStatusUpdater = OnValueChangeReconciliation(
    valueKey = "previewUpdater",
    onValueChangeKey = "onPreviewUpdaterChange",
    codec = stringJsonCodec,
    initialContent = "",
    onChange = {
      // nothing to do
    })

  private val progressUpdater = OnValueChangeReconciliation(
    valueKey = "progressUpdater",
    onValueChangeKey = "onProgressUpdaterChange",
    codec = stringJsonCodec,
    initialContent = "",
    onChange = {
      // nothing to do
    })

  // Decodes a possibly null camera mode and pushes each non-null value into the camera; a null
  // leaves the last mode in place.
  private val cameraModeRecon = ImperativeReconciliation(AtKeyReconciler(
    key = "threeSixtyCameraMode",
    reconciler = ValueReconciler<ThreeSixtyCameraMode?>(
      decoder = NullableJsonDecoder(ThreeSixtyCameraMode),
      initialContent = initial360CameraMode)
  )) { cameraMode ->
    if (cameraMode != null) {
      imperativeDesiredCamera.setCameraMode(cameraMode)
    }
  }

  private val footer: SlotReconciliation =
    SlotReconciliation(
      "footer",
      setter = { root.footer = it })

  private val previewOverlay: SlotReconciliation =
    SlotReconciliation(
      "previewOverlay",
      setter = { root.previewOverlay = it })
  private val roundFloatingButtonArea: SlotReconciliation =
    SlotReconciliation(
      "roundFloatingButtonArea",
      setter = { root.roundFloatingButtonArea = it })


  // When prev is null (the first render), the camera is registered as a lifecycle observer once.
  // Under AndroidX, an observer added while the owner is already resumed receives the catch-up
  // events up to ON_RESUME, which starts a connection.
  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    if (prev == null) {
      orchestrator.lifecycleOwner.lifecycle.addObserver(imperativeDesiredCamera)
    }
    responses.render(renderPass, next)
    requests.render(renderPass, next)
    progressUpdater.render(renderPass, next)
    cameraModeRecon.render(renderPass, next)
    footer.render(renderPass, next)
    previewStatusUpdater.render(renderPass, next)
    previewOverlay.render(renderPass, next)
    roundFloatingButtonArea.render(renderPass, next)
  }

  override fun destroy(vdom: JSONObject) {
    // Removing the observer stops any later resume from reconnecting. The camera is then paused and
    // jobs already launched on the camera scope are cancelled.
    orchestrator.lifecycleOwner.lifecycle.removeObserver(imperativeDesiredCamera)
    imperativeDesiredCamera.onStateChanged(orchestrator.lifecycleOwner, Lifecycle.Event.ON_PAUSE)
    imperativeDesiredCamera.scope.coroutineContext.cancelChildren()
    responses.recycle()
    requests.recycle()
    progressUpdater.recycle()
    footer.recycle()
    previewStatusUpdater.recycle()
    previewOverlay.recycle()
    roundFloatingButtonArea.recycle()
    cameraModeRecon.recycle()
  }

  // Cached camera details returned for device info requests; toJSON uses the field names as keys.
  data class ThreeSixtyDeviceInfo(val cameraName: String, val batteryLevel: Int, val wifiSsid: String, val remainingPictures: Int) {
    fun toJSON(): JSONObject {
      return JSONObject().apply {
        put("cameraName", cameraName)
        put("batteryLevel", batteryLevel)
        put("wifiSsid", wifiSsid)
        put("remainingPictures", remainingPictures)
      }
    }
  }
  data class ThreeSixtyCameraMode(val mode: ThreeSixtyShootingMode, val timeShiftFirstInterval: Int, val timeShiftSecondInterval: Int, val singleShutterDelay: Int) {
    companion object : JsonDecoder<ThreeSixtyCameraMode> {
      override fun decode(json: Any?): ThreeSixtyCameraMode {
        json as JSONObject

        // Only the exact string "single" selects SINGLE, and any other value, such as "timeshift",
        // falls back to TIMESHIFT. The three integers are required; getInt throws JSONException
        // when one is missing or not numeric.
        val mode = if (json.getString("mode") == "single") ThreeSixtyShootingMode.SINGLE else ThreeSixtyShootingMode.TIMESHIFT
        return ThreeSixtyCameraMode(mode, json.getInt("timeShiftFirstInterval"), json.getInt("timeShiftSecondInterval"), json.getInt("singleShutterDelay"))
      }
    }
  }
  // Owns the connection, capture and preview coroutines and a state machine driven by lifecycle
  // events and page requests. Work launched on scope uses the IO dispatcher, so callbacks from
  // those jobs run off the main thread.
  class ImperativeDesiredCamera(
    val surfaceView : EnSurfaceView,
    val onProgressUpdate: (ThreeSixtyProgressUpdate) -> Unit,
    private val onPreviewUpdate: (ThreeSixtyPreviewUpdate) -> Unit
  ) :
    LifecycleEventObserver {
    val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Current phase of the camera; releaseResources cancels the job a phase holds, and phases
     * without a job do nothing.
     */
    internal sealed class State {
      object Resumed : State() {
        override fun toString(): String {
          return "Resumed"
        }

        override fun releaseResources() {}
      }

      data object Connected : State() {
        override fun toString(): String {
          return "Theta Connected"
        }

        override fun releaseResources() {}
      }

      data class Connecting(val task: Job) : State() {
        override fun toString(): String {
          return "Theta Connecting"
        }

        override fun releaseResources() {
          task.cancel()
        }
      }

      // requestId is kept so the state's text in logs shows which request is capturing.
      data class TakingPicture(val job: Job, val requestId: String) : State() {
        override fun toString(): String {
          return "TakingPicture(Theta, requestId = $requestId)"
        }
        override fun releaseResources() {
          job.cancel()
        }
      }

      // The job may be null when previewJob was null at the transition; releaseResources then does
      // nothing.
      data class Previewing(val job: Job?) : State() {
        override fun toString(): String {
          return "Theta Previewing"
        }

        override fun releaseResources() {
          job?.cancel()
        }
      }

      data class Error(val cameraId: Int) : State() {
        override fun toString(): String {
          return "Error"
        }

        override fun releaseResources() {}
      }

      object Paused : State() {
        override fun toString(): String {
          return "Paused"
        }

        override fun releaseResources() {}
      }

      abstract fun releaseResources()
    }

    /**
     * Logs the old and new state through their toString before switching.
     */
    private fun setState(value: State) {
      JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "Changed State from $state to $value")
      state = value
    }

    /**
     * Starts Paused, so capture and preview are refused until a connection moves the camera on.
     */
    internal var state: State = State.Paused

    /**
     * Read by capture, preview and photoFileFormat, each of which checks it for null before use.
     */
    var theta: ThetaRepository? = null
    var threeSixtyDeviceInfo : ThreeSixtyDeviceInfo? = null
    /**
     * Updated by the location callback and keeps its last value after updates stop.
     */
    var currentLocation : Location? = null

    /**
     * Replies synchronously with whatever is cached, which may be null.
     */
    fun getThreeSixtyDeviceInfo(onSuccess: (ThreeSixtyDeviceInfo?) -> Unit) {
      onSuccess(threeSixtyDeviceInfo)
    }

    fun connectToThreeSixty(onFailure: (String) -> Unit, onSuccess: () -> Unit) {
      // Each call replaces the state with Connecting holding the new job, so that state's
      // releaseResources cancels only the latest attempt.
      val job = scope.launch {
        withContext(Dispatchers.IO) {
          connectToThreeSixtyJob(this@ImperativeDesiredCamera, "http://192.168.1.1:80/", onSuccess, onFailure)
        }
      }
      setState(State.Connecting(job))
    }

    /**
     * The camera's own starting mode (time-shift, 3, 3, 3) is used for captures until
     * setCameraMode replaces it.
     */
    private var cameraMode = ThreeSixtyCameraMode(ThreeSixtyShootingMode.TIMESHIFT, 3, 3, 3)
    /**
     * Kept apart from the state so startLivePreview can reuse a running collector, and capture and
     * pause can cancel it.
     */
    private var previewJob: Job? = null
    private var locationClient: LocationClient? = null;
    private fun createLocationClient() {
      // Without an activity, this returns early and locationClient keeps its current value, null
      // after a pause, so no location updates start.
      val context: Context = EventLoop.getActivity()?.applicationContext ?: return
      val callback = object : LocationClient.LocationClientCallback {
        override fun onLocationResult(location: Location) {
          currentLocation = location
        }
      }
      locationClient = LocationClient(context, callback)
    }

    fun setCameraMode(cameraMode: ThreeSixtyCameraMode) {
      this.cameraMode = cameraMode
    }

    /**
     * Allowed only from Connected or Previewing; any other state reports failure at once with the
     * state named in the reason.
     */
    fun capturePicture(copyToExternalStorage: Boolean, pictureSuccess: (Uri) -> Unit, pictureFailure: (String) -> Unit, requestId: String) {
      JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "360 Capture Picture")
      when (state) {
        is State.Connected, is State.Previewing -> {
          // Cancel the preview job
          previewJob?.cancel()

          // Started lazily so that the state is TakingPicture before the body runs. An eager job
          // could fail fast and set Connected, then be overwritten by TakingPicture, leaving the
          // camera stuck there.
          val job = scope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
            // The local copy gives the null check and the later builder calls the same value even
            // if the field changes.
            val theta = theta
            if (theta == null) {
              JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "360 Theta null during Picture Capture")
              setState(State.Connected)
              pictureFailure("360 Theta null during Picture Capture")
              return@launch
            }
            // The tag only labels the failure log in onCaptureException.
            val tag = if (cameraMode.mode == ThreeSixtyShootingMode.SINGLE) "SingleShot" else "Timeshift"
            val pictureCallback = PictureCallback(
              pictureFailure = pictureFailure,
              camera = this@ImperativeDesiredCamera,
              copyToExternalStorage = copyToExternalStorage,
              pictureSuccess = pictureSuccess)
            val timeshiftCallback = TimeshiftCallback(pictureCallback, this@ImperativeDesiredCamera)

            try {
              if (cameraMode.mode == ThreeSixtyShootingMode.SINGLE) {
                // SingleShot
                onProgressUpdate(ThreeSixtyProgressUpdate.BOTH_LENSES_WILL_SHOOT)

                // Single shots use HDR, a file format picked from the camera model and the clamped
                // shutter delay.
                val photo = theta.photoCaptureBuilder
                  .setFilter(ThetaRepository.FilterEnum.HDR)
                  .setFileFormat(photoFileFormat)
                  .setExposureDelay(singleDelayFromInt(cameraMode.singleShutterDelay))
                  .build()
                photo.takePicture(pictureCallback)
              } else {
                onProgressUpdate(ThreeSixtyProgressUpdate.FRONT_LENS_WILL_SHOOT)

                // Time-shift shoots the front lens first, with both intervals clamped to 0..10
                // seconds.
                val timeShift = theta.timeShiftCaptureBuilder
                  .setIsFrontFirst(true)
                  .setFirstInterval(timeShiftDelayFromInt(cameraMode.timeShiftFirstInterval))
                  .setSecondInterval(timeShiftDelayFromInt(cameraMode.timeShiftSecondInterval))
                  .build()
                timeShift.startCapture(timeshiftCallback)
              }
            } catch (e: ThetaRepository.ThetaWebApiException) {
              onCaptureException(pictureFailure, e, tag)
            } catch (e: ThetaRepository.NotConnectedException) {
              onCaptureException(pictureFailure, e, tag)
            }
          }
          setState(State.TakingPicture(job, requestId))
          job.start()
        }
        else -> {
          JalriroApp.singleton.telemetry.logError("MediaCaptureThreeSixtyPrimitive", Error("Tried to capture 360 picture from invalid state $state"))
          pictureFailure("Tried to capture 360 picture from invalid state $state")
        }
      }
    }

    private fun onCaptureException(pictureFailure: (String) -> Unit, e: Exception, it: String) {
      JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "360 $it Failure")
      setState(State.Connected)
      pictureFailure(e.toString())
    }

    /**
     * With no theta the model is null and IMAGE_2K is used; otherwise each listed model maps to a
     * fixed format, for example THETA_X to IMAGE_11K.
     */
    private val photoFileFormat: ThetaRepository.PhotoFileFormatEnum
      get() {
        return when (theta?.cameraModel) {
          null -> {
            ThetaRepository.PhotoFileFormatEnum.IMAGE_2K
          }
          ThetaRepository.ThetaModel.THETA_Z1 -> {
            ThetaRepository.PhotoFileFormatEnum.IMAGE_6_7K
          }
          ThetaRepository.ThetaModel.THETA_V, ThetaRepository.ThetaModel.THETA_SC, ThetaRepository.ThetaModel.THETA_S, ThetaRepository.ThetaModel.THETA_SC2 -> {
            ThetaRepository.PhotoFileFormatEnum.IMAGE_5K
          }
          ThetaRepository.ThetaModel.THETA_X, ThetaRepository.ThetaModel.THETA_SC2_B -> {
            ThetaRepository.PhotoFileFormatEnum.IMAGE_11K
          }
        }
      }

    /**
     * Launches the download and upload on scope and returns at once; results arrive through the
     * two callbacks.
     */
    fun getPictureAndUpload(copyToExternalStorage: Boolean, pictureSuccess: (Uri) -> Unit, pictureFailure: (String) -> Unit, fileUrl: String) {
      scope.launch(Dispatchers.IO) {
        downloadAndUploadPicture(
          this@ImperativeDesiredCamera,
          fileUrl,
          copyToExternalStorage,
          pictureSuccess,
          pictureFailure)
      }
    }

    fun startLivePreview() {
	  JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "360 preview start")

      when (state) {
        is State.Connected -> {
          // Re-entering with an active job only restores the Previewing state instead of starting
          // a second collector.
          val job = previewJob
          if (job != null && job.isActive) {
            // Preview is already running.
            setState(State.Previewing(previewJob))
            return
          }

          val theta = theta
          if (theta != null) {
            previewJob = scope.launch(Dispatchers.IO) {
              collectLivePreview(theta, this@ImperativeDesiredCamera)
            }
            setState(State.Previewing(previewJob))
          } else {
            JalriroApp.singleton.telemetry.logError("MediaCaptureThreeSixtyPrimitive", Exception("Tried to start 360 preview without Theta"))
          }
        }
        else -> {
          JalriroApp.singleton.telemetry.logError("MediaCaptureThreeSixtyPrimitive", Exception("Tried to start 360 preview from invalid state: $state"))
        }
      }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      when (event) {
        Lifecycle.Event.ON_RESUME -> {
          JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "360 camera resume")
          // A new location client is created on every resume.
          createLocationClient()
          locationClient?.startLocationListener()
          // PreviewResumeFailureLogger receives failures, and success posts SUCCESSFUL to the page
          // as a preview update.
          connectToThreeSixty(PreviewResumeFailureLogger) {
            onPreviewUpdate(ThreeSixtyPreviewUpdate.SUCCESSFUL)
          }
        }
        Lifecycle.Event.ON_PAUSE -> {
          JalriroApp.singleton.telemetry.logInfo("MediaCaptureThreeSixtyPrimitive", "360 camera pause")
          locationClient?.stopLocationListener()
          locationClient = null
          // Stops preview collection. The Paused state makes later capture and preview calls
          // refuse until the next connect.
          previewJob?.cancel()
          setState(State.Paused)
        }
        else -> {}
      }
    }
  }
}
