/*
 * Buffers camera frames, converted to NV12 and stored by frame number, then a background thread
 * feeds them to an H.264 MediaCodec encoder and writes the encoded output through a MediaMuxer
 * into an MP4 file. processImage is the producer: it stores frame bytes and frame data under the
 * object lock and grows both arrays ahead of the frame number. The thread started by
 * startEncoder() reads those arrays by index without the lock, advancing inputIndex per queued
 * input and writeIndex per written sample. The configuring startEncoder(videoPath, width, height)
 * must run before frames arrive, because the loop dereferences mediaCodec; stopEncoder and
 * errorShutdown release codec and muxer, and listener callbacks report progress and errors.
 */
package cubi.casa.cubicapture

import android.media.Image
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import com.google.ar.core.Camera
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

class Processing(private val mCallback: ProcessingListener) {
	/**
	 * Counts processImage calls as soon as they begin, before conversion, so the finish check can
	 * tell that a frame is still in flight.
	 */
	private var framesToProcessing: Int = 0
	/**
	 * Counts frames whose data has been stored; it lags framesToProcessing while a conversion is
	 * running.
	 */
	var framesToArkit: Int = 0
		private set
	private var errorShutdownCalled: Boolean = false

	var finishedRecording: Boolean = false
	var enoughData: Boolean = false
	/**
	 * Zero means the finish wait has not started; the first finish check that finds frames
	 * outstanding sets it, starting the ten-second timeout.
	 */
	private var finishedRecordingMillis: Long = 0L


	private lateinit var outputBuffer: ByteBuffer
	private var bufferInfo: MediaCodec.BufferInfo? = null
	private var mediaCodec: MediaCodec? = null
	private var encoderStarted: Boolean = false
	private var mediaMuxer: MediaMuxer? = null
	private var muxerRunning: Boolean = false

	/**
	 * writeIndex is the frame slot whose encoded sample is awaited next; inputIndex is the next
	 * frame handed to the codec and can run ahead of it.
	 */
	private var writeIndex: Int = 0
	private var inputIndex: Int = 0
	/**
	 * Indexed directly by frame number, starting with 100 slots.
	 */
	var frameDataArray: Array<FrameData?> = arrayOfNulls(100)
		private set
	private var bytesArray: Array<ByteArray?> = arrayOfNulls(100)


	private var trackIndex: Int = -1
	/**
	 * Presentation time in microseconds; 100000 per frame gives 10 frames per second, matching
	 * KEY_FRAME_RATE.
	 */
	private var presentationTime: Int = 0

	/**
	 * Row length and Y-plane height used by imageToNV12 until startEncoder reads them from the
	 * codec.
	 */
	private var strideForCodec: Int = 480
	private var yPlaneHeightForCodec: Int = 640


	fun processImage(image: Image, camera: Camera, frameNumber: Int, timestamp: Int, uiInterfaceOrientation: String) {
		synchronized(this) { framesToProcessing++ }

		val bytes = imageToNV12(image, strideForCodec, yPlaneHeightForCodec)
		val frameData = getFrameData(camera, frameNumber, uiInterfaceOrientation, timestamp)
		synchronized(this) {
			frameDataArray[frameNumber] = frameData
			framesToArkit++

			if (bytesArray.size < frameNumber + 50) {
				bytesArray = bytesArray.copyOf(bytesArray.size + 50)
				frameDataArray = frameDataArray.copyOf(frameDataArray.size + 50)
			}
			bytesArray[frameNumber] = bytes
		}
	}


	fun startEncoder() {
		Thread {
			outer@ while (true) {
				// Encoding step; a failed output buffer fetch skips straight to the finish check
				run frame@{
					// Work happens only once the frame awaiting output is stored; otherwise the
					// loop just runs the finish check.
					if (bytesArray[writeIndex] != null && !errorShutdownCalled) {

						bytesArray[inputIndex]?.let { bytes ->
							var inputBuffer: ByteBuffer? = null
							var inputBufferIndex: Int? = null
							try {
								// Waits up to 100 ms for a free input buffer; -1 means none was
								// free, so the same frame is retried on the next pass.
								inputBufferIndex = mediaCodec?.dequeueInputBuffer(100000)
								if (inputBufferIndex != null && inputBufferIndex != -1) {
									inputBuffer = mediaCodec?.getInputBuffer(inputBufferIndex)
								}
							} catch (e: IllegalStateException) {
								mCallback.onProcessingStatusUpdate(55, "InputBuffer IllegalStateException: " + e, LogLevel.ERROR)
								inputBuffer = null
							}


							if (inputBuffer != null && inputBufferIndex != null && inputBufferIndex >= 0) {
								inputBuffer.clear();
								inputBuffer.put(bytes);
								try {
									mediaCodec!!.queueInputBuffer(inputBufferIndex, 0, bytes.size, presentationTime.toLong(), 0);
									// Index and timestamp advance only after a successful queue.
									inputIndex++;
									presentationTime += 100000
								} catch (e: IllegalStateException) {
									mCallback.onProcessingStatusUpdate(62, "queueInputBuffer IllegalStateException: " + e, LogLevel.ERROR)
								}
							}
						}

						bufferInfo = MediaCodec.BufferInfo()
						var outputBufferIndex: Int? = null
						try {
							// Waits up to 100 ms for encoded output; negative results are status
							// codes, not buffer indices.
							outputBufferIndex = mediaCodec!!.dequeueOutputBuffer(bufferInfo!!, 100000)
						} catch (e: IllegalStateException) {
							outputBufferIndex = null
							mCallback.onProcessingStatusUpdate(60, "dequeueOutputBuffer IllegalStateException: " + e, LogLevel.ERROR)
						}


						// The muxer track can be added only after the codec reports its output
						// format, and samples are written only once the muxer has started.
						if (outputBufferIndex != null && outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
							if (!muxerRunning) {
								trackIndex = mediaMuxer!!.addTrack(mediaCodec!!.outputFormat)
								mediaMuxer!!.start()
								muxerRunning = true
							}
						}


						if (muxerRunning && outputBufferIndex != null && outputBufferIndex >= 0) {
							try {
								outputBuffer = mediaCodec!!.getOutputBuffer(outputBufferIndex)!!
							} catch (e: IllegalStateException) {
								mCallback.onProcessingStatusUpdate(61, "getOutputBuffer IllegalStateException: " + e, LogLevel.ERROR)
								return@frame
							}

							// Zero-size buffers are released without writing and without advancing
							// writeIndex.
							if (bufferInfo!!.size != 0) {
								outputBuffer.position(bufferInfo!!.offset)
								outputBuffer.limit(bufferInfo!!.offset + bufferInfo!!.size)
								try {
									mediaMuxer!!.writeSampleData(trackIndex, outputBuffer, bufferInfo!!)
									// Clearing the slot frees the frame's bytes; writeIndex is
									// what the finish check compares with the frame counters.
									bytesArray[writeIndex] = null;
									writeIndex++;
								} catch (e: Exception) {
									mCallback.onProcessingStatusUpdate(50, "MediaMuxer.writeSampleData Exception: " + e, LogLevel.ERROR)
								}
							}
							try {
								mediaCodec!!.releaseOutputBuffer(outputBufferIndex, false);
							} catch (e: IllegalStateException) {
								mCallback.onProcessingStatusUpdate(58, "MediaCodec.releaseOutputBuffer() exception: " + e, LogLevel.ERROR)
							}
						}

					}
				}

				//Finished
				if (finishedRecording) {
					// Done when every started frame is stored and written; ENCODER_FINISHED is
					// sent only if enoughData is set, and the loop ends either way.
					if (framesToProcessing == writeIndex && framesToProcessing == framesToArkit) {
						if (enoughData) {
							mCallback.onProcessingUpdate(ProcessingUpdate.ENCODER_FINISHED)
						}
					} else if (finishedRecordingMillis == 0L) {
						finishedRecordingMillis = System.currentTimeMillis();
						continue@outer
					} else {
						//more than ten seconds passed since finishing without last frame arriving
						if (System.currentTimeMillis() - finishedRecordingMillis >= (10 * 1000)) {
							val finishError: String = "P " + framesToProcessing + ", V " + writeIndex + ", A " + framesToArkit
							mCallback.onProcessingStatusUpdate(64, "Unable to start saving. Error: " + finishError, LogLevel.ERROR)
							mCallback.onProcessingUpdate(ProcessingUpdate.ENCODER_FAILED)
						} else {
							continue@outer
						}
					}
					break
				}
				// errorShutdown ends the loop even when recording has not finished.
				if (errorShutdownCalled) {
					break
				}
			}

		}.start()
	}

	fun startEncoder(videoPath: String, width: Int, height: Int) {
		// H.264 at 2 Mbit/s, 10 fps, a keyframe every 10 seconds, with semi-planar YUV420 input
		// matching the NV12 frames.
		val mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2_000_000)
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 10)
		mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2_000_000)
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10)


		try {
			mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
			mediaCodec!!.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
			mediaCodec!!.start()

			mediaMuxer = MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

			// Set before the input format is read, so stopEncoder stops the codec even if a later
			// step throws.
			encoderStarted = true

			val cropFormat = mediaCodec?.inputFormat!!

			//if stride or slice height is missing, fall back to the frame size
			strideForCodec = getStride(cropFormat) ?: width
			yPlaneHeightForCodec = getYPlaneHeight(cropFormat) ?: height
		} catch (e: IOException) {
			mCallback.onStatusUpdate(StatusCode.CODEC_START_FAILED)
			mCallback.onProcessingUpdate(ProcessingUpdate.CODEC_START_FAILED)
		}
	}

	/**
	 * Stops only a started codec and a running muxer, but always releases them; because both
	 * references are nulled, a second call does nothing.
	 */
	fun stopEncoder() {
		if (mediaCodec != null) {
			if (encoderStarted) {
				try {
					mediaCodec!!.stop();
				} catch (e: IllegalStateException) {
					mCallback.onProcessingStatusUpdate(56, "MediaCodec.stop() exception: " + e, LogLevel.ERROR)
				}
			}
			mediaCodec!!.release()
			mediaCodec = null
		}

		if (mediaMuxer != null) {
			if (muxerRunning) {
				try {
					mediaMuxer!!.stop();
				} catch (e: IllegalStateException) {
					mCallback.onProcessingStatusUpdate(57, "MediaMuxer.stop() exception: " + e, LogLevel.ERROR)
				}
			}
			mediaMuxer!!.release()
			mediaMuxer = null
			muxerRunning = false
		}
	}


	/**
	 * Returns null when the codec's input format omits the key, so the caller falls back to the
	 * frame size.
	 */
	private fun getStride(mFormat: MediaFormat): Int? {
		return if (!mFormat.containsKey("stride")) {
			null
		} else mFormat.getInteger("stride")
	}

	private fun getYPlaneHeight(mFormat: MediaFormat): Int? {
		return if (!mFormat.containsKey("slice-height")) {
			null
		} else mFormat.getInteger("slice-height")
	}


	/**
	 * Runs at most once; the flag also makes the encoder thread skip work and exit.
	 */
	fun errorShutdown(scanFolder: File?) {
		if (errorShutdownCalled) return
		errorShutdownCalled = true
		this.stopEncoder()
		scanFolder?.deleteRecursively()
		mCallback.onProcessingStatusUpdate(15, "Error shutdown. Deleting scan folder: " + scanFolder?.path, LogLevel.INFO)
		mCallback.onStatusUpdate(StatusCode.CUBICAPTURE_FINISHED)
    }

	/**
	 * Forwards a StatusCode's code, message and level through the general status callback.
	 */
	private fun ProcessingListener.onStatusUpdate(statusCode: StatusCode) {
		onProcessingStatusUpdate(statusCode.code, statusCode.message, statusCode.level)
	}

	/**
	 * Callbacks come from the encoder thread as well as from callers of startEncoder and
	 * errorShutdown.
	 */
	interface ProcessingListener {
		fun onProcessingStatusUpdate(code: Int, description: String, logLevel: LogLevel)
		fun onProcessingUpdate(update: ProcessingUpdate)
	}
}
