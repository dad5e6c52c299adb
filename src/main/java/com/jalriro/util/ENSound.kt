/*
 * Plays sound resources through one MediaPlayer stored in the companion and shared by all
 * constants. Each play stops and releases the previous player before it creates and starts a new
 * one, and completion releases and clears it.
 */
package com.jalriro.util

import android.content.Context
import android.media.MediaPlayer
import com.jalriro.R

enum class ENSound {
    TOAST_APPEAR {
        override fun getResID(): Int {
            return R.raw.toast_appear
        }
    };

    abstract fun getResID(): Int

    fun play(context: Context) {
        player?.let { existingPlayer ->
            existingPlayer.stop()
        }

        // The old reference is not cleared here, but it is overwritten when newMPlayer is stored.
        player?.release()

        // create returns a player that is already prepared, so it is started below.
        val newMPlayer = MediaPlayer.create(context, getResID())
        newMPlayer.setOnCompletionListener { player ->
            player.stop()
            player.release()
            // Clearing the shared field keeps the next play from stopping or releasing this player
            // again.
            ENSound.player = null
        }
        ENSound.player = newMPlayer
        newMPlayer.start()
    }

    companion object {
        private var player: MediaPlayer? = null
    }
}
