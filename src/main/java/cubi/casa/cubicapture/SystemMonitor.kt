package cubi.casa.cubicapture

import java.io.File

/**
 * Monitors system components and checks for critical or important changes.
 *
 * Attention: This class is not thread safe.
 */
class SystemMonitor {

	val lowStorageMinutesInfoThreshold = 10
	/**
	 * -1 means nothing has been reported yet, so the first call always reports.
	 */
	private var previouslyReportedMinutes = -1

	fun getAvailableStorageMinutes(allScansFolder: File, framesCaptured: Int): Int {
		// Get the amount of bytes that are used
		val bytesPerFrame = 25000
		val usedBytes = framesCaptured * bytesPerFrame
		// Get amount of free bytes
		val availableMemory = allScansFolder.usableSpace - usedBytes
		// Roughly 31 MB of storage per minute of scanning
		val availableStorageMinutes = (availableMemory / 31000000).toInt()
		// Negative results are clamped to 0. For example, 3.1 GB usable with no frames gives 100
		// minutes.
		return Math.max(availableStorageMinutes, 0)
	}

	fun shouldReportAvailableStorage(currentMinutes: Int): Boolean {
		val should = shouldUpdateStorageMinutes(currentMinutes, previouslyReportedMinutes)
		if (should) previouslyReportedMinutes = currentMinutes
		return should
	}

	private fun shouldUpdateStorageMinutes(current: Int, previous: Int): Boolean {
		// A drop is reported only once it reaches a step size: 1 below 5 minutes, 2 below 10, 3
		// below 20, otherwise 5. For example, going from 30 to 26 is not reported, but 25 is. A
		// rise is never reported.
		if (previous == -1) return true
		if (current == previous) return false

		val diff = previous - current
		val should = when (current) {
			in 0 until 5 -> diff < 1
			in 5 until 10 -> diff < 2
			in 10 until 20 -> diff < 3
			in 20..Int.MAX_VALUE -> diff < 5
			else -> true
		}
		return !should
	}
}
