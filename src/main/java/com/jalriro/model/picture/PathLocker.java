/*
 * Runs a block of work while holding a lock keyed by a file path, so that work on the same path
 * never overlaps. IO and out-of-memory errors from the block, and lock timeouts or interrupts, go
 * to the optional WithBitmap callback; with no callback they are silently dropped.
 */
package com.jalriro.model.picture;

import de.jkeylockmanager.manager.KeyLockManager;
import de.jkeylockmanager.manager.KeyLockManagers;
import de.jkeylockmanager.manager.exception.KeyLockManagerInterruptedException;
import de.jkeylockmanager.manager.exception.KeyLockManagerTimeoutException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PathLocker {

    /**
     * Locks are per PathLocker instance, so only callers sharing this instance exclude each other;
     * a wait longer than 60 seconds times out.
     */
    KeyLockManager manager = KeyLockManagers.newLock(60L, TimeUnit.SECONDS);

    public interface WithLock{
        void withLock() throws IOException, OutOfMemoryError;
    }

    public void execute(File file, WithBitmap bitmapCallback, WithLock withLock){
        try {
            // The key is the path text, so two spellings of the same file get separate locks.
            manager.executeLocked(file.getPath(),() -> {
                try {
                    withLock.withLock();
                } catch (IOException e) {
                    if (bitmapCallback != null) {
                        bitmapCallback.onIOException(e);
                    }
                } catch (OutOfMemoryError e){
                    if (bitmapCallback != null) {
                        bitmapCallback.onOutOfMemoryError(e);
                    }
                }
            });
        } catch (KeyLockManagerInterruptedException e) {
            if(bitmapCallback != null){
                bitmapCallback.onLockInterrupted(e);
            }
        } catch (KeyLockManagerTimeoutException e) {
            if(bitmapCallback != null){
                bitmapCallback.onLockTimeout(e);
            }
        }
    }

}
