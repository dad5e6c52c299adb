/*
 * Exercises the LevelDB wrapper on a real on-disk store: single writes and removes, key iteration
 * in sorted order with a prefix filter, write batches, closing, reopening with the data intact,
 * and failure once the store's manifest is gone. A second test initializes PlatoBridge over the
 * same store from a JSON model definition and reads typed values back through Plato's storage.
 */
package com.jalriro.data.leveldb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalriro.data.DatabaseUtils;
import com.jalriro.data.leveldb.base.KeyIterator;
import com.jalriro.data.leveldb.base.LevelDB;
import com.jalriro.data.leveldb.base.WriteBatch;
import com.jalriro.data.leveldb.exceptions.LevelDBClosedException;
import com.jalriro.data.leveldb.exceptions.LevelDBIteratorNotValidException;
import com.jalriro.data.leveldb.exceptions.LevelDBNotFoundException;
import com.jalriro.data.leveldb.impl.JniWriteBatch;
import com.jalriro.jsenv.PlatoBridge;
import com.jalriro.plato.Plato;
import com.jalriro.plato.base.PlatoStorage;
import com.jalriro.plato.base.RelationType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LevelDBTest {

    /**
     * Collects the keys the iterator visits for the prefix, or every key when the prefix is null,
     * then checks that advancing an exhausted iterator throws instead of quietly staying put.
     */
    private static List<String> keys(LevelDB db, String prefix) {
        List<String> keys = new ArrayList<>();
        KeyIterator it = db.keyIterator(prefix);
        while (it.isValid()) {
            keys.add(it.key());
            it.next();
        }
        assertThrows(LevelDBIteratorNotValidException.class, it::next);
        it.close();
        return keys;
    }

    @Test
    public void storesBatchesIteratesAndSurvivesReopening() {
        Context context = RuntimeEnvironment.getApplication();
        LevelDB db = DatabaseUtils.connect(context, "localstorage");
        db.set("b", "2");
        db.set("a", "1");
        db.set("c", "3");
        db.set("other", "ü");
        assertEquals("1", db.get("a"));
        db.remove("c", false);
        assertNull(db.get("c"));
        assertFalse(db.exists("c"));
        // Keys come back sorted, not in insertion order, and the removed key c is absent; the
        // prefix "o" matches only "other".
        assertEquals(List.of("a", "b", "other"), keys(db, null));
        assertEquals(List.of("other"), keys(db, "o"));

        WriteBatch batch = new JniWriteBatch();
        batch.set("d", "4");
        batch.remove("a");
        // Batched changes stay invisible until db.write applies them, and writing closes the
        // batch.
        assertNull(db.get("d"));
        db.write(batch, false);
        assertTrue(batch.isClosed());
        assertEquals("4", db.get("d"));
        assertFalse(db.exists("a"));

        db.close();
        assertThrows(LevelDBClosedException.class, () -> db.get("b"));

        LevelDB reopened = DatabaseUtils.connect(context, "localstorage");
        // After reopening, the batch's effects persist: a is gone, d is present, and the non-ASCII
        // value reads back unchanged.
        assertEquals(List.of("b", "d", "other"), keys(reopened, null));
        assertEquals("ü", reopened.get("other"));
        reopened.close();

        // A store whose files are gone is not found.
        File dir = context.getDatabasePath("localstorage");
        // Deleting the MANIFEST files leaves the directory in place but not a usable store, so
        // connect must throw LevelDBNotFoundException.
        for (File f : dir.listFiles()) if (f.getName().startsWith("MANIFEST")) f.delete();
        assertThrows(LevelDBNotFoundException.class, () -> DatabaseUtils.connect(context, "localstorage"));
    }

    @Test
    public void platoBridgeWorksOnTheStore() throws Exception {
        LevelDB db = DatabaseUtils.connect(RuntimeEnvironment.getApplication(), "localstorage");
        new PlatoBridge(db).initialize(new JSONObject("{claim: {metakey: 'm', datakey: 'd', fetchkey: 'f', dirtykey: 'x', reachkey: 'r',"
                + " relations: {rooms: {type: 'HasMany', model: 'room', reverse: {type: 'ReverseOne', key: 'claim'}}}}}"));
        // The HasMany relation with a ReverseOne back-reference is expected to be read as
        // RelationType.OneToMany.
        assertEquals(RelationType.OneToMany, Plato.INSTANCE.requireContext().getDefinitions().get("claim").getRelations().get("rooms").getType());

        PlatoStorage storage = Plato.INSTANCE.requireContext().getStorage();
        // Storage takes JSON objects and strings alike; integer parses the stored string "12", and
        // string returns null for a key that was never set.
        storage.set("claim:1", new JSONObject().put("id", 1));
        storage.set("count", "12");
        assertEquals(1, storage.dictionary("claim:1").getInt("id"));
        assertEquals(Integer.valueOf(12), storage.integer("count"));
        assertNull(storage.string("none"));
        db.close();
    }
}
