package cubi.casa.cubicapture

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import kotlin.math.abs

class OrientationDetection {
	private var wrongOrientationFrames = 0
	private var orientation = Orientation.UNKNOWN

	// When this many consecutive frames have an invalid orientation, stop this scan
	private val wrongOrientationFramesAbortThreshold = 300

	var lastKnownOrientation = Orientation.PORTRAIT
		private set

	fun getOrientation(frame: Frame, callback: (Orientation, Orientation, Boolean) -> Unit) {
		// Captured before updating so the callback receives the before and after pair.
		val previousOrientation = orientation

		updateOrientation(frame)

		// Frames without tracking give UNKNOWN but keep the last known orientation.
		if (orientation != Orientation.UNKNOWN) {
			lastKnownOrientation = orientation
		}

		// Uses == rather than >=, so cancel is true only on exactly the 300th consecutive invalid
		// frame and the callback never repeats it on later frames.
		val cancel = if (orientation.isValidOrientation()) {
			wrongOrientationFrames = 0
			false
		} else ++wrongOrientationFrames == wrongOrientationFramesAbortThreshold

		callback(previousOrientation, orientation, cancel)
	}

	private fun updateOrientation(frame: Frame) {
		if (frame.camera.trackingState != TrackingState.TRACKING) {
			orientation = Orientation.UNKNOWN
			return
		}

		// Calculate orientation as angles from quaternion
		val quaternion = frame.camera.pose.rotationQuaternion
		val angles = getAngles(quaternion)

		// Perform calculations in degrees
		// Shift the pitch by 90 degrees towards zero to get the angle in relation to the upright orientation
		val pitch = angles[0] * 180 / Math.PI
		val roll = angles[1] * 180 / Math.PI
		// Example: a pitch of 80 becomes -10 and a pitch of -100 becomes -10, both measured from
		// upright.
		val adjustedPitch = pitch + if (pitch >= 0) -90 else 90

		val absoluteRoll = abs(roll)
		val absoluteAdjustedPitch = abs(adjustedPitch)

		orientation = when {
			// A large roll, or a roll exceeding the adjusted pitch, means the phone is held upright
			absoluteRoll > 45 || absoluteRoll > absoluteAdjustedPitch ->
				if (roll < 0) Orientation.PORTRAIT else Orientation.UPSIDE_DOWN

			// Otherwise the phone is held sideways and the pitch decides the landscape direction
			pitch in -90.0..90.0 -> Orientation.LANDSCAPE
			else -> Orientation.REVERSE_LANDSCAPE
		}
	}
}
