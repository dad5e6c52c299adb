package com.jalriro.en8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalriro.data.DatabaseUtils;
import com.jalriro.data.leveldb.base.LevelDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RuntimeTest {

    /** The JS global: its public fields and methods. */
    public static class Engine {
        public final Class<?> Widget = RuntimeTest.Widget.class;
        public String text;
        public long number;
        public JSONObject object;
        public JSONArray array;
        public String reported;

        public void take(String text, long number, JSONObject object, JSONArray array) {
            this.text = text;
            this.number = number;
            this.object = object;
            this.array = array;
        }

        public void report(String value) {
            reported = value;
        }
    }

    public static class Widget {
        public String name() {
            return "widget";
        }
    }

    @Before
    public void loadEngine() {
        System.loadLibrary("en8"); // as JalriroApp does at start
    }

    @Test
    public void javaGetsJavaValuesAndThunksCallJs() throws Exception {
        Engine engine = new Engine();
        Runtime runtime = new Runtime(engine, 0L);
        runtime.runScript(null, "(function(root){root.window=root})(this)");
        runtime.runScript("take.js", "take('hi', 42, {n: 1.5, cb: function(a, b) { report(a + ':' + b.k + ':' + b.list[1]); }}, [1, 'two', null]);");

        assertEquals("hi", engine.text);
        assertEquals(42L, engine.number);
        assertEquals(1.5, engine.object.getDouble("n"), 0);
        assertTrue(engine.object.get("cb") instanceof Thunk);
        assertEquals("[1,\"two\",null]", engine.array.toString());

        Thunk cb = (Thunk) engine.object.get("cb");
        cb.invoke(runtime, "hello", new JSONObject().put("k", 7).put("list", new JSONArray().put("x").put("y")));
        assertEquals("hello:7:y", engine.reported);
        cb.dispose(runtime);

        runtime.runScript("new.js", "report(new window.Widget().name())");
        assertEquals("widget", engine.reported);
        runtime.dispose();
    }

    @Test
    public void scriptErrorBecomesJavaStackTrace() {
        Runtime runtime = new Runtime(new Engine(), 0L);
        runtime.runScript("boom.js", "function explode() {\n  throw new Error('boom');\n}\nexplode();");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("en8.Runtime");
        Throwable error = logs.get(logs.size() - 1).throwable;
        assertEquals("JS Error: Error: boom", error.getMessage());
        StackTraceElement top = error.getStackTrace()[0];
        assertEquals("explode", top.getMethodName());
        assertEquals("boom.js", top.getFileName());
        assertEquals(2, top.getLineNumber());
    }

    @Test
    public void localStorageIsTheLevelDbStore() {
        LevelDB db = DatabaseUtils.connect(RuntimeEnvironment.getApplication(), "localstorage");
        Engine engine = new Engine();
        Runtime runtime = new Runtime(engine, db.getConnection());
        runtime.runScript("storage.js", "localStorage.setItem('sync_queue', '[1]'); report(localStorage.getItem('sync_queue') + localStorage.getItem('none'))");
        assertEquals("[1]null", engine.reported);
        assertEquals("[1]", db.get("sync_queue"));
        db.close();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("localstorage").getPath();
        assertEquals("syncing", stubs.en8.En8Bridge.syncStatus(path));
        assertEquals("leveldb-dne", stubs.en8.En8Bridge.syncStatus(path + "-none"));
    }
}
