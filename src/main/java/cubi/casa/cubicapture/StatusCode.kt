/*
 * Lists every status the scanner can report, each bundling the integer handed to the client, a
 * human-readable message and a LogLevel. StatusUpdate.sendStatusUpdate(StatusCode) unpacks these
 * three properties. It passes the code and message to the event listener's onStatus and writes
 * them into the scan log as a LogEntry. That entry uses the level's string value and the time and
 * frame index from its StatusUpdateListener. Because each constant carries its own level, the log
 * severity is fixed here rather than chosen by the caller.
 */
package cubi.casa.cubicapture

/**
 * Status codes reported to the client, each with a message and a log level.
 * @property code The value of the code.
 */
enum class StatusCode(val code: Int, val message: String, val level: LogLevel) {
    /**
     * Codes are not contiguous and differ from the enum ordinals, so clients must match on code
     * rather than position; for example, INSUFFICIENT_LIGHT has ordinal 7 but code 8.
     */
    CORRECT_ORIENTATION(0, "Device turned to correct orientation.", LogLevel.INFO),
    STARTED_RECORDING(1, "Started recording.", LogLevel.INFO),
    FINISHED_RECORDING(2, "Finished recording.", LogLevel.INFO),
    NOT_ENOUGH_DATA(3, "Finished recording - Not enough data.", LogLevel.INFO),
    /**
     * This entry and SAVING_FINISHED both carry code 4, so a listener that looks only at the
     * integer sees the same value for both; only the message tells them apart.
     */
    SAVING_FINISHED_ZIPPING(4, "Saving of scan files finished. Beginning to zip files.", LogLevel.INFO),
    SAVING_FINISHED(4, "Saving of scan files finished.", LogLevel.INFO),
    CUBICAPTURE_FINISHED(5, "CubiCapture is finished. You can now finish your scanning Activity.", LogLevel.INFO),
    /**
     * The three tracking-failure entries are logged as WARNING, while TRACKING_AGAIN, which
     * follows recovery, is logged as INFO.
     */
    INSUFFICIENT_LIGHT(8, "ARCore TrackingFailureReason: INSUFFICIENT_LIGHT", LogLevel.WARNING),
    EXCESSIVE_MOTION(9, "ARCore TrackingFailureReason: EXCESSIVE_MOTION", LogLevel.WARNING),
    INSUFFICIENT_FEATURES(10, "ARCore TrackingFailureReason: INSUFFICIENT_FEATURES", LogLevel.WARNING),
    TRACKING_AGAIN(11, "ARCore TrackingState is TRACKING.", LogLevel.INFO),
    /**
     * This is one of exactly three ERROR entries, together with NOT_COMPATIBLE_WITH_ARCORE and
     * DEVICE_IS_TOO_HOT_TO_START_SCANNING; every other entry is INFO or WARNING.
     */
    CODEC_START_FAILED(12, "MediaFormat and MediaCodec failed to be configured and started.", LogLevel.ERROR),
    DEVICE_POSITION_SLIDING(13, "Device position is sliding in an unnatural manner.", LogLevel.INFO),
    WRONG_ORIENTATION_FOR_TOO_LONG(14, "The device was in the wrong orientation for too long.", LogLevel.INFO),
    CORRECT_ORIENTATION_REQUIRED_TO_START(16, "Device needs to be in correct orientation in order to start recording.", LogLevel.INFO),
    WRONG_ORIENTATION(17, "Device is in the wrong orientation.", LogLevel.WARNING),
    PLAYING_WARNING_SOUND(18, "Playing warning sound.", LogLevel.INFO),
    BACK_BUTTON_PRESS_CONFIRMED(19, "Back button press confirmed. You can now finish your scanning Activity.", LogLevel.INFO),
    TILTING_TOO_FAR_DOWN(21, "Tilting too far down.", LogLevel.WARNING),
    SCANNING_CEILING(22, "Scanning ceiling.", LogLevel.WARNING),
    TILT_ANGLE_OPTIMAL(23, "Tilt angle optimal.", LogLevel.INFO),
    TRACKING_PAUSED(24, "ARCore TrackingState is PAUSED.", LogLevel.WARNING),
    /**
     * Both sideways entries are WARNING, and NOT_SIDEWAYS_ANYMORE at INFO marks the end of the
     * warning.
     */
    SIDEWAYS_LEFT(25, "Walking sideways. Displaying turn left warning.", LogLevel.WARNING),
    SIDEWAYS_RIGHT(26, "Walking sideways. Displaying turn right warning.", LogLevel.WARNING),
    NOT_SIDEWAYS_ANYMORE(27, "Not walking sideways anymore.", LogLevel.INFO),
    NOT_ABLE_TO_START_TRACKING(28, "ARCore was unable to start tracking during the first five seconds.", LogLevel.INFO),
    HORIZONTAL_SCANNING(31, "Horizontal scanning.", LogLevel.WARNING),
    NOT_HORIZONTAL_ANYMORE(32, "Not scanning horizontally anymore.", LogLevel.INFO),
    /**
     * StatusUpdate forwards the message unchanged, so the text .zipScan(<scanFolderPath>) reaches
     * the listener and the log literally, with the placeholder not filled in.
     */
    ZIPPING_FAILED(51, "Zipping failed! You can try zipping again with .zipScan(<scanFolderPath>)", LogLevel.INFO),
    INCORRECT_POSITION_VALUES(66, "Unable to get correct values for the device's position.", LogLevel.INFO),
    LOCATION_SERVICES_OFF(67, "Location Services are off.", LogLevel.INFO),
    LOCATION_SERVICES_STILL_OFF(68, "Not able to get true north because Location Services were still off once recording was started.", LogLevel.INFO),
    TRUE_NORTH_LOW_ACCURACY(69, "Sensor is reporting true north data with low or unreliable accuracy. Not saving these true north values.", LogLevel.INFO),
    /**
     * Thermal codes run consecutively from 70 to 76, and their level rises from INFO for nominal
     * through moderate to WARNING for severe and above.
     */
    THERMAL_NOMINAL(70, "Thermal state nominal", LogLevel.INFO),
    THERMAL_LIGHT(71, "Thermal state light", LogLevel.INFO),
    THERMAL_MODERATE(72, "Thermal state moderate", LogLevel.INFO),
    THERMAL_SEVERE(73, "Thermal state severe", LogLevel.WARNING),
    THERMAL_CRITICAL(74, "Thermal state critical", LogLevel.WARNING),
    THERMAL_EMERGENCY(75, "Thermal state emergency", LogLevel.WARNING),
    THERMAL_SHUTDOWN(76, "Thermal state shutdown", LogLevel.WARNING),
    OUT_OF_STORAGE(79, "Device ran out of storage space.", LogLevel.INFO),
    /**
     * TOO_CLOSE and SCAN_RANGE_NORMAL show and hide the same proximity warning, and
     * TOO_FAST_ROTATIONS pairs with NOT_MOVING_TOO_FAST_ANYMORE in the same way.
     */
    TOO_CLOSE(85, "Scanning too close. Showing proximity warning.", LogLevel.INFO),
    TOO_FAST_ROTATIONS(87, "Too fast rotations. Showing fast movement warning.", LogLevel.INFO),
    SCAN_RANGE_NORMAL(88, "Scan range normal. Hiding proximity warning.", LogLevel.INFO),
    NOT_MOVING_TOO_FAST_ANYMORE(89, "Not moving too fast anymore.", LogLevel.INFO),
    NO_GYROSCOPE(92, "Gyroscope sensor not available. Not able to detect fast movements.", LogLevel.INFO),
    ROTATION_VECTOR_NOT_SUPPORTED(94, "Rotation vector sensor is not supported. Using accelerometer and magnetometer instead.", LogLevel.INFO),
    SESSION_INITIALIZING(100, "ARCore session is initializing", LogLevel.INFO),
    SESSION_INITIALIZED(101, "ARCore session is initialized", LogLevel.INFO),
    NOT_INITIALIZED_YET(102, "ARCore session has to be initialized first in order to start recording.", LogLevel.INFO),
    NOT_COMPATIBLE_WITH_ARCORE(106, "Device is not compatible with ARCore.", LogLevel.ERROR),
    DEVICE_IS_TOO_HOT_TO_START_SCANNING(107, "Device is too hot to start scanning.", LogLevel.ERROR),
    DEVICE_POSITION_JUMPED(116, "Device position jumped in an unnatural manner.", LogLevel.INFO),
    CAMERA_NOT_GRANTED(120, "CAMERA permission is not granted.", LogLevel.INFO),
    LAUNCHING_APP_SETTINGS_CAMERA(121, "Launching application settings to grant CAMERA permission.", LogLevel.INFO),
    REQUESTING_CAMERA(122, "Requesting CAMERA permission.", LogLevel.INFO),
    CAMERA_GRANTED(123, "User granted CAMERA permission.", LogLevel.INFO),
    CAMERA_DENIED(124, "User denied CAMERA permission.", LogLevel.INFO)
}
