package com.sk.jclient.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The client's files, each kept in a record store of its own name. A file
 * that was never stored is read from the JAR's resources.
 */
public final class FileStore {

    /** A locked store takes no writes. */
    private boolean locked = false;

    /**
     * Loads a file: the stored copy, else the JAR's resource.
     *
     * @param name the file name
     * @return the file's bytes
     * @throws IllegalArgumentException if there is no such file
     * @throws IOException if the resource could not be read
     */
    public byte[] load(String name) throws IOException {
        try {
            return read(name);
        } catch (RecordStoreException e) {
            InputStream is = getClass().getResourceAsStream("/" + name);
            if (is == null) {
                throw new IllegalArgumentException(name);
            }
            return readAll(is, -1);
        }
    }

    /**
     * Stores a file read from a stream, and closes the stream.
     *
     * @param length the number of bytes to read, or -1 to read to the end
     */
    public void store(String name, InputStream is, int length) {
        try {
            refreshFile(name, readAll(is, length));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces a file's content.
     *
     * @param data the new content, a byte array
     */
    public void refreshFile(String name, Object data) {
        if (!locked) {
            write(name, (byte[])data);
        }
    }

    /**
     * Checks whether a file is stored.
     */
    public boolean isSet(String name) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes a stored file.
     */
    public void remove(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) {
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Reads the record store of the given name.
     *
     * @throws RecordStoreException if there is none
     */
    public static byte[] read(String name) throws RecordStoreException {
        RecordStore rs = RecordStore.openRecordStore(name, false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    /**
     * Writes the record store of the given name, creating it when needed.
     */
    public static void write(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a stream and closes it.
     *
     * @param length the number of bytes to read, or -1 to read to the end
     */
    public static byte[] readAll(InputStream is, int length) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while (length != 0 && (n = is.read(buf, 0, length < 0 ? buf.length : Math.min(length, buf.length))) > 0) {
                out.write(buf, 0, n);
                length = length < 0 ? length : length - n;
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }

    /**
     * Splits UTF-8 text into its lines.
     */
    public static Vector lines(byte[] data) throws IOException {
        return split(new String(data, "UTF-8"), '\n');
    }

    /**
     * Splits text at a separator; each part is trimmed and empty parts are left out.
     */
    public static Vector split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(separator, start);
            end = end < 0 ? text.length() : end;
            String part = text.substring(start, end).trim();
            if (part.length() > 0) {
                parts.addElement(part);
            }
            start = end + 1;
        }
        return parts;
    }

    /**
     * The file name of a URL: the part after its last '/'.
     */
    public static String toFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The scheme of a URL ("http" of "http://host/"), or "" when there is none.
     */
    public static String extractScheme(String url) {
        int i = url.indexOf("://");
        return i < 0 ? "" : url.substring(0, i);
    }
}
