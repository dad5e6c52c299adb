package cubi.casa.cubicapture

/**
 * The possible events that can be breached during the scanning process
 */
enum class EventType {
	/* If the camera is moving too fast */
	EXCESS_MOTION,
	/* If there is insufficient lighting or insufficient features in image */
	INSUFFICIENT_LIGHTING_OR_FEATURES,
	/* If the device is pointing sideways to the ground instead of downwards */
	SIDEWAYS_WALK,
	/* If the device is pointing downs to the floor */
	FLOOR_SCANNING,
	/* If the device is pointing up to the ceiling */
	CEILING_SCANNING,
	/* If the device is parallel to the horizon */
	HORIZONTAL_SCANNING,
	/* If the device is not held in a valid orientation */
	WRONG_ORIENTATION,
	/* If the user is rotating too fast */
	FAST_ROTATION,
	/* If the user is too close to the surroundings */
	PROXIMITY_CLOSE,
	/* If the user is too far from the surroundings */
	PROXIMITY_FAR,
}
