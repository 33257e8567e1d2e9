// Replacement for DualCache 2.2: an LRU in RAM and a DiskLruCache on disk, both holding values as Jackson JSON.
package com.vincentbrison.openlibraries.android.dualcache.lib;

import android.util.Log;
import android.util.LruCache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DualCache<T> {
    private static final String TAG = "DualCache";

    private final Class<T> valueClass;
    private final int version;
    private final long maxDiskSizeBytes;
    private final File diskFolder;
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    private final LruCache<String, String> ram;
    private DiskLruCache disk;

    DualCache(Class<T> valueClass, int version, int maxRamSizeBytes, int maxDiskSizeBytes, File diskFolder) {
        this.valueClass = valueClass;
        this.version = version;
        this.maxDiskSizeBytes = maxDiskSizeBytes;
        this.diskFolder = diskFolder;
        this.ram = new LruCache<String, String>(Math.max(1, maxRamSizeBytes)) {
            @Override
            protected int sizeOf(String key, String json) {
                return json.length() * 2;
            }
        };
        openDisk();
    }

    /**
     * Returns the value stored under key, from RAM or else from disk, or null when there is none.
     */
    public synchronized T get(String key) {
        String json = ram.get(key);
        if (json == null) {
            json = readDisk(key);
            if (json == null) {
                return null;
            }
            ram.put(key, json);
        }
        try {
            return mapper.readValue(json, valueClass);
        } catch (IOException e) {
            Log.w(TAG, "dropping unreadable entry " + key, e);
            delete(key);
            return null;
        }
    }

    public synchronized void put(String key, T value) {
        String json;
        try {
            json = mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("cannot serialize " + valueClass.getName(), e);
        }
        ram.put(key, json);
        if (disk == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = disk.edit(diskKey(key));
            if (editor != null) {
                editor.set(0, json);
                editor.commit();
            }
        } catch (IOException e) {
            Log.w(TAG, "disk write failed for " + key, e);
        }
    }

    public synchronized void delete(String key) {
        ram.remove(key);
        if (disk == null) {
            return;
        }
        try {
            disk.remove(diskKey(key));
        } catch (IOException e) {
            Log.w(TAG, "disk delete failed for " + key, e);
        }
    }

    /**
     * Empties both RAM and disk.
     */
    public synchronized void invalidate() {
        ram.evictAll();
        if (disk != null) {
            try {
                disk.delete();
            } catch (IOException e) {
                Log.w(TAG, "disk clear failed", e);
            }
        }
        openDisk();
    }

    private void openDisk() {
        try {
            disk = DiskLruCache.open(diskFolder, version, 1, maxDiskSizeBytes);
        } catch (IOException e) {
            Log.w(TAG, "disk cache unavailable in " + diskFolder, e);
            disk = null;
        }
    }

    private String readDisk(String key) {
        if (disk == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = disk.get(diskKey(key));
            if (snapshot == null) {
                return null;
            }
            try {
                return snapshot.getString(0);
            } finally {
                snapshot.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "disk read failed for " + key, e);
            return null;
        }
    }

    /**
     * DiskLruCache takes only short lower-case keys, so any key is stored under its SHA-1.
     */
    private static String diskKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
