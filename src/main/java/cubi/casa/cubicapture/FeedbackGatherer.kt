/*
 * Collects warning intervals over a scan and writes them to a JSON file. Each event type has at
 * most one open event. startEvent opens it only while recording is true, and endEvent stamps the
 * end frame and moves it into the finished list, so that list is ordered by end, not by start.
 * writeFeedbackJson streams the duration and that list to feedback.json in the scan folder.
 */
package cubi.casa.cubicapture

import android.util.Log
import com.google.gson.Gson
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter

/**
 * This class is responsible for storing the feedback/warning events during the whole scanning process
 */
class FeedbackGatherer {
	private var events: MutableList<FeedbackEvent> = mutableListOf()

	/**
	 * Holds the open event for each type, or null when none is pending; endEvent clears it.
	 */
	private var excessMotionEvent: FeedbackEvent? = null
	private var insufficientEvent: FeedbackEvent? = null
	private var sidewaysWalkEvent: FeedbackEvent? = null
	private var floorScanningEvent: FeedbackEvent? = null
	private var ceilingScanningEvent: FeedbackEvent? = null
	private var horizontalScanningEvent: FeedbackEvent? = null
	private var wrongOrientationEvent: FeedbackEvent? = null
	private var fastRotationEvent: FeedbackEvent? = null
	private var tooCloseEvent: FeedbackEvent? = null
	private var tooFarEvent: FeedbackEvent? = null

	/**
	 * Gates only startEvent, so events already open can still be ended after it turns false.
	 */
	var recording = false

	/* Start an event */
	fun startEvent(eventType: EventType, frameIndex: Int) {
		if(!recording) return

		val event = FeedbackEvent(eventType, frameIndex)

		// The elvis keeps an already open event, so repeated starts keep the earliest frame; for
		// example, starts at 5 and 8 followed by an end at 12 yield one event from 5 to 12.
		when (event.type) {
			EventType.EXCESS_MOTION ->
				excessMotionEvent = excessMotionEvent ?: event
			EventType.INSUFFICIENT_LIGHTING_OR_FEATURES ->
				insufficientEvent = insufficientEvent ?: event
			EventType.SIDEWAYS_WALK ->
				sidewaysWalkEvent = sidewaysWalkEvent ?: event
			EventType.FLOOR_SCANNING ->
				floorScanningEvent = floorScanningEvent ?: event
			EventType.CEILING_SCANNING ->
				ceilingScanningEvent = ceilingScanningEvent ?: event
			EventType.HORIZONTAL_SCANNING ->
				horizontalScanningEvent = horizontalScanningEvent ?: event
			EventType.WRONG_ORIENTATION ->
				wrongOrientationEvent = wrongOrientationEvent ?: event
			EventType.FAST_ROTATION ->
				fastRotationEvent = fastRotationEvent ?: event
			EventType.PROXIMITY_CLOSE ->
				tooCloseEvent = tooCloseEvent ?: event
			EventType.PROXIMITY_FAR ->
				tooFarEvent = tooFarEvent ?: event
		}
	}

	/* End an event */
	fun endEvent(type: EventType, endFrame: Int) {
		// Ending a type with no open event adds nothing, since add returns on null.
		when (type) {
			EventType.EXCESS_MOTION -> {
				add(excessMotionEvent, endFrame)
				excessMotionEvent = null
			}
			EventType.INSUFFICIENT_LIGHTING_OR_FEATURES -> {
				add(insufficientEvent, endFrame)
				insufficientEvent = null
			}
			EventType.SIDEWAYS_WALK -> {
				add(sidewaysWalkEvent, endFrame)
				sidewaysWalkEvent = null
			}
			EventType.FLOOR_SCANNING -> {
				add(floorScanningEvent, endFrame)
				floorScanningEvent = null
			}
			EventType.CEILING_SCANNING -> {
				add(ceilingScanningEvent, endFrame)
				ceilingScanningEvent = null
			}
			EventType.HORIZONTAL_SCANNING -> {
				add(horizontalScanningEvent, endFrame)
				horizontalScanningEvent = null
			}
			EventType.WRONG_ORIENTATION -> {
				add(wrongOrientationEvent, endFrame)
				wrongOrientationEvent = null
			}
			EventType.FAST_ROTATION -> {
				add(fastRotationEvent, endFrame)
				fastRotationEvent = null
			}
			EventType.PROXIMITY_CLOSE -> {
				add(tooCloseEvent, endFrame)
				tooCloseEvent = null
			}
			EventType.PROXIMITY_FAR -> {
				add(tooFarEvent, endFrame)
				tooFarEvent = null
			}
		}
	}

	/* Get all recorded events, or null if there are none */
	fun getEvents(): List<FeedbackEvent>? {
		// Returns the internal list itself when it is non-empty.
		return if(events.isEmpty()) null else events
	}

	private fun add(event: FeedbackEvent?, endFrame: Int) {
		if(event == null) return
		event.endFrame = endFrame
		events.add(event)
	}

	@Throws(FileNotFoundException::class)
	fun writeFeedbackJson(scanFolder: File?, duration: Int, callback: (String) -> Unit) {
		val file = File("$scanFolder/feedback.json")
		// Opening the stream can throw FileNotFoundException, which goes to the caller rather than
		// to the callback.
		val out = FileOutputStream(file)

		val gson = Gson()
		try {
			val writer = JsonWriter(OutputStreamWriter(out, "UTF-8"))
			writer.setIndent("  ")
			writer.beginObject()
			/* Duration */
			writer.name("duration").value(duration)
			/* Events */
			writer.name("events")
			writer.beginArray()
			for(event in events) {
				// Gson writes the enum by name under the SerializedName keys, giving entries like
				// {"type":"EXCESS_MOTION","startFrame":3,"endFrame":9}.
				gson.toJson(event, FeedbackEvent::class.java, writer)
			}
			writer.endArray()
			writer.endObject()
			writer.close()
		} catch (ioEx: IOException) {
			// On a write failure the stream is closed quietly and the stack trace is passed to the
			// callback, which is never called on success.
			try {
				out.close()
			} catch (closeEx: IOException) {
			}
			val exception = Log.getStackTraceString(ioEx)
			callback(exception)
		}
	}
}
