package com.jalriro.page.vdom.primitive

import com.ricoh360.thetaclient.ThetaRepository

private const val TAG = "MediaCaptureThreeSixtyPrimitive"
private const val CONNECT_FAIL_OTHER = "Other"
private const val CONNECT_FAIL_NOTCONNECTED = "NotConnected"
private const val BATTERY_SCALE = 100.0
private const val THETA_CONNECT_TIMEOUT = 5000L

/**
 * Clamps into the enum's range: zero or negative gives DELAY_OFF and anything above 10 gives
 * DELAY_10, so 15 maps to DELAY_10.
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
 * Same clamping as singleDelayFromInt: -3 gives INTERVAL_0 and 42 gives INTERVAL_10.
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
 * Starting camera mode, built in TIMESHIFT with every numeric setting at 5.
 */
private val initial360CameraMode = MediaCaptureThreeSixtyPrimitive.ThreeSixtyCameraMode(ThreeSixtyShootingMode.TIMESHIFT, 5, 5, 5)
