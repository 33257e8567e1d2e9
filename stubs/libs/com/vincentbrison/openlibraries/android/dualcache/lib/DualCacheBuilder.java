// Replacement for the DualCache 2.2 builder: names the cache, its version and value class, then the RAM and disk sizes.
package com.vincentbrison.openlibraries.android.dualcache.lib;

import java.io.File;

public class DualCacheBuilder<T> {
    private final String name;
    private final int version;
    private final Class<T> valueClass;
    private int maxRamSizeBytes;

    public DualCacheBuilder(String name, int version, Class<T> valueClass) {
        this.name = name;
        this.version = version;
        this.valueClass = valueClass;
    }

    /**
     * Values are kept in RAM as their JSON text; the LRU evicts once the text passes this size.
     */
    public DualCacheBuilder<T> useDefaultSerializerInRam(int maxRamSizeBytes) {
        this.maxRamSizeBytes = maxRamSizeBytes;
        return this;
    }

    /**
     * Builds the cache with its disk part in diskFolder, or in the context's cache folder under
     * the cache name when diskFolder is null. DualCacheContextUtils.setContext must come first.
     */
    public DualCache<T> useDefaultSerializerInDisk(int maxDiskSizeBytes, File diskFolder) {
        if (diskFolder == null) {
            if (DualCacheContextUtils.getContext() == null) {
                throw new IllegalStateException("DualCacheContextUtils.setContext must be called before a cache is built");
            }
            diskFolder = new File(new File(DualCacheContextUtils.getContext().getCacheDir(), "dualcache"), name);
        }
        return new DualCache<>(valueClass, version, maxRamSizeBytes, maxDiskSizeBytes, diskFolder);
    }
}
