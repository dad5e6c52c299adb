/*
 * Names the three guide display styles, each tied to its background drawable.
 */
package cubi.casa.cubicapture

enum class ScanGuideType(val backgroundResId: Int) {
    TOP_WARNING(R.drawable.cc_guide_top_warning_background),
    TOP_INFO(R.drawable.cc_guide_top_info_background),
    FULLSCREEN_WARNING(R.drawable.cc_guide_fullscreen_warning_background)
}
