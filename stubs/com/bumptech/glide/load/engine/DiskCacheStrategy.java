package com.bumptech.glide.load.engine;

/**
 * Stand-in for Glide's disk cache strategies; the replacement loader keeps no cache.
 */
public enum DiskCacheStrategy {
    /**
     * Glide has more values than ALL.
     */
    ALL
}
