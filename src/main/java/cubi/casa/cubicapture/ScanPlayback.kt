/*
 * Replays a scan folder in a fragment. setScanFolder reads feedback.json into feedbackEvents and
 * totalFrames, and showScan turns these into the timeline, the seek bar, the event lists and a
 * prepared MediaPlayer. showScan runs from both setScanFolder and onViewCreated, and only the
 * later of the two finds both a binding and a folder. While playing, a ticker reads the player's
 * position every 100 ms, and showFrame syncs the seek bar, the texts and the active events to it.
 * The surface and the player can appear in either order; surfaceReady covers both.
 */
package cubi.casa.cubicapture

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cubi.casa.cubicapture.databinding.ActiveEventLayoutBinding
import cubi.casa.cubicapture.databinding.ScanEventLayoutBinding
import cubi.casa.cubicapture.databinding.ScanPlaybackLayoutBinding
import java.io.File
import org.json.JSONObject

/**
 * Replays a saved scan: its video.mp4 with the feedback events of feedback.json on a timeline and
 * in a list. The video holds one frame per 100 ms, so frame n plays at n * 100 ms.
 */
class ScanPlayback : Fragment(), SurfaceHolder.Callback, ScanEventListener {
    /**
     * Converts between frames and milliseconds, so frame 37 plays at 3700 ms.
     */
    private val frameMillis = 100
    /**
     * Rewind and forward move 50 frames, which is 5 seconds.
     */
    private val skipFrames = 50
    /**
     * Index 1 is normal speed, which matches the spinner's starting selection.
     */
    private val speeds = floatArrayOf(0.5f, 1f, 2f, 4f)

    private var _binding: ScanPlaybackLayoutBinding? = null
    private var listener: ScanPlaybackListener? = null
    private var scanFolder: File? = null
    private var feedbackEvents: List<FeedbackEvent> = emptyList()
    private var events: List<ScanEvent> = emptyList()
    private var totalFrames = 0
    private var player: MediaPlayer? = null
    private var surfaceReady = false
    private var playing = false
    private var speed = 1f
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posts itself again every 100 ms until setPlaying(false) or onDestroyView removes it; for
     * example, a position of 4250 ms shows frame 42.
     */
    private val ticker = object : Runnable {
        override fun run() {
            player?.let { showFrame(it.currentPosition / frameMillis) }
            handler.postDelayed(this, frameMillis.toLong())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement ScanPlaybackListener, and then play changes are
        // not reported.
        listener = context as? ScanPlaybackListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScanPlaybackLayoutBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = _binding ?: return
        binding.surfaceView.holder.addCallback(this)
        binding.eventsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.activeEventsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.backButton.setOnClickListener { activity?.onBackPressed() }
        binding.playButton.setOnClickListener { setPlaying(!playing) }
        // seekToFrame clamps the target, so rewinding at frame 20 goes to frame 0, not -30.
        binding.rewindButton.setOnClickListener { seekToFrame(currentFrame() - skipFrames) }
        binding.forwardButton.setOnClickListener { seekToFrame(currentFrame() + skipFrames) }
        binding.previousButton.setOnClickListener {
            // Events are sorted by start frame, so this picks the nearest earlier start; because
            // the test is strict, standing on an event's start goes to the one before it.
            events.lastOrNull { it.startFrame < currentFrame() }?.let { seekToFrame(it.startFrame) }
        }
        binding.nextButton.setOnClickListener {
            events.firstOrNull { it.startFrame > currentFrame() }?.let { seekToFrame(it.startFrame) }
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // showFrame sets the progress itself, and the fromUser check keeps that from
                // seeking again.
                if (fromUser) seekToFrame(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Gives labels such as 0.5 for 0.5f and 2 for 2f, while 1f uses the normal-speed text.
        val labels = speeds.map {
            if (it == 1f) getString(R.string.cc_playback_normal_speed_text)
            else getString(R.string.cc_playback_speed_text, if (it < 1f) it.toString() else it.toInt().toString())
        }
        binding.speedSpinner.adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_dropdown_item, labels)
        binding.speedSpinner.setSelection(1)
        binding.speedSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                // A paused player gets the new speed from setPlaying(true) when play resumes.
                speed = speeds[position]
                _binding?.spinnerText?.text = labels[position]
                if (playing) applySpeed()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        showScan()
    }

    override fun onPause() {
        super.onPause()
        setPlaying(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ticker and frees the player; with _binding null, later calls return early.
        handler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        playing = false
        _binding = null
    }

    /**
     * Loads the scan in [folder]; false when it lacks the video or the feedback file.
     */
    fun setScanFolder(folder: File): Boolean {
        val feedbackFile = File(folder, "feedback.json")
        // Returns false without touching the current scan.
        if (!File(folder, "video.mp4").isFile || !feedbackFile.isFile) return false
        // Malformed JSON throws JSONException out of this method.
        val feedback = JSONObject(feedbackFile.readText())
        val items = feedback.optJSONArray("events")
        // Types with no matching EventType name are dropped, a missing startFrame throws, and
        // endFrame defaults to startFrame, so {"type":"EXCESS_MOTION","startFrame":12} becomes an
        // event spanning frames 12 to 12.
        feedbackEvents = (0 until (items?.length() ?: 0)).mapNotNull { i ->
            val item = items!!.getJSONObject(i)
            val type = EventType.values().firstOrNull { it.name == item.optString("type") } ?: return@mapNotNull null
            val startFrame = item.getInt("startFrame")
            FeedbackEvent(type, startFrame, item.optInt("endFrame", startFrame))
        }
        // Counted in frames (0 when missing); it is both the seek bar's maximum and the upper
        // bound for seeks.
        totalFrames = feedback.optInt("duration")
        scanFolder = folder
        // Does nothing yet when the view is not created; onViewCreated calls it again later.
        showScan()
        return true
    }

    override fun onScanEventClick(event: ScanEvent, position: Int) {
        seekToFrame(event.startFrame)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        // When the player does not exist yet, showScan attaches this surface once it makes one.
        player?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        player?.setDisplay(null)
    }

    private fun showScan() {
        val binding = _binding ?: return
        val folder = scanFolder ?: return
        // PROXIMITY_FAR has no playback name and so never shows; a null endFrame falls back to the
        // start frame.
        events = feedbackEvents.mapNotNull { event ->
            event.type.playbackNameResId()?.let {
                ScanEvent(getString(it), event.startFrame, event.endFrame ?: event.startFrame, PlaybackEventType.WARNING)
            }
        }.sortedWith(ScanEventStartFrameComparator())
        binding.templateText.text = folder.name
        binding.scanTimeline.drawChapters(events, totalFrames, requireContext())
        binding.seekBar.max = totalFrames
        binding.eventsRecyclerView.adapter = EventAdapter(events, false)
        binding.activeEventsRecyclerView.adapter = EventAdapter(emptyList(), true)
        // Stops playback and the ticker on the old player before it is released.
        setPlaying(false)
        player?.release()
        player = MediaPlayer().apply {
            setDataSource(File(folder, "video.mp4").path)
            if (surfaceReady) setDisplay(binding.surfaceView.holder)
            setOnCompletionListener { setPlaying(false) }
            // prepare() runs synchronously, so the player can be sought and started when showScan
            // returns.
            prepare()
        }
        showFrame(0)
    }

    private fun setPlaying(play: Boolean) {
        val player = player ?: return
        // Doing nothing when the state is unchanged keeps the ticker from being posted twice.
        if (play == playing) return
        playing = play
        if (play) {
            applySpeed()
            player.start()
            handler.post(ticker)
        } else {
            // After the video completes the player is no longer playing, and pause is skipped.
            if (player.isPlaying) player.pause()
            handler.removeCallbacks(ticker)
        }
        _binding?.playButton?.setImageResource(if (play) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        listener?.onIsPlayingChanged(play)
    }

    private fun applySpeed() {
        player?.playbackParams = PlaybackParams().setSpeed(speed)
    }

    /**
     * Integer division rounds down, so 4250 ms is frame 42.
     */
    private fun currentFrame(): Int = (player?.currentPosition ?: 0) / frameMillis

    private fun seekToFrame(frame: Int) {
        // With 100 frames in total, a request for frame 120 seeks to frame 100, which is 10000 ms.
        val target = frame.coerceIn(0, totalFrames)
        player?.seekTo(target * frameMillis)
        showFrame(target)
    }

    private fun showFrame(frame: Int) {
        val binding = _binding ?: return
        binding.seekBar.progress = frame
        binding.frameNumberText.text = getString(R.string.cc_playback_frame_text, frame, totalFrames)
        binding.timeText.text = getString(
            R.string.cc_playback_time_text, formatTime(frame * frameMillis), formatTime(totalFrames * frameMillis)
        )
        // The range is inclusive, so an event over frames 10 to 15 is active at both 10 and 15.
        val active = events.filter { frame in it.startFrame..it.endFrame }
        val activeAdapter = binding.activeEventsRecyclerView.adapter as EventAdapter
        // Lists compare element by element, and the elements come from events, so an unchanged set
        // skips the rebind and the scroll.
        if (active != activeAdapter.items) {
            activeAdapter.items = active
            activeAdapter.notifyDataSetChanged()
            // When no event is active, this return leaves showFrame with the active list emptied
            // and no scroll.
            val index = events.indexOf(active.firstOrNull() ?: return)
            binding.eventsRecyclerView.layoutManager?.startSmoothScroll(
                ScanPlaybackScroller(binding.root.context).apply { targetPosition = index }
            )
        }
    }

    /**
     * Minutes are not capped, so 125000 ms reads 2:05.
     */
    private fun formatTime(millis: Int): String = "%d:%02d".format(millis / 60_000, millis / 1000 % 60)

    private fun EventType.playbackNameResId(): Int? = when (this) {
        EventType.EXCESS_MOTION -> R.string.cc_playback_excessive_motion
        EventType.INSUFFICIENT_LIGHTING_OR_FEATURES -> R.string.cc_playback_insufficient
        EventType.SIDEWAYS_WALK -> R.string.cc_playback_sideways
        EventType.FLOOR_SCANNING -> R.string.cc_playback_floor
        EventType.CEILING_SCANNING -> R.string.cc_playback_ceiling
        EventType.HORIZONTAL_SCANNING -> R.string.cc_playback_horizontal
        EventType.WRONG_ORIENTATION -> R.string.cc_playback_wrong_orientation
        EventType.FAST_ROTATION -> R.string.cc_playback_fast_rotation
        EventType.PROXIMITY_CLOSE -> R.string.cc_playback_too_close
        EventType.PROXIMITY_FAR -> null
    }

    /**
     * The same class serves both lists; active picks the layout and whether rows show a time and
     * take clicks.
     */
    private inner class EventAdapter(var items: List<ScanEvent>, private val active: Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = if (active) ActiveEventLayoutBinding.inflate(inflater, parent, false).root
            else ScanEventLayoutBinding.inflate(inflater, parent, false).root
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val event = items[position]
            if (active) {
                ActiveEventLayoutBinding.bind(holder.itemView).nameText.text = event.name
            } else {
                val binding = ScanEventLayoutBinding.bind(holder.itemView)
                binding.nameText.text = event.name
                binding.timeText.text = formatTime(event.startFrame * frameMillis)
                // The position is read when the row is clicked, not when it is bound.
                binding.root.setOnClickListener { onScanEventClick(event, holder.adapterPosition) }
            }
        }
    }
}
