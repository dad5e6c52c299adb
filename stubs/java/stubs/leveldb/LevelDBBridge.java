// Stand-in for the native LevelDB library libleveldb.so (not served): stubs/native/leveldb.c hands
// each JNI function of JniLevelDB, JniLevelDB.JniKeyIterator and JniWriteBatch on to these static
// methods, which keep org.iq80.leveldb databases, cursors and write batches under long handles.
package stubs.leveldb;

import com.jalriro.data.leveldb.exceptions.LevelDBClosedException;
import com.jalriro.data.leveldb.exceptions.LevelDBCorruptionException;
import com.jalriro.data.leveldb.exceptions.LevelDBException;
import com.jalriro.data.leveldb.exceptions.LevelDBIOException;
import com.jalriro.data.leveldb.exceptions.LevelDBIteratorNotValidException;
import com.jalriro.data.leveldb.exceptions.LevelDBNotFoundException;

import org.iq80.leveldb.DB;
import org.iq80.leveldb.DBIterator;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.WriteOptions;
import org.iq80.leveldb.impl.Iq80DBFactory;
import org.iq80.leveldb.impl.WriteBatchImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps iq80 LevelDB databases, cursors and write batches in one concurrent map, each under a
 * handle taken from a rising counter. Database calls go through run, which turns missing-file
 * errors into LevelDBNotFoundException, non-IO errors whose message mentions "corrupt" into
 * LevelDBCorruptionException, and all other errors into LevelDBIOException. A cursor opened with a
 * prefix seeks to that prefix. At the first key outside the prefix it sets its key to null, which
 * marks it invalid. Once close removes a database's handle, further calls on that database throw
 * LevelDBClosedException.
 */
public final class LevelDBBridge {
    private static final AtomicLong ids = new AtomicLong();
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();

    /** A key iterator: the current key, or null once past the end or the prefix. */
    private static final class Cursor {
        final DBIterator it;
        final byte[] prefix;
        byte[] key;

        Cursor(DBIterator it, byte[] prefix) {
            this.it = it;
            this.prefix = prefix;
            if (prefix == null) it.seekToFirst(); else it.seek(prefix);
            advance();
        }

        void advance() {
            key = it.hasNext() ? it.next().getKey() : null;
            if (key != null && prefix != null
                    && (key.length < prefix.length || !Arrays.equals(Arrays.copyOf(key, prefix.length), prefix)))
                key = null;
        }
    }

    private static long put(Object o) {
        long id = ids.incrementAndGet();
        handles.put(id, o);
        return id;
    }

    private static DB db(long h) {
        DB db = (DB) handles.get(h);
        if (db == null) throw new LevelDBClosedException("Database has been closed");
        return db;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static WriteOptions options(boolean sync) {
        return new WriteOptions().sync(sync);
    }

    /** Runs a store operation, turning iq80's errors into the app's LevelDB exceptions. */
    private static <T> T run(Callable<T> op) {
        try {
            return op.call();
        } catch (LevelDBException e) {
            throw e;
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            String message = String.valueOf(e.getMessage());
            if (cause instanceof FileNotFoundException || cause instanceof NoSuchFileException)
                throw new LevelDBNotFoundException(message);
            if (!(cause instanceof IOException) && message.toLowerCase().contains("corrupt"))
                throw new LevelDBCorruptionException(message);
            throw new LevelDBIOException(message);
        }
    }

    public static long open(String path) {
        return run(() -> put(Iq80DBFactory.factory.open(new File(path), new Options().createIfMissing(true))));
    }

    public static boolean exists(long db, String key) {
        return get(db, key) != null;
    }

    /** Null when the key is absent. */
    public static byte[] get(long db, String key) {
        return run(() -> db(db).get(bytes(key)));
    }

    public static void set(long db, String key, byte[] value, boolean sync) {
        run(() -> db(db).put(bytes(key), value, options(sync)));
    }

    public static void remove(long db, String key, boolean sync) {
        run(() -> db(db).delete(bytes(key), options(sync)));
    }

    public static void clear(long db, boolean sync) {
        run(() -> {
            try (DBIterator it = db(db).iterator(); WriteBatchImpl batch = new WriteBatchImpl()) {
                for (it.seekToFirst(); it.hasNext(); ) batch.delete(it.next().getKey());
                return db(db).write(batch, options(sync));
            }
        });
    }

    public static void write(long db, long batch, boolean sync) {
        run(() -> db(db).write((WriteBatchImpl) handles.get(batch), options(sync)));
    }

    public static void close(long db) {
        run(() -> { db(db).close(); return handles.remove(db); });
    }

    public static long iterator(long db, String prefix) {
        return run(() -> put(new Cursor(db(db).iterator(), prefix == null ? null : bytes(prefix))));
    }

    public static boolean iteratorIsValid(long it) {
        return ((Cursor) handles.get(it)).key != null;
    }

    public static byte[] iteratorKey(long it) {
        byte[] key = ((Cursor) handles.get(it)).key;
        if (key == null) throw new LevelDBIteratorNotValidException();
        return key;
    }

    public static void iteratorNext(long it) {
        Cursor cursor = (Cursor) handles.get(it);
        if (cursor.key == null) throw new LevelDBIteratorNotValidException();
        run(() -> { cursor.advance(); return null; });
    }

    public static void iteratorClose(long it) {
        run(() -> { ((Cursor) handles.remove(it)).it.close(); return null; });
    }

    public static long batchCreate() {
        return put(new WriteBatchImpl());
    }

    public static void batchSet(long batch, String key, byte[] value) {
        ((WriteBatchImpl) handles.get(batch)).put(bytes(key), value);
    }

    public static void batchRemove(long batch, String key) {
        ((WriteBatchImpl) handles.get(batch)).delete(bytes(key));
    }

    public static void batchClose(long batch) {
        ((WriteBatchImpl) handles.remove(batch)).close();
    }
}
