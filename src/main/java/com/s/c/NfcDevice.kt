/*
 * Connects an NFC card, reached through reader mode and IsoDep, to the requests and events of a
 * DevListener. Reader-mode discovery connects the tag and sets cardPresent; a worker thread polls
 * the connection and clears it again through onCardRemoved. One lock and condition let waitForCard
 * and awaitIdle block until those changes happen. Commands arriving at process are answered here
 * unless passThrough is set, in which case they go to the listener; setActivity must come before
 * startSession, reader mode or initialization.
 */
package com.s.c

import android.app.Activity
import android.graphics.Color
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Toast
import ca.dalrerix.agnos.impl.a
import ca.dalrerix.agnos.sdk.DevListener
import ca.dalrerix.agnos.sdk.Rpc
import com.s.a.DynamicLoader
import com.s.o.CipherBlock
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Bridges Agnos device requests to an NFC card reached through IsoDep.
 */
class NfcDevice(private var listener: DevListener) : InitCallback {


	companion object {
		private var choice: IntArray? = null
		init {
			initKeys()
			System.loadLibrary("agnos")
		}
		private fun initKeys() {
			// placeholder key words
			choice = intArrayOf(
				0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0)
		}
	}

	// Decodes an obfuscated string into ret[0]
	private fun decrypt(encoded: IntArray, length: Int, ret: Array<Any?>) {
		// The first pair of loops runs each key word through a method "e" and uses the result as
		// the round keys. The while loop then reads two ints per block, splitting each into two
		// 16-bit chars, and runs 16 rounds mixing in arr[0..15]. The last two key words are XORed
		// in after the final swap. Each block yields four chars; the result keeps only the first
		// length of the encoded.size * 2 chars.
		val block = CipherBlock()
		val b = CharArray(4)
		val sb = CharArray(encoded.size * 2)
		var keys = choice
		val keyId = 513919409
		if (keys != null) {
			val mapped = IntArray(keys.size)
			for (i in keys.indices) {
				mapped[i] = try {
					// The reflected method is resolved through DynamicLoader only once and cached
					// in methodCache under keyId; later calls and the second loop reuse it.
					var method = DynamicLoader.methodCache.get(keyId)
					if (method == null) {
						method = (DynamicLoader.loadClass(
							(ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
							TextUtils.lastIndexOf("", '0') + 24885,
							(android.os.Process.myPid() shr 22) + 16
						) as Class<*>).getMethod("e", Int::class.javaPrimitiveType)
						DynamicLoader.methodCache.put(keyId, method)
					}
					(method as Method).invoke(null, keys[i]) as Int
				} catch (t: Throwable) {
					// Unwraps the reflection wrapper so callers see the exception the invoked
					// method threw.
					throw t.cause ?: t
				}
			}
			keys = mapped
		}
		// keyCount comes from the first mapped array while the copied words come from the second,
		// so both must have the same length for arraycopy to fill arr.
		val keyCount = keys!!.size
		val arr = IntArray(keyCount)
		var keys2 = choice
		if (keys2 != null) {
			val mapped = IntArray(keys2.size)
			for (i in keys2.indices) {
				mapped[i] = try {
					var method = DynamicLoader.methodCache.get(keyId)
					if (method == null) {
						method = (DynamicLoader.loadClass(
							Color.argb(0, 0, 0, 0).toChar(),
							24884 - (KeyEvent.getMaxKeyCode() shr 16),
							TextUtils.lastIndexOf("", '0', 0, 0) + 17
						) as Class<*>).getMethod("e", Int::class.javaPrimitiveType)
						DynamicLoader.methodCache.put(keyId, method)
					}
					(method as Method).invoke(null, keys2[i]) as Int
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
			}
			keys2 = mapped
		}
		System.arraycopy(keys2!!, 0, arr, 0, keyCount)
		block.index = 0
		// Nothing shown here advances block.index, so the loop ends only if the call on block at
		// the end of each pass moves it forward.
		while (block.index < encoded.size) {
			b[0] = (encoded[block.index] shr 16).toChar(); b[1] = encoded[block.index].toChar()
			b[2] = (encoded[block.index + 1] shr 16).toChar(); b[3] = encoded[block.index + 1].toChar()
			block.left = (b[0].code shl 16) + b[1].code
			block.right = (b[2].code shl 16) + b[3].code
			CipherBlock.prepareKeys(arr)
			for (j in 0..15) {
				block.left = block.left xor arr[j]
				val mixed = CipherBlock.scramble(block.left)
				val result = try {
					var method = DynamicLoader.methodCache.get(177414182)
					if (method == null) {
						method = (DynamicLoader.loadClass(
							(((android.os.Process.getThreadPriority(0) + 20) shr 6) + 30869).toChar(),
							35756 - View.resolveSize(0, 0),
							Color.alpha(0) + 22
						) as Class<*>).getMethod("b", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
						DynamicLoader.methodCache.put(177414182, method)
					}
					(method as Method).invoke(null, block, mixed, block, block) as Int
				} catch (t: Throwable) {
					throw t.cause ?: t
				}
				// Feistel-style step: the old right half becomes left and the round result becomes
				// right.
				block.left = block.right; block.right = result
			}
			val swap = block.left; block.left = block.right; block.right = swap
			block.right = block.right xor arr[16]; block.left = block.left xor arr[17]
			b[0] = (block.left ushr 16).toChar(); b[1] = block.left.toChar()
			b[2] = (block.right ushr 16).toChar(); b[3] = block.right.toChar()
			CipherBlock.prepareKeys(arr)
			sb[block.index * 2] = b[0]; sb[block.index * 2 + 1] = b[1]
			sb[block.index * 2 + 2] = b[2]; sb[block.index * 2 + 3] = b[3]
			try {
				var method = DynamicLoader.methodCache.get(-112853916)
				if (method == null) {
					val c = (Gravity.getAbsoluteGravity(0, 0) + 22142).toChar()
					val offset = (ViewConfiguration.getPressedStateDuration() shr 16) + 231
					val threadTime = SystemClock.currentThreadTimeMillis()
					method = (DynamicLoader.loadClass(c, offset, threadTime.compareTo(-1L) + 20) as Class<*>)
						.getMethod("d", Any::class.java, Any::class.java)
					DynamicLoader.methodCache.put(-112853916, method)
				}
				(method as Method).invoke(null, block, block)
			} catch (t: Throwable) {
				throw t.cause ?: t
			}
		}
		ret[0] = String(sb, 0, length)
	}


	/**
	 * Shared by waitForCard, awaitIdle, connectIsoDep, onCardRemoved and stopAndJoin; every
	 * signalAll wakes any thread blocked in a wait.
	 */
	private val lock = ReentrantLock()
	private val condition = lock.newCondition()
	private val session: OlaSession = OlaSession(this)
	/**
	 * Atomic because the reader callback, the polling worker and request threads all read and
	 * change it.
	 */
	private val cardPresent = AtomicBoolean(false)
	private val stopped = AtomicBoolean(false)
	private var readerAdapter: NfcAdapter? = null
	private var activity: Activity? = null
	private var tag: Tag? = null
	private var isoDep: IsoDep? = null
	private var worker: Thread? = null


	// --- configuration flags ----------------------------------------------
	private var debugMode = false
	private var passThrough = false
	private var showErrors = true
	private var waitOnRemove = false
	private var terminalMode = false
	private var keepReaderMode = false
	private var timeout = 30_000


	/**
	 * Also called directly from pollTagRemoval and transceive, so removal always runs through
	 * onCardRemoved.
	 */
	private val tagRemovedListener = NfcAdapter.OnTagRemovedListener { onCardRemoved() }

	// Reader-mode callback: connects to the discovered tag.
	private fun discoverTag(givenTag: Tag) {
		// An IOException from connecting is not rethrown; instead a no-argument method on it,
		// named by the decrypted string, is called reflectively.
		try {
			connectIsoDep(givenTag)
		} catch (err: IOException) {
			try {
				val out = arrayOfNulls<Any>(1)
				decrypt(
					intArrayOf(-1660014464, 1614886097, -735263393, 1286184828, 103155507, 1998913609, 1237292402,
						-1646657835),
					TextUtils.indexOf("", '0') + 16,
					out
				)
				IOException::class.java.getMethod(out[0] as String).invoke(err)
			} catch (t: Throwable) {
				throw t.cause ?: t
			}
		}
	}


	// --- polling thread ---------------------------------------------------

	//Check if tag is removed
	private fun pollTagRemoval() {
		// Runs without sleeping, using only yield, until stopWorker or stopAndJoin sets stopped.
		while (!stopped.get()) {
			val dep = isoDep
			if (dep != null) {
				val stillConnected = try {
					dep.isConnected
				} catch (e: SecurityException) {
					false
				}
				if (!stillConnected) {
					// call listener exactly once
					if (cardPresent.compareAndSet(true, false)) {
						tagRemovedListener.onTagRemoved()
					}
				}
			}
			//yield CPU
			Thread.yield()
		}
	}

	private fun showToast(msg: String) {
		Toast.makeText(activity!!.applicationContext, msg, Toast.LENGTH_LONG).show()
	}

	// Callback thats runs as soon as card is removed or disconnected
	private fun onCardRemoved() {
		// Errors from close are ignored so the rest of the removal still runs.
		try {
			isoDep?.close()
		} catch (e: Exception) {
		}
		isoDep = null; tag = null
		listener.cardRemoved()
		cardPresent.set(false)
		// Wakes awaitIdle, which waits for cardPresent to become false.
		lock.withLock { condition.signalAll() }
	}

	fun convertCode(aid: Int): Int = a.a6(aid)

	override fun notifyDone() = initDevice()

	// -----------------------------------------------------------------------
	//  Device
	// -----------------------------------------------------------------------

	private fun awaitIdle() {
		// Interrupts are ignored; the loop re-checks cardPresent and waits again until removal
		// signals.
		if (waitOnRemove) lock.withLock {
			while (cardPresent.get())
				try {
					condition.await()
				} catch (e: InterruptedException) {
				}
		}
		release()
	}

	fun setWaitOnRemove(wait: Boolean) {
		waitOnRemove = wait
	}

	private fun onRemovalEvent(event: Byte) {
		// A field event with value 0 stops the worker and releases reader mode.
		if (event == 0.toByte()) release()
	}

	private fun release() {
		stopWorker(); disableReader()
	}

	private fun transceive(apdu: ByteArray): ByteArray? {
		// Returns null both when no card is connected and when the exchange throws; on a failure
		// the removal path runs once.
		if (!cardPresent.get()) return null
		return try {
			isoDep!!.transceive(apdu)
		} catch (e: Exception) {
			if (cardPresent.compareAndSet(true, false)) tagRemovedListener.onTagRemoved()
			null
		}
	}

	private fun waitForCard(timeoutMs: Int): Int {
		var current = System.currentTimeMillis()
		// The argument is scaled by 100 before being added as milliseconds, so a value of 50 gives
		// a deadline 5000 ms ahead.
		val deadline = current + timeoutMs * 100L
		// Returns 0 when reader mode cannot be enabled or when stopped is set, 2 once a card is
		// present, and 1 at the deadline.
		if (!ensureReaderMode()) return 0
		startWorker()
		lock.withLock {
			while (!stopped.get()) {
				if (cardPresent.get()) return 2
				try {
					condition.await(deadline - current, TimeUnit.MILLISECONDS)
				} catch (e: InterruptedException) {
				}
				current = System.currentTimeMillis()
				if (current >= deadline) return 1
			}
		}
		return 0
	}

	/**
	 * Serializes connects coming from the reader callback.
	 */
	@Synchronized
	private fun connectIsoDep(givenTag: Tag) {
		// A tag without IsoDep support is ignored.
		val dep = IsoDep.get(givenTag) ?: return
		dep.connect()
		while (!dep.isConnected) Thread.yield()
		// The fields are set before cardPresent becomes true, so transceive finds isoDep non-null
		// once it sees a card.
		tag = givenTag; isoDep = dep
		dep.timeout = timeout
		listener.cardPresent()
		cardPresent.set(true)
		lock.withLock { condition.signalAll() }
	}

	private fun disableReader() {
		// This disables reader mode only when keepReaderMode is false, but cardPresent is always
		// cleared.
		readerAdapter?.takeUnless { keepReaderMode }?.disableReaderMode(activity)
			?.also { readerAdapter = null }
		cardPresent.set(false)
	}

	private fun ensureReaderMode(): Boolean {
		if (readerAdapter != null) return true
		val act = activity ?: return false
		val adapter = NfcAdapter.getDefaultAdapter(act.applicationContext)
		if (!isNfcReady(adapter)) return false
		// 0x83 combines the NFC-A, NFC-B and skip-NDEF-check reader flags; terminal mode adds
		// 0x100, which turns off platform sounds. The flags apply only when reader mode is newly
		// enabled.
		val flags = (if (terminalMode) 0x100 else 0) or 0x83
		adapter.enableReaderMode(activity, { discoverTag(it) }, flags, Bundle())
		readerAdapter = adapter
		return true
	}

	fun process(data: ByteArray): ByteArray? {
		// Reads data[0] before any branch, so an empty array throws even in pass-through mode.
		val cmd: Byte = data[0]
		if (passThrough) return listener.handleDevRequest(data)
		return when (cmd) {
			// data[1] is read as an unsigned byte, 0 to 255, and the reply is the single status
			// byte from waitForCard.
			Rpc.Cmd.RPC_CMDID_REQ_PCD_DETECT.id -> byteArrayOf(
				waitForCard(data[1].toInt() and 0xFF).toByte()
			)

			Rpc.Cmd.RPC_CMDID_REQ_PCD_REMOVE.id -> {
				// Replies with a single zero byte after any wait for removal.
				awaitIdle(); ByteArray(1)
			}

			// The command byte is dropped and the rest is sent as the APDU.
			Rpc.Cmd.RPC_CMDID_REQ_PCD_XCHNG.id -> transceive(
				data.copyOfRange(
					1,
					data.size
				)
			)

			else -> listener.handleDevRequest(data)
		}
	}

	fun onDeviceEvent(data: ByteArray) {
		val evt: Byte = data[0]
		if (passThrough)
			listener.handleDevEvent(data)
		else if (evt == Rpc.Cmd.RPC_CMDID_EVT_PCD_SET_FIELD.id)
			onRemovalEvent(data[1])
		else
			listener.handleDevEvent(data)
	}

	fun setListener(listener: DevListener) {
		this.listener = listener
	}

	fun deinit() = a.a5()

	fun readInfo(): ByteArray = a.a4()

	fun readKeys(): ByteArray = a.a3()

	fun readStatus() = a.a2()

	fun stopAndJoin() {
		// Setting stopped under the lock and signalling makes waiting waitForCard calls return 0.
		lock.withLock {
			stopped.set(true); condition.signalAll()
		}
		try {
			worker?.join()
		} catch (e: InterruptedException) {
			try {
				val out = arrayOfNulls<Any>(1)
				decrypt(
					intArrayOf(-1660014464, 1614886097, -735263393, 1286184828, 103155507, 1998913609, 1237292402,
						-1646657835),
					15 - View.getDefaultSize(0, 0),
					out
				)
				InterruptedException::class.java.getMethod(out[0] as String).invoke(e)
			} catch (t: Throwable) {
				throw t.cause ?: t
			}
		}
		a.a5()
	}

	private fun stopWorker() {
		worker?.let {
			// Only interrupts the worker and forgets it without joining; the loop ends once it
			// sees stopped.
			stopped.set(true); it.interrupt(); worker = null
		}
	}

	private fun startWorker() {
		// Keeps at most one polling worker.
		if (worker != null) return
		worker = Thread { pollTagRemoval() }
		// stopped must be reset before start, or the new loop would exit at once.
		stopped.set(false); worker!!.start()
	}

	private fun initDevice() {
		// Called through notifyDone and needs activity to be set; any nonzero result counts as
		// failure.
		val result = a.a1(this, activity!!.applicationContext)
		if (result != 0)
			listener.initializeFailed("KML2 initialization failed")
		else
			listener.initializeCompleted()
	}

	private fun isNfcReady(adapter: NfcAdapter?): Boolean {
		// Reports the reason through a toast when showErrors is set; a present, enabled adapter
		// returns true.
		val err = when {
			adapter == null -> "NFC hardware not available on this device"
			!adapter.isEnabled -> "Please enable NFC in phone settings"
			else -> return true
		}
		reportError(err);
		return false
	}

	// ----- Session helpers -------------------------------------------------

	fun startSession(checkNfc: Boolean) {
		// Fails through the listener when no activity is attached.
		val app = activity ?: return listener.initializeFailed("Activity / context not set")
		if (checkNfc && !isNfcReady(NfcAdapter.getDefaultAdapter(app.applicationContext))) {
			listener.initializeFailed("NFC Adapter Check failed")
			return
		}
		session.start(showErrors)
		// Debug mode is switched off after every session start, whatever was set before.
		setDebugMode(false)
	}

	private fun reportError(msg: String) {
		if (showErrors) activity?.runOnUiThread { showToast(msg) }
	}

	// ----- Setters ---------------------------------------------------------

	/** Sets the IsoDep directly. */
	fun setIsoDep(dep: IsoDep) {
		// Marks a card as present without connecting; transceive uses this IsoDep as it is given.
		tag = null; isoDep = dep; cardPresent.set(true)
	}

	fun setTag(givenTag: Tag) {
		tag = givenTag; isoDep = IsoDep.get(givenTag); cardPresent.set(true)
	}

	fun setDebugMode(on: Boolean) {
		debugMode = on; a.a7(on)
	}

	fun setKeepReaderMode(keep: Boolean) {
		keepReaderMode = keep
	}

	fun setShowErrors(show: Boolean) {
		showErrors = show
	}

	fun setTerminalMode(thermalMode: Boolean) {
		// Read by ensureReaderMode only when reader mode is next enabled.
		terminalMode = thermalMode
	}

	fun setTimeout(timeout: Int) {
		// Applied to the IsoDep at the next connect in connectIsoDep.
		this.timeout = timeout
	}

	fun setPassThrough(enabled: Boolean) {
		passThrough = enabled
	}

	fun detach() {
		// After this, startSession, ensureReaderMode and initDevice have no activity to use until
		// setActivity is called.
		activity = null; session.detach()
	}

	fun setActivity(act: Activity) {
		activity = act; session.attach(act.applicationContext)
	}

}
