/*
 * Stores each entry as one file named by the hex hash code of its key, laid out as key, expiry
 * time, header count, header name and value pairs, body length and body, all in DataOutputStream
 * format. The key at the head of the file tells apart keys with the same hash, and a lookup whose
 * key differs gets null. get and put are synchronized, so calls on one instance run one at a time.
 */
package com.cmcm.game.core.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps replies as files under rootDir, one per cache key (the URL).
 */
public class DiskBasedCache {

    public static class Entry {
        public byte[] data;
        public Map<String, String> headers;
        /**
         * Absolute expiry time in milliseconds, compared with System.currentTimeMillis().
         */
        public long ttl;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }

    private final File rootDir;

    public DiskBasedCache(File rootDir) {
        this.rootDir = rootDir;
    }

    private File fileFor(String key) {
        return new File(rootDir, Integer.toHexString(key.hashCode()));
    }

    public synchronized Entry get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            // Same file name for a different key, a hash collision, counts as a miss and the file
            // is left in place.
            if (!key.equals(in.readUTF())) {
                return null;
            }
            Entry entry = new Entry();
            entry.ttl = in.readLong();
            entry.headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int n = in.readInt(); n > 0; n--) {
                entry.headers.put(in.readUTF(), in.readUTF());
            }
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            // A truncated or unreadable file is deleted, so the next get misses at once.
            file.delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized void put(String key, Entry entry) {
        // If the directory can't be created, opening the file throws and nothing is stored.
        rootDir.mkdirs();
        File file = fileFor(key);
        DataOutputStream out = null;
        try {
            // Overwrites any file of the same name, so a colliding key replaces the other key's
            // entry.
            out = new DataOutputStream(new FileOutputStream(file));
            out.writeUTF(key);
            out.writeLong(entry.ttl);
            out.writeInt(entry.headers.size());
            for (Map.Entry<String, String> header : entry.headers.entrySet()) {
                out.writeUTF(header.getKey());
                out.writeUTF(header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            // A failed write, such as a key or header longer than writeUTF accepts, removes the
            // partial file.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
