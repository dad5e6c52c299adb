/*
 * Bridges Bluetooth advertisement listening to script code. A JSON listener description is
 * validated and turned into a BluetoothAdvertisementListener. That listener is registered with one
 * shared BluetoothService under its key, on the app's I/O thread pool. Received advertisements and
 * errors go back to script as thunk runs on the EventLoop, and removal by key goes through the
 * same pool.
 */
package com.jalriro.jsenv

import com.jalriro.JalriroApp
import com.jalriro.util.BluetoothAdvertisement
import com.jalriro.util.BluetoothAdvertisementListener
import com.jalriro.util.BluetoothService
import com.jalriro.util.BluetoothServiceError
import org.json.JSONArray
import org.json.JSONObject

class BluetoothServiceBridge {
    class InvalidListenerException(message: String) : Exception(message)

    private val bluetoothService = BluetoothService()

    @Throws(InvalidListenerException::class)
    fun addAdvertisementListener(listener: JSONObject) {
        /**
         * Validation happens synchronously, so a missing key or companyIdentifier throws to the
         * caller before anything is queued.
         */
        val key = JsEnv.nullString(listener, "key")
            ?: throw InvalidListenerException("Missing value for `key`")

        if (!listener.has("companyIdentifier")) throw InvalidListenerException("Missing value for `companyIdentifier`")
        val companyIdentifierJson = listener.getJSONArray("companyIdentifier")
        val companyIdentifierBytes = ArrayList<Byte>()

        for (i in 0 until companyIdentifierJson.length())
            /**
             * Each entry keeps only its low 8 bits, so 300 becomes 44 and 255 becomes -1.
             */
            companyIdentifierBytes.add(companyIdentifierJson.getInt(i).toByte())

        val onAdvertisementReceived = JsEnv.nullThunk(listener, "onAdvertisementReceived")
        val onError = JsEnv.nullThunk(listener, "onError")

        /**
         * Registration runs later on the pool, so this method returns before the listener is
         * active.
         */
        JalriroApp.singleton.ioThreadPool.submit {
            bluetoothService.addAdvertisementListener(
                key, object : BluetoothAdvertisementListener {
                    override val companyIdentifier: List<Byte>
                        get() = companyIdentifierBytes

                    override fun onReceived(advertisement: BluetoothAdvertisement) {
                        val arr = JSONArray()
                        for (b in advertisement.manufacturerData) arr.put(b.toByte())
                        // Each advertisement reaches script as an object with rssi,
                        // deviceIdentifier and the manufacturer data as a byte array.
                        EventLoop.runThunk(
                            EventLoop.ThunkMode.INCLUSIVE,
                            onAdvertisementReceived,
                            JSONObject().apply {
                                put("rssi", advertisement.rssi)
                                put("deviceIdentifier", advertisement.deviceIdentifier)
                                put("manufacturerDataBytes", arr)
                            }
                        )
                    }

                    override fun onError(error: BluetoothServiceError) {
                        EventLoop.runThunk(
                            EventLoop.ThunkMode.INCLUSIVE,
                            onError,
                            error.name
                        )
                    }

                    // Releases both thunks captured when this listener was created.
                    override fun dispose() {
                        EventLoop.disposeThunk(onAdvertisementReceived)
                        EventLoop.disposeThunk(onError)
                    }
                }
            )
        }
    }

    fun removeAdvertisementListener(key: String) {
        JalriroApp.singleton.ioThreadPool.submit {
            bluetoothService.removeAdvertisementListener(key)
        }
    }
}
