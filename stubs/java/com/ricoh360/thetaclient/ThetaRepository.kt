// Stand-in for the RICOH THETA client library (com.ricoh360.thetaclient, not served): the members
// the app calls, speaking the Open Spherical Camera HTTP API (/osc/info, /osc/state,
// /osc/commands/execute, /osc/commands/status) to a camera. The camera's address is a setting,
// the system property "thetaclient.endpoint" (default: this machine, http://127.0.0.1:8360/); the
// address the app passes to newInstance is never called.
package com.ricoh360.thetaclient

import com.ricoh360.thetaclient.capture.PhotoCapture
import com.ricoh360.thetaclient.capture.TimeShiftCapture
import io.ktor.utils.io.core.ByteReadPacket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

class ThetaRepository private constructor(private val endpoint: String, timeout: Timeout) {
    open class ThetaRepositoryException(message: String?) : Exception(message)
    class ThetaWebApiException(message: String?) : ThetaRepositoryException(message)
    class NotConnectedException(message: String?) : ThetaRepositoryException(message)
    class ThetaUnauthorizedException(message: String?) : ThetaRepositoryException(message)

    class Config {
        var sleepDelay: SleepDelayEnum? = null
    }

    class Timeout(
        val connectTimeout: Long = 20_000L,
        val requestTimeout: Long = 20_000L,
        val socketTimeout: Long = 20_000L
    )

    enum class SleepDelayEnum(val seconds: Int) { SLEEP_DELAY_5M(300) }
    enum class OptionNameEnum(val value: String) { RemainingPictures("remainingPictures") }
    enum class ThetaModel { THETA_S, THETA_SC, THETA_V, THETA_Z1, THETA_SC2, THETA_SC2_B, THETA_X }
    enum class FilterEnum(val value: String) { HDR("hdr") }
    enum class PhotoFileFormatEnum(val width: Int, val height: Int) {
        IMAGE_2K(2048, 1024), IMAGE_5K(5376, 2688), IMAGE_6_7K(6720, 3360), IMAGE_11K(11008, 5504)
    }
    enum class ExposureDelayEnum(val seconds: Int) {
        DELAY_OFF(0), DELAY_1(1), DELAY_2(2), DELAY_3(3), DELAY_4(4), DELAY_5(5),
        DELAY_6(6), DELAY_7(7), DELAY_8(8), DELAY_9(9), DELAY_10(10)
    }
    enum class TimeShiftIntervalEnum(val seconds: Int) {
        INTERVAL_0(0), INTERVAL_1(1), INTERVAL_2(2), INTERVAL_3(3), INTERVAL_4(4), INTERVAL_5(5),
        INTERVAL_6(6), INTERVAL_7(7), INTERVAL_8(8), INTERVAL_9(9), INTERVAL_10(10)
    }

    class ThetaInfo(val model: String)
    class ThetaState(val batteryLevel: Float?)
    class Options(val remainingPictures: Int?)

    private val client = OkHttpClient.Builder()
        .connectTimeout(timeout.connectTimeout, TimeUnit.MILLISECONDS)
        .callTimeout(timeout.requestTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(timeout.socketTimeout, TimeUnit.MILLISECONDS)
        .build()

    var cameraModel: ThetaModel? = null
        private set

    val photoCaptureBuilder: PhotoCapture.Builder get() = PhotoCapture.Builder(this)
    val timeShiftCaptureBuilder: TimeShiftCapture.Builder get() = TimeShiftCapture.Builder(this)

    suspend fun getThetaInfo(): ThetaInfo = ThetaInfo(call("osc/info", null).getString("model"))

    suspend fun getThetaState(): ThetaState = call("osc/state", JSONObject()).getJSONObject("state").let {
        ThetaState(if (it.has("batteryLevel")) it.getDouble("batteryLevel").toFloat() else null)
    }

    suspend fun getOptions(optionNames: List<OptionNameEnum>): Options {
        val options = execute("camera.getOptions", JSONObject().put("optionNames", JSONArray(optionNames.map { it.value })))
            .getJSONObject("options")
        return Options(if (options.has("remainingPictures")) options.getInt("remainingPictures") else null)
    }

    /**
     * The frames of the camera's motion JPEG preview, one JPEG each.
     */
    fun getLivePreview(): Flow<ByteReadPacket> = flow {
        val response = request("osc/commands/execute", JSONObject().put("name", "camera.getLivePreview"))
        response.body!!.byteStream().use { stream ->
            val frame = ByteArrayOutputStream()
            var previous = -1
            var inFrame = false
            while (true) {
                val b = stream.read()
                if (b < 0) break
                if (!inFrame && previous == 0xFF && b == 0xD8) {
                    inFrame = true
                    frame.reset()
                    frame.write(0xFF)
                }
                if (inFrame) frame.write(b)
                if (inFrame && previous == 0xFF && b == 0xD9) {
                    inFrame = false
                    emit(ByteReadPacket(frame.toByteArray()))
                }
                previous = b
            }
        }
    }.flowOn(Dispatchers.IO)

    internal suspend fun setOptions(options: JSONObject) {
        execute("camera.setOptions", JSONObject().put("options", options))
    }

    /**
     * Runs a command and waits (polling its status) until it is done. progress gets each
     * reported completion.
     */
    internal suspend fun execute(name: String, parameters: JSONObject, progress: (Float) -> Unit = {}): JSONObject {
        var result = call("osc/commands/execute", JSONObject().put("name", name).put("parameters", parameters))
        while (result.optString("state") == "inProgress") {
            result.optJSONObject("progress")?.let { progress(it.optDouble("completion", 0.0).toFloat()) }
            delay(POLL_INTERVAL_MS)
            result = call("osc/commands/status", JSONObject().put("id", result.getString("id")))
        }
        if (result.optString("state") == "error") {
            throw ThetaWebApiException(result.optJSONObject("error")?.optString("message") ?: result.toString())
        }
        return result.optJSONObject("results") ?: JSONObject()
    }

    private suspend fun call(path: String, body: JSONObject?): JSONObject = withContext(Dispatchers.IO) {
        request(path, body).use { response ->
            val text = response.body!!.string()
            when {
                // Requests carry no credentials, so a camera that demands digest authentication
                // answers 401 here, while theta-client can be given digest credentials.
                response.code == 401 -> throw ThetaUnauthorizedException(text)
                !response.isSuccessful && !text.startsWith("{") -> throw ThetaWebApiException("HTTP ${response.code}")
                else -> JSONObject(text)
            }
        }
    }

    private fun request(path: String, body: JSONObject?): okhttp3.Response {
        val builder = Request.Builder().url(endpoint + path)
        if (body != null) builder.post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        try {
            return client.newCall(builder.build()).execute()
        } catch (e: IOException) {
            throw NotConnectedException(e.toString())
        }
    }

    companion object {
        const val ENDPOINT_PROPERTY = "thetaclient.endpoint"
        private const val DEFAULT_ENDPOINT = "http://127.0.0.1:8360/"
        private const val POLL_INTERVAL_MS = 200L

        suspend fun newInstance(endpoint: String, config: Config? = null, timeout: Timeout? = null): ThetaRepository {
            val address = System.getProperty(ENDPOINT_PROPERTY) ?: DEFAULT_ENDPOINT
            val repository = ThetaRepository(if (address.endsWith("/")) address else "$address/", timeout ?: Timeout())
            val model = repository.getThetaInfo().model.uppercase().replace(' ', '_')
            repository.cameraModel = ThetaModel.values().firstOrNull { model.endsWith(it.name) }
            config?.sleepDelay?.let { repository.setOptions(JSONObject().put("sleepDelay", it.seconds)) }
            return repository
        }
    }
}
