/*
 * Keeps each value of a key in its own file named key.index. Editor writes go to .tmp files, and
 * commit renames them to their final names. get reports a key only once its value 0 has been
 * committed.
 */
package com.bravotra.vecameradewatermark.utils.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.BitSet;

/** Small file cache: value i of key k is the file k.i in the cache folder (written to a .tmp, moved on commit). */
public class DiskCache {
    private final File dir;

    private DiskCache(File dir) { this.dir = dir; }

    public static DiskCache open(File dir, int version, int valueCount, long maxSize) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("no cache folder " + dir);
        return new DiskCache(dir);
    }

    public Snapshot get(String key) {
        // A key counts as present only when its value 0 exists; values at other indexes on their
        // own are not seen.
        return new File(dir, key + ".0").exists() ? new Snapshot(key) : null;
    }

    public Editor edit(String key) { return new Editor(key); }

    public void remove(String key) {
        // Deletes every file whose name starts with the key and a dot, including .tmp files that
        // were never committed.
        for (File f : dir.listFiles((d, n) -> n.startsWith(key + "."))) f.delete();
    }

    public void flush() { }

    public class Snapshot {
        private final String key;
        Snapshot(String key) { this.key = key; }
        /**
         * Opening an index that has no file throws FileNotFoundException.
         */
        public InputStream getInputStream(int index) throws IOException { return new FileInputStream(new File(dir, key + "." + index)); }
    }

    public class Editor {
        private final String key;
        private int last = -1;
        /**
         * The indexes opened so far; commit renames exactly these.
         */
        private final BitSet written = new BitSet();
        Editor(String key) { this.key = key; }
        public OutputStream newOutputStream(int index) throws IOException {
            last = index;
            written.set(index);
            return new FileOutputStream(new File(dir, key + "." + index + ".tmp"));
        }
        public void commit() {
            // An editor that never opened a stream commits nothing.
            if (last >= 0) {
                for (int i = written.nextSetBit(0); i >= 0; i = written.nextSetBit(i + 1)) {
                    // Streams must be closed before commit, because an open stream's file is
                    // renamed in the middle of writing.
                    new File(dir, key + "." + i + ".tmp").renameTo(new File(dir, key + "." + i));
                }
            }
        }
    }
}
