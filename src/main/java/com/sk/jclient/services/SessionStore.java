package com.sk.jclient.services;

import java.util.Hashtable;

/**
 * Values kept for the session, in memory.
 */
public final class SessionStore {

    private static final Hashtable values = new Hashtable();

    /**
     * Starts the session store empty.
     */
    public static void init() {
        values.clear();
    }
}
