package com.jalriro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import org.robolectric.RuntimeEnvironment;

import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.util.Deferred;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a user does, under Robolectric: the launcher activity from the manifest,
 * after JalriroApp, with the permissions the system grants at install. Then runs the JS thread and
 * the main looper by turns, as the device would.
 */
public final class AppStart {
    private AppStart() {}

    public static Jalriro launch() throws ReflectiveOperationException {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Jalriro activity = Robolectric.buildActivity(Jalriro.class).setup().get();
        settle(activity);
        return activity;
    }

    /** Each launch is a new process on the device: the event loop and WorkManager of an earlier test are gone. */
    public static void newProcess() throws ReflectiveOperationException {
        for (Field field : new Field[] {EventLoop.class.getDeclaredField("instance"), Trackers.class.getDeclaredField("sInstance"),
                WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"), WorkManagerImpl.class.getDeclaredField("sDefaultInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A photo taken before: a JPEG of this size and colour in the app's files. */
    public static File photo(String name, int width, int height, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs a script on the JS thread, the way the JS host runs its code, and lets it settle. */
    public static void runScript(Jalriro activity, String script) {
        EventLoop.create(activity).runScript("test.js", script);
        settle(activity);
    }

    /** Lets the JS thread and the main looper run until both are idle (a few rounds, 10 s at most). */
    public static void settle(Jalriro activity) {
        long end = System.currentTimeMillis() + 10_000;
        for (int round = 0; round < 5 && System.currentTimeMillis() < end; round++) {
            Deferred<EventLoop> js = EventLoop.create(activity).waitForJS();
            while (js.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the test's JS wrote to the console: every line but the navigator's and the main page's own events. */
    public static List<String> scriptLogs() {
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            if (!item.msg.startsWith("navigator event") && !item.msg.startsWith("main event")) {
                seen.add(item.msg);
            }
        }
        return seen;
    }

    /** Fails, showing what JS wrote to the console, unless it wrote this line. */
    public static void assertLogged(String line) {
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            seen.add(item.msg);
        }
        assertTrue(seen.toString(), seen.contains(line));
    }

    /** The class of the page fragment shown last (visible), e.g. MainPage.MainPageFragment. */
    public static String shownPage(Jalriro activity) {
        BaseFragment shown = null;
        for (BaseFragment page : all(activity.getSupportFragmentManager(), new java.util.ArrayList<>())) {
            if (page.isVisible()) {
                shown = page;
            }
        }
        return shown == null ? "none" : shown.getClass().getName().replace("com.jalriro.", "");
    }

    private static java.util.List<BaseFragment> all(FragmentManager manager, java.util.List<BaseFragment> pages) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof BaseFragment) {
                pages.add((BaseFragment) fragment);
            }
            all(fragment.getChildFragmentManager(), pages);
        }
        return pages;
    }

    /** The first fragment of this class in the activity's fragment tree, or null. */
    public static <T extends Fragment> T find(Jalriro activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
