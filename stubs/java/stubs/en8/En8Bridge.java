// Stand-in for the native JS engine library liben8.so (not served): stubs/native/en8.c hands each
// JNI function of com.jalriro.en8.Runtime (and DiskCleanup.getSyncStatus) on to these static
// methods, which run the scripts on Rhino (org.mozilla:rhino, interpreted).
// - The engine object given to create is the JS global's prototype: JS reads its public fields and
//   calls its public methods (and those of what they return); a Class value is a JS constructor.
// - Arguments to Java: JS functions become Thunks, JS objects and arrays JSONObject/JSONArray (their
//   functions Thunks, whole numbers Long), numbers the long, Long, int or double the parameter
//   needs (Long or Double for Object), undefined null. Methods are bound to their object; as in a
//   JS engine, missing trailing arguments are null and extra ones dropped when no method of that
//   name takes as many.
//   Results to JS: JSONObject/JSONArray become JS objects/arrays, a Thunk its JS function.
// - Script errors come back as "<error>\n    at fn (file:line:col)..." (Rhino has no columns: 0).
// - A non-zero database handle (JniLevelDB's connection) is the JS global localStorage.
package stubs.en8;

import com.jalriro.en8.Thunk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.NativeJavaMethod;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.ScriptStackElement;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.Wrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubs.leveldb.LevelDBBridge;

public final class En8Bridge {
    private static final AtomicLong ids = new AtomicLong();
    private static final Map<Long, Global> runtimes = new ConcurrentHashMap<>();
    private static final Map<Thunk, Function> functions = Collections.synchronizedMap(new WeakHashMap<>());

    /** The JS global of one runtime, with the JS functions handed to Java as thunks. */
    private static final class Global extends ScriptableObject {
        final long token = ids.incrementAndGet();
        final AtomicLong thunkIds = new AtomicLong();
        final Map<Long, Function> thunks = new ConcurrentHashMap<>();

        @Override
        public String getClassName() {
            return "global";
        }
    }

    private static final WrapFactory WRAP = new WrapFactory() {
        {
            setJavaPrimitiveWrap(false);
        }

        @Override
        public Object wrap(Context cx, Scriptable scope, Object obj, Class<?> staticType) {
            if (obj == JSONObject.NULL) return null;
            if (obj instanceof Thunk && functions.get(obj) != null) return functions.get(obj);
            if (obj instanceof Number && !(obj instanceof Integer)) return ((Number) obj).doubleValue();
            if (obj instanceof JSONArray) {
                JSONArray a = (JSONArray) obj;
                Object[] items = new Object[a.length()];
                for (int i = 0; i < items.length; i++) items[i] = wrap(cx, scope, a.opt(i), null);
                return cx.newArray(scope, items);
            }
            if (obj instanceof JSONObject) {
                JSONObject o = (JSONObject) obj;
                Scriptable js = cx.newObject(scope);
                for (String key : (Iterable<String>) o::keys) ScriptableObject.putProperty(js, key, wrap(cx, scope, o.opt(key), null));
                return js;
            }
            return super.wrap(cx, scope, obj, staticType);
        }

        @Override
        public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object obj, Class<?> staticType) {
            if (obj instanceof Class) return wrapJavaClass(cx, scope, (Class<?>) obj);
            return new NativeJavaObject(scope, obj, staticType) {
                @Override
                public Object get(String name, Scriptable start) {
                    return host(super.get(name, start), this);
                }
            };
        }

        @Override
        public Scriptable wrapJavaClass(Context cx, Scriptable scope, Class<?> cls) {
            return new NativeJavaClass(scope, cls) {
                @Override
                public Object get(String name, Scriptable start) {
                    return host(super.get(name, start), this);
                }

                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    return super.call(cx, scope, thisObj, toJava(scope, args));
                }

                @Override
                public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
                    return super.construct(cx, scope, toJava(scope, args));
                }
            };
        }
    };

    private static final ContextFactory factory = new ContextFactory() {
        @Override
        protected void onContextCreated(Context cx) {
            super.onContextCreated(cx);
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setWrapFactory(WRAP);
        }

        @Override
        protected boolean hasFeature(Context cx, int feature) {
            // Whole numbers reach Object parameters as Long, not Double.
            return feature == Context.FEATURE_INTEGER_WITHOUT_DECIMAL_PLACE || super.hasFeature(cx, feature);
        }
    };

    /**
     * A Java method seen from JS, bound to the object it was read from: its arguments are fitted
     * to the method's parameters and converted before Rhino picks the overload.
     */
    private static Object host(Object member, Scriptable owner) {
        if (!(member instanceof NativeJavaMethod)) return member;
        NativeJavaMethod method = (NativeJavaMethod) member;
        Object self = ((Wrapper) owner).unwrap();
        Class<?> cls = owner instanceof NativeJavaClass ? (Class<?>) self : self.getClass();
        BaseFunction f = new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                int n = -1;
                for (Method m : cls.getMethods()) {
                    if (!m.getName().equals(method.getFunctionName())) continue;
                    if (m.isVarArgs() || m.getParameterCount() == args.length) n = args.length;
                    if (n != args.length) n = m.getParameterCount();
                }
                return method.call(cx, scope, owner, toJava(scope, n < 0 ? args : Arrays.copyOf(args, n)));
            }

            @Override
            public String getFunctionName() {
                return method.getFunctionName();
            }
        };
        ScriptRuntime.setFunctionProtoAndParent(f, owner.getParentScope());
        return f;
    }

    private static Object[] toJava(Scriptable scope, Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) out[i] = toJava(scope, args[i], false);
        return out;
    }

    private static Object toJava(Scriptable scope, Object v, boolean inJson) {
        if (v == null || v == Undefined.instance || v == Scriptable.NOT_FOUND) return inJson ? JSONObject.NULL : null;
        if (v instanceof Wrapper) return ((Wrapper) v).unwrap();
        if (v instanceof CharSequence) return v.toString();
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (d != Math.rint(d) || Double.isInfinite(d)) return d;
            return d == (int) d && !inJson ? (Object) (int) d : (Object) (long) d;
        }
        if (v instanceof Function) {
            Global g = (Global) ScriptableObject.getTopLevelScope(scope);
            long id = g.thunkIds.incrementAndGet();
            Thunk thunk = new Thunk(g.token, id);
            g.thunks.put(id, (Function) v);
            functions.put(thunk, (Function) v);
            return thunk;
        }
        try {
            if (v instanceof NativeArray) {
                NativeArray a = (NativeArray) v;
                JSONArray out = new JSONArray();
                for (int i = 0; i < a.getLength(); i++) out.put(toJava(scope, a.get(i, a), true));
                return out;
            }
            if (v instanceof Scriptable) {
                Scriptable o = (Scriptable) v;
                JSONObject out = new JSONObject();
                for (Object id : o.getIds()) {
                    Object value = id instanceof Integer ? o.get((Integer) id, o) : o.get(id.toString(), o);
                    if (value != Undefined.instance) out.put(id.toString(), toJava(scope, value, true));
                }
                return out;
            }
        } catch (JSONException e) {
            throw ScriptRuntime.typeError(e.getMessage());
        }
        return v;
    }

    private static String errorText(RhinoException e) {
        StringBuilder text = new StringBuilder(e.details());
        if (e.getScriptStack().length == 0)
            text.append("\n    at ").append(e.sourceName()).append(':').append(e.lineNumber()).append(':').append(e.columnNumber());
        for (ScriptStackElement frame : e.getScriptStack()) {
            String at = frame.fileName + ":" + frame.lineNumber + ":0";
            text.append("\n    at ");
            if (frame.functionName == null || frame.functionName.isEmpty()) text.append(at);
            else text.append(frame.functionName).append(" (").append(at).append(')');
        }
        return text.toString();
    }

    public static long create(Object engine, long db) {
        Context cx = factory.enterContext();
        try {
            Global g = new Global();
            cx.initStandardObjects(g);
            Scriptable host = WRAP.wrapAsJavaObject(cx, g, engine, null);
            host.setPrototype(ScriptableObject.getObjectPrototype(g));
            g.setPrototype(host);
            if (db != 0) ScriptableObject.putProperty(g, "localStorage", WRAP.wrapAsJavaObject(cx, g, new LocalStorage(db), null));
            runtimes.put(g.token, g);
            return g.token;
        } finally {
            Context.exit();
        }
    }

    public static void dispose(long runtime) {
        runtimes.remove(runtime);
    }

    /** Rhino's memory is the JVM's: nothing to release on a low-memory warning. */
    public static void lowMemory(long runtime) {
    }

    /** Null, or the error text with its stack lines. */
    public static String runScript(long runtime, String path, String source) {
        Context cx = factory.enterContext();
        try {
            cx.evaluateString(runtimes.get(runtime), source, path == null ? "" : path, 1, null);
            return null;
        } catch (RhinoException e) {
            return errorText(e);
        } finally {
            Context.exit();
        }
    }

    public static void disposeThunk(long runtime, long thunk) {
        Global g = runtimes.get(runtime);
        if (g != null) g.thunks.remove(thunk);
    }

    /** Errors are reported as runScript's are, under the function's name. */
    public static void invokeThunk(long runtime, long thunk, Object[] args) {
        Global g = runtimes.get(runtime);
        Function f = g == null ? null : g.thunks.get(thunk);
        if (f == null) return;
        Context cx = factory.enterContext();
        try {
            Object[] js = new Object[args == null ? 0 : args.length];
            for (int i = 0; i < js.length; i++) js[i] = WRAP.wrap(cx, g, args[i], null);
            f.call(cx, g, g, js);
        } catch (RhinoException e) {
            String name = f instanceof BaseFunction ? ((BaseFunction) f).getFunctionName() : "";
            com.jalriro.en8.Runtime.logJNIErrorMessage(name.isEmpty() ? null : name, errorText(e));
        } finally {
            Context.exit();
        }
    }

    /** The Web Storage calls JS makes on localStorage, over the LevelDB handle. */
    public static final class LocalStorage {
        private final long db;

        LocalStorage(long db) {
            this.db = db;
        }

        public String getItem(String key) {
            byte[] value = LevelDBBridge.get(db, key);
            return value == null ? null : new String(value, StandardCharsets.UTF_8);
        }

        public void setItem(String key, String value) {
            LevelDBBridge.set(db, key, value.getBytes(StandardCharsets.UTF_8), false);
        }

        public void removeItem(String key) {
            LevelDBBridge.remove(db, key, false);
        }

        public void clear() {
            LevelDBBridge.clear(db, false);
        }
    }

    /**
     * DiskCleanup's check of the LevelDB store at path: "leveldb-dne" when there is none, "syncing"
     * while the JS sync queue (localStorage "sync_queue", a JSON array) holds anything, else
     * "sync-queue-empty".
     */
    public static String syncStatus(String path) {
        if (!new File(path, "CURRENT").exists()) return "leveldb-dne";
        long db = LevelDBBridge.open(path);
        try {
            String queue = new LocalStorage(db).getItem("sync_queue");
            return queue == null || queue.trim().isEmpty() || queue.trim().equals("[]") ? "sync-queue-empty" : "syncing";
        } finally {
            LevelDBBridge.close(db);
        }
    }
}
