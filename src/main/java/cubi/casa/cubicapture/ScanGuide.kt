/*
 * Defines every on-screen scan guidance message as an enum constant. Each constant carries its
 * display style (ScanGuideType), its icon, title and info resources, and optional behaviour: a
 * warning sound, a rotation in degrees, and an auto-removal delay. It also carries a mutable
 * infoNumber and onButtonClick handler. The constants fall into full-screen warnings, top
 * warnings, top info messages and a camera-permission warning. scanGuidePriority maps each
 * constant to a ScanGuidePriority group, and priority exposes that group as an integer. Because
 * infoNumber and onButtonClick are vars on enum singletons, one value is shared by every user of a
 * constant and stays until it is overwritten.
 */
package cubi.casa.cubicapture

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cubi.casa.cubicapture.ScanGuidePriority.*

enum class ScanGuide(
    val type: ScanGuideType = ScanGuideType.TOP_WARNING,
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int,
    @StringRes val infoResId: Int,
    val playWarningSound: Boolean = false,
    val scanGuideRotation: Float = 0f,
    val removeAfterDelayMillis: Long? = null,
    var infoNumber: Int? = null,
    var onButtonClick: (() -> Unit)? = null
) {
    /**
     * FULLSCREEN WARNINGS
     */
    ROTATE_YOUR_DEVICE_90(
        type = ScanGuideType.FULLSCREEN_WARNING,
        iconResId = R.drawable.cc_icon_rotate_device_90,
        titleResId = R.string.cc_guide_rotate_title,
        infoResId = R.string.cc_guide_rotate_info,
        scanGuideRotation = 90f
    ),
    ROTATE_YOUR_DEVICE_180(
        type = ScanGuideType.FULLSCREEN_WARNING,
        iconResId = R.drawable.cc_icon_rotate_device_180,
        titleResId = R.string.cc_guide_rotate_title,
        infoResId = R.string.cc_guide_rotate_info,
        scanGuideRotation = 180f
    ),
    ROTATE_YOUR_DEVICE_270(
        type = ScanGuideType.FULLSCREEN_WARNING,
        iconResId = R.drawable.cc_icon_rotate_device_270,
        titleResId = R.string.cc_guide_rotate_title,
        infoResId = R.string.cc_guide_rotate_info,
        scanGuideRotation = 270f
    ),

    /**
     * TOP WARNINGS
     */
    EXCESSIVE_MOTION(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_excessive_motion,
        titleResId = R.string.cc_tracking_excessive_motion_title,
        playWarningSound = true,
        infoResId = R.string.cc_tracking_excessive_motion_info
    ),
    INSUFFICIENT_LIGHTING(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_insufficient_lighting,
        titleResId = R.string.cc_tracking_insufficient_lighting_title,
        playWarningSound = true,
        infoResId = R.string.cc_tracking_insufficient_lighting_info
    ),
    INSUFFICIENT_FEATURES(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_insufficient_features,
        titleResId = R.string.cc_tracking_insufficient_features_title,
        playWarningSound = true,
        infoResId = R.string.cc_tracking_insufficient_features_info
    ),
    RAISE_THE_DEVICE(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_raise_device,
        titleResId = R.string.cc_guide_raise_device_title,
        infoResId = R.string.cc_guide_raise_device_info,
    ),
    CEILING(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_raise_device,
        titleResId = R.string.cc_guide_ceiling_title,
        infoResId = R.string.cc_guide_ceiling_info,
    ),
    HORIZONTAL(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_raise_device,
        titleResId = R.string.cc_guide_horizontal_title,
        infoResId = R.string.cc_guide_horizontal_info,
    ),
    TURN_LEFT(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_turn_left,
        titleResId = R.string.cc_guide_sideways_title,
        infoResId = R.string.cc_guide_sideways_left_info
    ),
    TURN_RIGHT(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_turn_right,
        titleResId = R.string.cc_guide_sideways_title,
        infoResId = R.string.cc_guide_sideways_right_info
    ),
    FAST_ROTATION(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_fast_rotation,
        titleResId = R.string.cc_guide_fast_rotation_title,
        infoResId = R.string.cc_guide_fast_rotation_info
    ),

    /** TOO CLOSE **/
    PROXIMITY_CLOSE(
        type = ScanGuideType.TOP_WARNING,
        iconResId = R.drawable.cc_icon_too_close,
        titleResId = R.string.cc_guide_too_close_title,
        infoResId = R.string.cc_guide_too_close_info
    ),

    /**
     *  INFO
     */
    LOW_STORAGE(
        type = ScanGuideType.TOP_INFO,
        iconResId = R.drawable.cc_icon_low_storage,
        titleResId = R.string.cc_guide_low_storage_title,
        infoResId = R.string.cc_guide_low_storage_info,
        removeAfterDelayMillis = 5000L
    ),
    DEVICE_IS_HOT(
        type = ScanGuideType.TOP_INFO,
        iconResId = R.drawable.cc_icon_device_hot,
        titleResId = R.string.cc_guide_throttling_title,
        infoResId = R.string.cc_guide_throttling_info
    ),
    START_TRACKING(
        type = ScanGuideType.TOP_INFO,
        iconResId = R.drawable.cc_icon_start_scanning,
        titleResId = R.string.cc_tracking_initializing_title,
        infoResId = R.string.cc_tracking_initializing_info
    ),

    /**
     * PERMISSIONS
     */
    NO_CAMERA_ACCESS(
        type = ScanGuideType.FULLSCREEN_WARNING,
        iconResId = R.drawable.cc_icon_camera,
        titleResId = R.string.cc_permission_camera_title,
        infoResId = R.string.cc_permission_camera_info
    );

    // Maps each constant to one of six priority groups; the when is an exhaustive expression with
    // no else branch, so a new constant that is not listed here fails to compile.
    private fun scanGuidePriority(): ScanGuidePriority {
        return when(this) {
            // Camera permission outranks everything: PRIORITY_1 is declared last in
            // ScanGuidePriority, so its ordinal is the highest, 5.
            NO_CAMERA_ACCESS ->
                PRIORITY_1
            // Tracking start and tracking quality warnings come next, with ordinal 4.
            START_TRACKING, EXCESSIVE_MOTION, INSUFFICIENT_LIGHTING, INSUFFICIENT_FEATURES ->
                PRIORITY_2
            // The full-screen rotate prompts get ordinal 3, below tracking problems even though
            // they cover the whole screen.
            ROTATE_YOUR_DEVICE_90, ROTATE_YOUR_DEVICE_180, ROTATE_YOUR_DEVICE_270 ->
                PRIORITY_3
            // Turning, fast rotation and too-close warnings get ordinal 2.
            TURN_LEFT, TURN_RIGHT, FAST_ROTATION, PROXIMITY_CLOSE ->
                PRIORITY_4
            // Device height and angle hints get ordinal 1.
            RAISE_THE_DEVICE, CEILING, HORIZONTAL ->
                PRIORITY_5
            // Storage and heat notices are least urgent, with ordinal 0.
            LOW_STORAGE, DEVICE_IS_HOT ->
                PRIORITY_6
        }
    }

    // A larger number means a more urgent guide because ScanGuidePriority lists PRIORITY_6 first;
    // for example, NO_CAMERA_ACCESS gives 5 and LOW_STORAGE gives 0.
    val priority: Int
        get() = scanGuidePriority().ordinal
}
