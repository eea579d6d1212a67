package com.sk.jclient.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The texts that the client shows, read from the resource /strings.txt
 * ("key=text", one a line).
 */
public final class LocalizedStrings {

    private static Hashtable texts;

    /**
     * Returns the text of a key, or the key itself when it has none.
     */
    public static synchronized String get(String key) {
        if (texts == null) {
            texts = new Hashtable();
            try {
                Enumeration e = FileStore.lines(FileStore.readAll(LocalizedStrings.class.getResourceAsStream("/strings.txt"), -1)).elements();
                while (e.hasMoreElements()) {
                    String line = (String)e.nextElement();
                    int eq = line.indexOf('=');
                    if (eq > 0) {
                        texts.put(line.substring(0, eq), line.substring(eq + 1));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String text = (String)texts.get(key);
        return text == null ? key : text;
    }
}
