/*
 * Logs a fixed resume-failure error to telemetry on each call, ignoring the String it receives.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.JalriroApp

internal val PreviewResumeFailureLogger = { it: String ->
    JalriroApp.singleton.telemetry.logError(
        "MediaCaptureThreeSixtyPrimitive",
        Exception("Failed resuming 360 preview after pause")
    )
}
