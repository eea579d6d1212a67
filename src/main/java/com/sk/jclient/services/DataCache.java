package com.sk.jclient.services;

import java.util.Hashtable;

/**
 * Cached data, in memory.
 */
public final class DataCache {

    private static final Hashtable values = new Hashtable();

    /**
     * Starts the cache empty.
     */
    public static void init() {
        values.clear();
    }
}
