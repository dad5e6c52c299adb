/*
 * Before launching the app, each test writes a sync queue value into the LevelDB local storage and
 * creates two photo files, one eight and one six days old. Which files remain after the launch
 * shows what the cleanup run on start removed.
 */
package com.jalriro.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalriro.AppStart;
import com.jalriro.data.DatabaseUtils;
import com.jalriro.data.leveldb.base.LevelDB;
import com.jalriro.jsenv.EventLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The start's disk cleanup deletes week-old files only when the JS sync queue is empty. */
@RunWith(RobolectricTestRunner.class)
public class DiskCleanupTest {

    @Test
    public void startDeletesFilesOlderThanAWeekWhenTheSyncQueueIsEmpty() throws Exception {
        File[] files = filesBeforeStart("[]");
        AppStart.launch();
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
    }

    @Test
    public void startKeepsEverythingWhileSyncing() throws Exception {
        // A one-entry queue; only the old file is checked, since the fresh one is kept in both
        // cases.
        File[] files = filesBeforeStart("[{\"id\":1}]");
        AppStart.launch();
        assertTrue(files[0].exists());
    }

    /** An 8-day-old and a 6-day-old file, and the JS sync queue left by an earlier run. */
    private static File[] filesBeforeStart(String syncQueue) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LevelDB localStorage = DatabaseUtils.connect(app, EventLoop.LOCALSTORAGE_NAME);
        localStorage.set("sync_queue", syncQueue, true);
        localStorage.close();
        File dir = new File(app.getFilesDir(), "photos");
        dir.mkdirs();
        File old = new File(dir, "old.jpg");
        File fresh = new File(dir, "fresh.jpg");
        Files.write(old.toPath(), new byte[] {1});
        Files.write(fresh.toPath(), new byte[] {2});
        // Eight days is past a week and six within it, so the two files fall on either side of the
        // cutoff.
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        fresh.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6));
        return new File[] {old, fresh};
    }
}
