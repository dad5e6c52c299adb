/*
 * Downloads a video described by JSON, wrapped as a Picture with the extra true flag, on the I/O
 * pool and hands the result to a VideoSaveTask. The script callback gets true when saving yields a
 * result, and false when the download or the save produces nothing.
 */
package com.jalriro.jsenv

import android.app.Activity

import com.jalriro.JalriroApp
import com.jalriro.en8.Thunk
import com.jalriro.model.picture.Picture
import com.jalriro.page.video.VideoSaveTask

import org.json.JSONObject

class VideoTools(private val activity: Activity) {
	fun downloadVideo(video_json: JSONObject, callback: Thunk) {
		val video = Picture(video_json, true)
		val videoSaveTask = VideoSaveTask(activity) {
			val success = (it != null)
			EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, success)
			EventLoop.disposeThunk(callback)
		}
		JalriroApp.singleton.ioThreadPool.submit {
			video.download(activity).done {
				// A null download skips the save task and reports false on the UI thread,
				// disposing the callback just as the save path does.
				if (it == null) {
					activity.runOnUiThread {
						EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, false)
						EventLoop.disposeThunk(callback)
					}
					return@done
				}
				videoSaveTask.execute(it)
			}
		}
	}
}
