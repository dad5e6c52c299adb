/*
 * Pairs each scan confirmation dialog with the string resources for its title and its explanatory
 * text.
 */
package cubi.casa.cubicapture

enum class ScanDialog(val titleResId: Int, val infoResId: Int) {
    CANCEL_SCAN_CONFIRMATION(
        R.string.cc_dialog_cancel_scan_title,
        R.string.cc_dialog_cancel_scan_info
    ),
    FINISH_SCAN_CONFIRMATION(
        R.string.cc_dialog_finish_scan_title,
        R.string.cc_dialog_finish_scan_info
    )
}
