/*
 * Each call is passed on to the wrapped Glide DiskLruCache. A null from Glide's get or edit comes
 * back as null, and newOutputStream writes straight to the Editor's file for that index, which
 * commit then publishes.
 */
package com.autonavi.minimap.ajx3.loader.picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the AJX engine's disk LRU cache, handing on to Glide's DiskLruCache (which has no
 * file-count limit: maxFileCount is not enforced).
 */
public final class DiskLruCache {
    public final com.bumptech.glide.disklrucache.DiskLruCache cache;

    public DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize,
                                    int maxFileCount) throws IOException {
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    public Snapshot get(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache.get(key);
        return value == null ? null : new Snapshot(value);
    }

    public Editor edit(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public static final class Snapshot {
        public final com.bumptech.glide.disklrucache.DiskLruCache.Value value;

        public Snapshot(com.bumptech.glide.disklrucache.DiskLruCache.Value value) {
            this.value = value;
        }

        public File getFile(int index) {
            return value.getFile(index);
        }
    }

    public static final class Editor {
        public final com.bumptech.glide.disklrucache.DiskLruCache.Editor editor;

        public Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(editor.getFile(index));
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }
}
