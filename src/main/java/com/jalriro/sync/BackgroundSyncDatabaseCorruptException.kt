/*
 * Signals that the background sync SQLite database file is corrupt.
 */
package com.jalriro.sync

class BackgroundSyncDatabaseCorruptException: Exception("BackgroundSync.sqlite corrupt")
