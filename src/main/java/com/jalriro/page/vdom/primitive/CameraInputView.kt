/*
 * Builds a camera input control that shows either a picture already chosen or a live back-camera
 * preview with a shutter button, plus status and permission-error panels, inside a RelativeLayout
 * of fixed height. One BehaviorSubject of CameraState drives it. onStart and onStop move it
 * between SUSPENDED, REQUESTING_PERMISSIONS and ACTIVE or PERMISSION_ERROR, the preview's error
 * callback sets PICTURE_ERROR, and the ErrorView's grant button calls onStart again. The state is
 * combined with pictureObservable to choose which child is visible, and ErrorView subscribes to
 * the same subject to pick its own message. Taken or cleared pictures leave only through
 * onPictureChange, and the picture shown comes only from pictureObservable.
 */
package com.jalriro.page.vdom.primitive

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.location.Location
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.jalriro.Jalriro
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.model.picture.Picture
import com.jalriro.page.camera.CameraPictureTask
import com.jalriro.page.camera.PictureHelp
import com.jalriro.page.camera.PictureResult
import com.jalriro.page.vdom.drawable.ColoredButtonBackground
import com.jalriro.page.vdom.render.FocusableInputMethod
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.page.vdom.ui.MonochromeIcon
import com.jalriro.page.vdom.ui.ObservableTextView
import com.jalriro.ui.EnThumbnail
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.LocationClient
import com.jalriro.util.Option
import com.jalriro.util.PermissionsCompat

import io.fotoapparat.Fotoapparat
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.result.Photo
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

import java.util.Arrays

/**
 * cameraFrameDimensions supplies the fixed height and has its width overwritten once the camera
 * reports an aspect ratio, so any other holder of the same object sees the new width. destroy must
 * be called when the view is dropped to end the render subscription.
 */
internal class CameraInputView(private val context: Context,
                      private val cameraFrameDimensions: CameraFrameDimensions,
                      pictureObservable: Observable<Option<Picture>>,
                      focusColorObservable: Observable<Option<Interaction.Color>>,
                      statusMessagesObservable: Observable<StatusMessages>,
                      private val onPictureChange: (Picture?) -> Unit)
    : FocusableInputMethod.DestroyableView, LifecycleObserver {

    private val errorView: ErrorView
    private val cameraPreview: PhotoPreviewView
    private val staticPhotoView: StaticPhotoView
    private val root: RelativeLayout
    /**
     * Starts at SUSPENDED so that onStart can leave it. A BehaviorSubject replays its latest state
     * to each new subscriber, so combineLatest and ErrorView get a value as soon as they
     * subscribe.
     */
    private val cameraStateSubject = BehaviorSubject.createDefault(CameraState.SUSPENDED)

    /**
     * Created in init and disposed only by destroy.
     */
    private val renderSubscription: Disposable

    /**
     * SUSPENDED means the camera is stopped and REQUESTING_PERMISSIONS means a permission result
     * is awaited. ACTIVE means the preview is running. PERMISSION_ERROR means the result did not
     * grant the requested set and can be retried through onStart. PICTURE_ERROR means the camera
     * or a save failed and is left only through onStop.
     */
    enum class CameraState {
        SUSPENDED,
        REQUESTING_PERMISSIONS,
        ACTIVE,
        PERMISSION_ERROR,
        PICTURE_ERROR
    }

    init {
        // The retry lambda calls onStart. From PERMISSION_ERROR that moves back to
        // REQUESTING_PERMISSIONS and asks again, and from any other state except SUSPENDED onStart
        // ignores it.
        errorView = ErrorView(context, focusColorObservable, statusMessagesObservable, cameraStateSubject) {
            onStart()
        }
        // Camera failures and failed saves surface as PICTURE_ERROR. A saved photo goes straight
        // to onPictureChange, and it is shown only once pictureObservable emits it.
        cameraPreview = PhotoPreviewView(context,
                {
                    cameraStateSubject.onNext(CameraState.PICTURE_ERROR)
                },
                {
                    onPictureChange(it)
                })
        // Retake reports null. Once pictureObservable emits a value that is not Some, the render
        // falls back to the camera state.
        staticPhotoView = StaticPhotoView(context, {
            onPictureChange(null)
        })
        root = RelativeLayout(context).apply {
            val metrics = context.resources.displayMetrics
            // Height is fixed by cameraFrameDimensions with 8 dp margins on every side, and only
            // the width of the centered children varies.
            layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, cameraFrameDimensions.height).apply {
                val margin = EnDrawUtil.dpToPx(metrics, 8f).toInt()
                this.setMargins(margin, margin, margin, margin)
            }
            // Called with null to size cameraPreview and staticPhotoView from the current width
            // before any aspect is known. Both must already exist, which is why they are
            // constructed above.
            setLayoutParamsFromAspect(null)
            // errorView fills the whole root so that its messages center in the frame.
            addView(errorView, RelativeLayout.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT))
            addView(cameraPreview)
            addView(staticPhotoView)
        }

        // combineLatest emits only after pictureObservable has produced at least one value, since
        // the state subject already holds one; until then every child keeps its default
        // visibility. Each later emission from either stream re-runs the branch below.
        renderSubscription = Observable.combineLatest(pictureObservable, cameraStateSubject,
                BiFunction { pictureOption: Option<Picture>, cameraState: CameraState -> Pair(pictureOption, cameraState) })
                .subscribe { (pictureOption, cameraState) ->
                    if (pictureOption is Option.Some<Picture>) {
                        staticPhotoView.setPicture(pictureOption.value)
                        staticPhotoView.visibility = View.VISIBLE
                        cameraPreview.visibility = View.INVISIBLE
                        errorView.visibility = View.INVISIBLE
                    } else {
                        // With no picture, each state shows one child or none.
                        // REQUESTING_PERMISSIONS and both error states all show errorView, which
                        // chooses the matching message itself from the same subject.
                        when (cameraState) {
                            // Nothing is visible here, leaving an empty frame of the fixed height.
                            CameraState.SUSPENDED -> {
                                staticPhotoView.visibility = View.INVISIBLE
                                cameraPreview.visibility = View.INVISIBLE
                                errorView.visibility = View.INVISIBLE
                            }
                            CameraState.REQUESTING_PERMISSIONS -> {
                                staticPhotoView.visibility = View.INVISIBLE
                                cameraPreview.visibility = View.INVISIBLE
                                errorView.visibility = View.VISIBLE
                            }
                            CameraState.PICTURE_ERROR, CameraState.PERMISSION_ERROR -> {
                                staticPhotoView.visibility = View.INVISIBLE
                                cameraPreview.visibility = View.INVISIBLE
                                errorView.visibility = View.VISIBLE
                            }
                            CameraState.ACTIVE -> {
                                staticPhotoView.visibility = View.INVISIBLE
                                cameraPreview.visibility = View.VISIBLE
                                errorView.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
    }

    /**
     * root is the view handed to the host for layout.
     */
    override val view: View get() = root

    /**
     * Ends only the render subscription. The camera and the location listener are stopped by
     * onStop, not here.
     */
    override fun destroy() {
        renderSubscription.dispose()
    }

    /**
     * Runs on ON_RESUME when this object observes a lifecycle, and also from the grant button. It
     * proceeds only from SUSPENDED or PERMISSION_ERROR, so repeated resumes during a request or a
     * running preview do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @SuppressLint("CheckResult")
    fun onStart() {
        val currentCameraState = cameraStateSubject.value

        // The subject's value is typed nullable, and a null is treated like a busy state and
        // ignored.
        if (currentCameraState == null
                || currentCameraState == CameraState.REQUESTING_PERMISSIONS
                || currentCameraState == CameraState.ACTIVE
                || currentCameraState == CameraState.PICTURE_ERROR) {
            JalriroApp.singleton.telemetry.logInfo("CaptureButton", "Ignoring onStart request from ${cameraStateSubject.value}")
            return
        } else if (currentCameraState == CameraState.SUSPENDED
                || currentCameraState == CameraState.PERMISSION_ERROR) {
            // The state changes before permissions are requested, so a second onStart during the
            // request hits the ignore branch above.
            cameraStateSubject.onNext(CameraState.REQUESTING_PERMISSIONS)
        }

        // The callback may run later. If onStop has set SUSPENDED by then, the result is dropped
        // so that a paused screen does not start the camera.
        requestCameraPermissionsIfNecessary { permissionsGranted ->
            if (cameraStateSubject.value != CameraState.REQUESTING_PERMISSIONS) {
                JalriroApp.singleton.telemetry.logInfo("CaptureButton", "State transitioned to ${cameraStateSubject.value} while requesting permissions... bailing!")
                return@requestCameraPermissionsIfNecessary
            }

            // The preview starts before the state becomes ACTIVE. The aspect callback may arrive
            // afterwards and resizes the preview and the photo when it does.
            if (permissionsGranted) {
                cameraPreview.onStart {
                    setLayoutParamsFromAspect(it)
                }
                cameraStateSubject.onNext(CameraState.ACTIVE)
            } else {
                // PERMISSION_ERROR shows the grant button, whose tap calls onStart again.
                cameraStateSubject.onNext(CameraState.PERMISSION_ERROR)
            }
        }
    }

    /**
     * Runs on ON_PAUSE. Every state other than SUSPENDED, including the errors and a pending
     * permission request, returns to SUSPENDED and stops the camera and the location listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        if (cameraStateSubject.value == CameraState.SUSPENDED) {
            JalriroApp.singleton.telemetry.logInfo("CaptureButton", "ignoring onStop request since we're already SUSPENDED")
            return
        }

        // The state changes first so that a permission callback still in flight sees SUSPENDED and
        // bails out.
        cameraStateSubject.onNext(CameraState.SUSPENDED)
        cameraPreview.onStop()
    }

    /**
     * With height 600 and aspect 0.75 the width becomes 450. With null the previous width is kept
     * and only the layout params are reapplied.
     */
    internal fun setLayoutParamsFromAspect(aspectRatio: Float?) {
        if (aspectRatio != null) {
            cameraFrameDimensions.width = widthFromHeightAndAspect(cameraFrameDimensions.height, aspectRatio)
        }
        cameraPreview.layoutParams = fillHeightAndCenter()
        staticPhotoView.layoutParams = fillHeightAndCenter()
    }

    /**
     * Builds a fresh params object on each call so that the two children never share one instance.
     */
    private fun fillHeightAndCenter(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(cameraFrameDimensions.width, MATCH_PARENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
    }

    /**
     * onPermissionAction runs only when context is an Jalriro. For any other context it is never
     * called, and the state stays REQUESTING_PERMISSIONS until onStop.
     */
    private fun requestCameraPermissionsIfNecessary(onPermissionAction: (granted: Boolean) -> Unit) {
        if (context is Jalriro) {
            // Camera comes first because only index 0 is checked below. The GPS permissions from
            // PermissionsCompat.forGpsInfo are requested alongside it but never trigger a request
            // by themselves.
            val permissionsToRequest = arrayOf(Manifest.permission.CAMERA) + PermissionsCompat.forGpsInfo()

            // If the camera is already granted, the callback gets true at once, whatever the
            // location permissions are.
            val shouldRequestPermissions = ActivityCompat.checkSelfPermission(context, permissionsToRequest[0]) == PackageManager.PERMISSION_DENIED
            if (shouldRequestPermissions) {
                // Reports true only when the result array equals the requested array element by
                // element in the same order; any other result reports false.
                context.requestPermissions(permissionsToRequest).done { result ->
                    if (Arrays.equals(permissionsToRequest, result)) {
                        onPermissionAction(true)
                    } else {
                        onPermissionAction(false)
                    }
                }
            } else {
                onPermissionAction(true)
            }
        }
    }


    /**
     * Live back-camera preview that fills the frame, with a round shutter button at the bottom
     * center and an optional location listener whose last fix is used when saving. The owner pairs
     * onStart and onStop, and onError is called for camera errors, a null photo and failed saves.
     */
    class PhotoPreviewView
    constructor(context: Context,
                val onError: () -> Unit,
                val onPictureTaken: (Picture) -> Unit) : FrameLayout(context) {
        private val cameraPreview: CameraView
        // Fotoapparat is bound to cameraPreview on the back lens, and its errors are forwarded to
        // onError.
        private val cameraApi: Fotoapparat
        private val shutterButtonDrawable = ShutterButtonDrawable(context)
        private val shutterButton: Button
        // Latest fix from the location listener, null until one arrives; read when a photo is
        // saved.
        private var currentLocation: Location? = null
        var locationClient: LocationClient? = null
        // Tracks whether the listener runs so that onStart does not start it twice. onStart sets
        // it true even when locationClient is null.
        private var locationListening = false

        init {
            cameraPreview = CameraView(context).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }

            cameraApi = Fotoapparat(context = context,
                    view = cameraPreview,
                    cameraErrorCallback = { onError() },
                    lensPosition = back())

            shutterButton = Button(context).apply {
                val metrics = context.resources.displayMetrics
                // The shutter button is a 42 dp square, which lets ShutterButtonDrawable take its
                // radius from the width alone.
                val dimension = EnDrawUtil.dpToPxSize(metrics, 42f)
                layoutParams = FrameLayout.LayoutParams(dimension, dimension).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = EnDrawUtil.dpToPxSize(metrics, 8f)
                }
                setOnClickListener {
                    // The takePicture result is delivered asynchronously. A null photo counts as
                    // an error, and any other photo starts the save.
                    cameraApi.takePicture().toPendingResult().whenAvailable { photo ->
                        if (photo == null) {
                            onError()
                        } else {
                            savePhoto(context, photo)
                        }
                    }
                }

                background = shutterButtonDrawable
            }

            addView(cameraPreview)
            addView(shutterButton)

            // create location listener, to get location so that can add exif geotag
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Created only if coarse or fine location was granted when this view was built.
                // Otherwise locationClient stays null, the location calls in onStart and onStop do
                // nothing, and currentLocation stays null.
                val locationClient = LocationClient(context, object : LocationClient.LocationClientCallback {
                    override fun onLocationResult(location: Location) {
                        currentLocation = location
                    }
                })
                // Listening starts here, at construction and before onStart, and locationListening
                // records it so that the first onStart does not start it again.
                locationClient.startLocationListener()
                locationListening = true
                this.locationClient = locationClient
            }
        }

        override fun onConfigurationChanged(newConfig: Configuration) {
            // restart the camera
            cameraApi.stop()
            cameraApi.start()
        }

        // Hands the image to CameraPictureTask together with the photo's rotation and
        // currentLocation. Only a non-null result with status Good reaches onPictureTaken, as a
        // Picture built from the result's uri string. Every other outcome, including the task's
        // own onError, goes to onError.
        internal fun savePhoto(context: Context, photo: Photo) {
            val photoTask = CameraPictureTask(object : CameraPictureTask.PictureSavedCallback {
                override fun onPictureSaved(picturefile: PictureResult?) {
                    if (picturefile != null && picturefile.status == PictureHelp.PictureStatus.Good) {
                        val uri = picturefile.uri.toString()
                        onPictureTaken(Picture(uri))
                    } else {
                        onError()
                    }
                }

                override fun onError() {
                    this@PhotoPreviewView.onError()
                }
            }, context, false, photo.rotationDegrees, true, currentLocation, false)

            // The task receives photo.encodedImage, the encoded bytes delivered by the camera.
            photoTask.execute(photo.encodedImage)
        }

        // Starts the camera and resumes location if onStop stopped it, then asks Fotoapparat for
        // the active parameters. onAspectReady gets the portrait aspect of the picture resolution,
        // or null when no parameters are available.
        fun onStart(onAspectReady: (aspect: Float?) -> Unit) {
            cameraApi.start()
            if (!locationListening) {
                locationClient?.startLocationListener()
                locationListening = true
            }
            cameraApi.getCurrentParameters().whenAvailable { parameters ->
                if (parameters != null) {
                    onAspectReady(portraitAspectFromResolution(parameters.pictureResolution))
                } else {
                    onAspectReady(null)
                }
            }
        }

        // Always divides the short side by the long side, so the result is at most 1. For example,
        // 4000x3000 gives 3000/4000 = 0.75, 1920x1080 gives 0.5625, and a square gives 1.
        internal fun portraitAspectFromResolution(resolution: Resolution): Float
                = if (resolution.width > resolution.height)
            resolution.height.toFloat() / resolution.width.toFloat()
        else
            resolution.width.toFloat() / resolution.height.toFloat()

        // Stops both camera and location. Clearing locationListening lets the next onStart resume
        // the listener.
        fun onStop() {
            cameraApi.stop()
            locationClient?.stopLocationListener()
            locationListening = false
        }

        // Draws the shutter as a half-transparent blue disc with a blue outline and a white camera
        // icon inset inside it. The alpha and color-filter setters have empty bodies, so calls to
        // them change nothing.
        private class ShutterButtonDrawable(context: Context) : Drawable() {
            /**
             * The icon is tinted white with SRC_ATOP, so only its opaque pixels take the color and
             * its shape is kept.
             */
            private val cameraIcon: Drawable = EnDrawUtil.getDrawable(context.resources, MonochromeIcon.camera.resourceId).mutate().also {
                it.mutate().setColorFilter(PorterDuffColorFilter(
                        EnDrawUtil.getColor(context.resources, R.color.enWhite),
                        PorterDuff.Mode.SRC_ATOP))
            }
            private val iconBounds = Rect()
            private val shutterIconMarginPx = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, 8f)
            private val shutterBorderWidthPx = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, 2f)
            private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                setColor(EnDrawUtil.getColor(context.resources, R.color.enBlue))
                strokeWidth = shutterBorderWidthPx.toFloat()
                style = Paint.Style.STROKE
            }
            private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                setColor(EnDrawUtil.getColor(context.resources, R.color.enBlue))
                style = Paint.Style.FILL
                // 128 of 255 makes the fill about half opaque while the border paint stays fully
                // opaque.
                alpha = 128
            }

            /**
             * Icon bounds are the drawable bounds inset by 8 dp on every side, and this must run
             * before draw positions the icon. For example, 126 px bounds with a 24 px margin leave
             * a 78 px icon.
             */
            override fun onBoundsChange(bounds: Rect) {
                iconBounds.set(bounds)
                iconBounds.inset(shutterIconMarginPx, shutterIconMarginPx)
                cameraIcon.setBounds(iconBounds)
            }

            /**
             * Both circles use a radius of half the width minus the border width, so a 126 px
             * square with a 6 px border gives 57. The stroke is centered on that line, which keeps
             * the outline inside the bounds. The fill is drawn first, then the outline, then the
             * icon on top.
             */
            override fun draw(canvas: Canvas) {
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), (bounds.width() / 2).toFloat() - shutterBorderWidthPx, fillPaint)
                canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), (bounds.width() / 2).toFloat() - shutterBorderWidthPx, borderPaint)
                cameraIcon.draw(canvas)
            }

            override fun setAlpha(alpha: Int) {}

            override fun setColorFilter(colorFilter: ColorFilter?) {}

            /**
             * Translucent because the fill is half transparent and the corners outside the circle
             * are left empty.
             */
            override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
        }
    }


    /**
     * Status panel that fills the frame and shows one of three children by camera state: a
     * requesting-permissions message, a permission error with a retry button, or a picture error.
     * SUSPENDED and ACTIVE hide all three, and the state is followed only while the view is
     * attached to a window.
     */
    class ErrorView
    constructor(context: Context,
                focusColorObservable: Observable<Option<Interaction.Color>>,
                statusMessagesObservable: Observable<StatusMessages>,
                val cameraStateObservable: Observable<CameraState>,
                onGrantPermissions: () -> Unit) : RelativeLayout(context) {

        // The permission panel is 240 dp wide and centered, while the two text messages span the
        // full width.
        private val layoutWidth = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, 240f)
        private val permissionErrorView: PermissionErrorView
        private val requestingPermissionsView: ObservableTextView
        private val pictureErrorView: ObservableTextView
        private var renderSubscription: Disposable? = null

        init {
            // Each text view gets its own field of the StatusMessages stream through map, so
            // message text changes whenever that stream emits.
            requestingPermissionsView = ObservableTextView(context, statusMessagesObservable.map(StatusMessages::requestingPermissionsMessage))
                    .apply {
                        gravity = Gravity.CENTER
                    }

            permissionErrorView = PermissionErrorView(context, focusColorObservable, statusMessagesObservable, onGrantPermissions)

            pictureErrorView = ObservableTextView(context, statusMessagesObservable.map(StatusMessages::pictureErrorMessage))
                    .apply {
                        gravity = Gravity.CENTER
                    }

            addView(requestingPermissionsView, RelativeLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT))

            addView(permissionErrorView, RelativeLayout.LayoutParams(
                    layoutWidth,
                    MATCH_PARENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })

            addView(pictureErrorView, RelativeLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT))
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()

            // Disposing first prevents two live subscriptions if attach happens twice without a
            // detach. The subject replays the current state, so visibility is set at once.
            renderSubscription?.dispose()
            renderSubscription = cameraStateObservable.subscribe { cameraState ->
                when (cameraState) {
                    CameraState.REQUESTING_PERMISSIONS -> {
                        requestingPermissionsView.visibility = View.VISIBLE
                        permissionErrorView.visibility = View.GONE
                        pictureErrorView.visibility = View.GONE
                    }
                    CameraState.PERMISSION_ERROR -> {
                        requestingPermissionsView.visibility = View.GONE
                        permissionErrorView.visibility = View.VISIBLE
                        pictureErrorView.visibility = View.GONE
                    }
                    CameraState.PICTURE_ERROR -> {
                        requestingPermissionsView.visibility = View.GONE
                        permissionErrorView.visibility = View.GONE
                        pictureErrorView.visibility = View.VISIBLE
                    }
                    else -> {
                        requestingPermissionsView.visibility = View.GONE
                        permissionErrorView.visibility = View.GONE
                        pictureErrorView.visibility = View.GONE
                    }
                }
            }
        }

        // Ends the state subscription while detached, and the next attach subscribes again.
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()

            renderSubscription?.dispose()
            renderSubscription = null
        }


        // Centered vertical stack of a camera icon, a message of up to two lines and a grant
        // button. The button's background color follows focusColorObservable while the view is
        // attached, and a tap calls onGrantPermissions.
        class PermissionErrorView
        constructor(context: Context,
                              val focusColorObservable: Observable<Option<Interaction.Color>>,
                              statusMessagesObservable: Observable<StatusMessages>,
                              val onGrantPermissions: () -> Unit) : LinearLayout(context) {

            private val textMarginTop = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, 10f)
            private val textMarginBottom = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, 18f)
            private val buttonHorizMargin = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, 52f)
            // Kept as a float, unlike the other sizes, because it goes to setCornerRadius rather
            // than to layout params.
            private val buttonRadius = EnDrawUtil.dpToPx(context.resources.displayMetrics, 8f)
            private val iconDims = EnDrawUtil.dpToPxSize(context.resources.displayMetrics, 60f)
            private val icon: ImageView
            private val message: ObservableTextView
            private val grantButton: ObservableTextView
            private val grantButtonBackground: ColoredButtonBackground
            private var grantBackgroundSubscription: Disposable? = null

            init {
                icon = ImageView(context).apply {
                    setImageDrawable(EnDrawUtil.getDrawable(context.resources, R.drawable.vdom_ic_camera))
                }

                message = ObservableTextView(context, statusMessagesObservable.map(StatusMessages::permissionErrorMessage)).apply {
                    gravity = Gravity.CENTER
                    maxLines = 2
                    textSize = 14f
                }

                grantButtonBackground = ColoredButtonBackground(context).apply {
                    setCornerRadius(buttonRadius)
                }

                grantButton = ObservableTextView(context, statusMessagesObservable.map(StatusMessages::grantPermissionButtonText)).apply {
                    background = grantButtonBackground
                    setTextColor(EnDrawUtil.getColor(context.resources, R.color.enWhite))
                    textSize = 12f
                    gravity = Gravity.CENTER
                    setOnClickListener {
                        onGrantPermissions()
                    }
                }
                gravity = Gravity.CENTER
                orientation = VERTICAL

                addView(icon, LinearLayout.LayoutParams(
                        iconDims,
                        iconDims))

                addView(message, LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT).apply {
                    setMargins(0, textMarginTop, 0, textMarginBottom)
                })

                addView(grantButton, LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT).apply {
                    setMargins(buttonHorizMargin, 0, buttonHorizMargin, 0)
                })
            }

            override fun onAttachedToWindow() {
                super.onAttachedToWindow()
                grantBackgroundSubscription?.dispose()
                // A color is applied only when get() yields a non-null value; otherwise the
                // previous background color stays.
                grantBackgroundSubscription = focusColorObservable.subscribe { colorOption ->
                    colorOption.get()?.let { color ->
                        grantButtonBackground.setBackgroundColor(color)
                    }
                }
            }

            override fun onDetachedFromWindow() {
                super.onDetachedFromWindow()
                grantBackgroundSubscription?.dispose()
                grantBackgroundSubscription = null
            }
        }
    }


    /**
     * Shows the chosen picture scaled to fit, a selected checkmark overlay and a retake row along
     * the bottom; tapping the row calls onRetakePhoto.
     */
    private class StaticPhotoView constructor(context: Context, onRetakePhoto: () -> Unit) : FrameLayout(context) {
        private val staticImage: EnThumbnail
        private val highlight: View
        private val retakePhotoLayout: RetakePhotoLayout

        init {
            staticImage = EnThumbnail(context).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            }

            highlight = View(context).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                // The overlay drawable is set selected here and its selection is not changed
                // afterwards.
                background = ForegroundCheckmarkDrawable(context).apply {
                    setSelected(true)
                }
            }

            retakePhotoLayout = RetakePhotoLayout(context, onRetakePhoto).apply {
                layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM
                }
            }

            addView(staticImage)
            addView(highlight)
            addView(retakePhotoLayout)
        }

        /**
         * The render subscription calls this on every picture or state emission. Comparing with
         * the thumbnail's current picture avoids reloading the same image each time.
         */
        fun setPicture(picture: Picture) {
            if (picture != staticImage.picture) {
                staticImage.setPicture(picture, EnThumbnail.ThumbnailScale.contain)
            }
        }

        /**
         * Row of a white left arrow and an all-caps label, padded 12 dp horizontally and 16 dp
         * vertically, where the whole row is the click target.
         */
        private class RetakePhotoLayout constructor(context: Context, onRetakePhoto: () -> Unit) : LinearLayout(context) {
            init {
                isClickable = true
                orientation = LinearLayout.HORIZONTAL
                val verticalPadding = EnDrawUtil.dpToPx(context.resources.displayMetrics, 16f).toInt()
                val horizontalPadding = EnDrawUtil.dpToPx(context.resources.displayMetrics, 12f).toInt()
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

                val backArrow = ImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                    val arrowDrawable = EnDrawUtil.getDrawable(context.resources, MonochromeIcon.arrow_left.resourceId).also {
                        it.setColorFilter(PorterDuffColorFilter(
                                EnDrawUtil.getColor(context.resources, R.color.enWhite),
                                PorterDuff.Mode.SRC_ATOP))
                    }
                    setImageDrawable(arrowDrawable)
                }

                val retakePhotoLabel = TextView(context).apply {
                    // The label fills the rest of the row, centered vertically, with 8 dp of
                    // padding after the arrow.
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    setPadding(EnDrawUtil.dpToPx(context.resources.displayMetrics, 8f).toInt(), 0, 0, 0)
                    setAllCaps(true)
                    text = context.getString(R.string.input_retake_photo)
                    // COMPLEX_UNIT_PX is used because getDimension already returns pixels, and
                    // applying another unit would scale the size twice.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.textSuperDuperSmall))
                    setTextColor(EnDrawUtil.getColor(context.resources, R.color.enWhite))
                }

                setOnClickListener {
                    onRetakePhoto()
                }

                addView(backArrow)
                addView(retakePhotoLabel)
            }
        }
    }

    /**
     * Truncates toward zero, so height 601 with aspect 0.75 gives 450.75, stored as 450.
     */
    private fun widthFromHeightAndAspect(height: Int, aspect: Float): Int = (height * aspect).toInt()
}
