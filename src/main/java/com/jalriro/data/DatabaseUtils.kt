package com.jalriro.data

import android.content.Context

import com.jalriro.data.leveldb.base.LevelDB

/**
 * Opens the LevelDB store for name at the app's database path, creating the parent folder first.
 */
object DatabaseUtils {

    /**
     * Provides and returns a database connection.
     */
    @JvmStatic
    fun connect(context: Context, name: String): LevelDB {
        // Load the database path
        val file = context.getDatabasePath(name)

        // Create the parent directory if it doesn't exist
        file.parentFile?.also { parent -> if (!parent.exists()) parent.mkdir() }

        // Open the database
        return LevelDB.open(file.absolutePath)
    }

}
