/*
 * Keeps one process-wide LRU cache of reference-counted bitmaps keyed by string, with every access
 * synchronized on the cache object. The cache owns one reference to each entry and releases it
 * when the entry leaves the cache.
 */
package com.jalriro.model.picture;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.jalriro.model.picture.bitmap.DimensionedBitmap;
import com.jalriro.model.picture.bitmap.RefBitmap;

public class Memcache {

    private static final LruCache<String,RefBitmap> memcache;

    static {
        // The budget is an eighth of the maximum heap, in KiB. For a 256 MiB heap,
        // 268435456/1024/8 = 32768 KiB.
        int megMaxSize = (int) (Runtime.getRuntime().maxMemory()/1024/8);
        memcache = new LruCache<String,RefBitmap>(megMaxSize){
            @Override
            protected void entryRemoved(boolean evicted, String key, RefBitmap oldValue, RefBitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // This runs for eviction, explicit removal and replacement, so the cache's
                // reference is dropped in each case.
                oldValue.decrement();
            }

            @Override
            protected int sizeOf(String s, RefBitmap refBitmap) {
                Bitmap bitmap = refBitmap.getBitmap();
                if(bitmap == null) return 0;
                // sizeOf uses KiB to match the budget, and integer division makes a bitmap under 1
                // KiB count as zero.
                return bitmap.getRowBytes()*bitmap.getHeight()/1024;
            }
        };
    }

    public static RefBitmap get(String key){
        synchronized(memcache) {
            return memcache.get(key);
        }
    }

    public static RefBitmap put(String key, DimensionedBitmap bitmap){
        if(bitmap == null) return null;
        RefBitmap refBitmap;
        synchronized(memcache){
            RefBitmap existing = memcache.get(key);
            if(existing != null){
                // On a duplicate key, the new bitmap is recycled and the caller gets the cached
                // instance with one more reference.
                bitmap.bitmap.recycle();
                existing.increment();
                return existing;
            }
            refBitmap = new RefBitmap(bitmap);
            // One reference belongs to the cache and is released in entryRemoved; the other
            // belongs to the caller.
            refBitmap.increment(2);
            memcache.put(key,refBitmap);
        }
        return refBitmap;
    }

    public static void evictAll(){
        synchronized(memcache){
            memcache.evictAll();
        }
    }

}
