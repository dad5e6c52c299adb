/*
 * Wraps an Android VideoView in a RelativeLayout and drives it from JSON: "video" sets the
 * playback source and "state" selects stopped, playing or paused. State flows both ways. A new
 * rendered state runs the matching PlayingState action on the layout, and the VideoView overrides
 * and completion listener report native changes back through updateFromNative. Whenever a source
 * is loaded, the view seeks to 1 ms. Player errors are logged to telemetry and left unhandled.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.VideoView

import com.jalriro.JalriroApp
import com.jalriro.model.Video
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.videoJsonDecoder
import com.jalriro.util.Equalizer

import org.json.JSONObject

class VideoPlayerPrimitive(orchestrator: Orchestrator) : Primitive() {

    override val rootView: View

    private val root = VideoFrameLayout(orchestrator.context)
    /**
     * Starts as stopped. When the rendered state changes, the lambda runs that state's invoke on
     * the layout.
     */
    private val stateRecon = OnValueChangeReconciliation(
            "state", "onStateChange", PlayingState.codec, PlayingState.stopped) {
        it.invoke(root)
    }

    private val recons = CompositeReconciliation(
            ImperativeReconciliation(
                    AtKeyReconciler("video", ValueReconciler(videoJsonDecoder, Video(null as JSONObject?))),
                    { root.video = it }
            ),
            stateRecon
    )

    init {
        rootView = root
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        recons.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        recons.recycle()
        // This calls the overridden stopPlayback, so stopped is also reported through stateRecon.
        root.videoView.stopPlayback()
    }

    private inner class VideoFrameLayout(context: Context) : RelativeLayout(context) {

        /**
         * VideoView is not a ViewGroup, so the addView in this init resolves to the enclosing
         * layout. The player therefore adds itself to the layout, centered and filling it.
         */
        val videoView = object : VideoView(context) {
            init {
                addView(this, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).also { it.addRule(RelativeLayout.CENTER_IN_PARENT) })
                setMediaController(MediaController(context))
                // Natural end of playback is reported as stopped, so a later "playing" state
                // counts as a change again.
                setOnCompletionListener { stateRecon.updateFromNative(PlayingState.stopped) }
                setOnErrorListener { _, what, extra ->
                    val whatStr = when (what) {
                        MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "SERVER_DIED"
                        MediaPlayer.MEDIA_ERROR_UNKNOWN -> "UNKNOWN"
                        else -> "Unknown error: $what"
                    }
                    val extraStr = when (extra) {
                        MediaPlayer.MEDIA_ERROR_IO -> "IO"
                        MediaPlayer.MEDIA_ERROR_MALFORMED -> "MALFORMED"
                        systemError -> "SYSTEM"
                        MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "TIMED_OUT"
                        MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "UNSUPPORTED"
                        else -> "Unknown code: $extra"
                    }
                    // Each error is logged with both codes turned into names, or into "Unknown …"
                    // text for values not listed.
                    JalriroApp.singleton.telemetry.logError("AndroidVideoPlayer",
                            "MediaPlayerError: $whatStr : $extraStr", Error("VideoPlayer Error"))
                    // Returning false marks the error as unhandled, so MediaPlayer also calls the
                    // completion listener, which reports stopped.
                    false
                }
            }

            override fun start() {
                // Each playback override reports its state before delegating, so stateRecon stays
                // in step even when the MediaController, not a render, starts, pauses or stops
                // playback.
                stateRecon.updateFromNative(PlayingState.playing)
                super.start()
            }

            override fun stopPlayback() {
                stateRecon.updateFromNative(PlayingState.stopped)
                super.stopPlayback()
            }

            override fun pause() {
                stateRecon.updateFromNative(PlayingState.paused)
                super.pause()
            }

            override fun onAttachedToWindow() {
                // Seeks to 1 ms every time the view is attached to a window, before the default
                // attach work runs.
                seekTo(1)
                super.onAttachedToWindow()
            }
        }

        var video: Video? = null
            set(value) {
                // Equal videos are ignored, so re-rendering the same video does not reload it. A
                // null or uri-less video is stored but leaves the current source loaded.
                if (!Equalizer.equals(field, value)) {
                    field = value
                    if (value != null) {
                        value.uri?.let {
                            videoView.setVideoPath(it.toString())
                            videoView.seekTo(1)
                        }
                    }
                }
            }
    }

    private enum class PlayingState {
        stopped {
            override fun invoke(view: VideoFrameLayout) {
                // This goes through the overridden stopPlayback, which reports stopped back to
                // stateRecon again.
                view.videoView.stopPlayback()
                // Stopping releases the player, so the current path is loaded again to allow a
                // later start.
                view.video?.uri?.let {
                    view.videoView.setVideoPath(it.toString())
                    view.videoView.seekTo(1)
                }
            }
        },
        playing {
            override fun invoke(view: VideoFrameLayout) = view.videoView.start()
        },
        paused {
            override fun invoke(view: VideoFrameLayout) = view.videoView.pause()
        };

        abstract fun invoke(view: VideoFrameLayout)

        companion object {
            // States are encoded by enum name and decoded with valueOf. A string that is not
            // exactly stopped, playing or paused throws IllegalArgumentException, and a non-string
            // value throws ClassCastException.
            val codec = object : JsonCodec<PlayingState> {
                override fun encode(content: PlayingState) = content.toString()
                override fun decode(json: Any?) = PlayingState.valueOf(json as String)
            }
        }
    }

    companion object {
        val systemError = MediaPlayer.MEDIA_ERROR_SYSTEM
    }
}
