package cubi.casa.cubicapture

import java.io.File

/**
 * Implemented by the activity hosting [CubiCapture]: status updates (code and description) and the
 * files a scan produces (1 the scan folder, 2 its zip).
 */
interface CubiEventListener {
    fun onStatus(code: Int, description: String)
    fun onFile(code: Int, file: File)
}
