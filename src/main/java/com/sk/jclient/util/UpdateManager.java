package com.sk.jclient.util;

import com.sk.jclient.ContentController;
import com.sk.jclient.Request;
import com.sk.jclient.services.BackgroundTask;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads files from the content server. The server's base URL lists its
 * files, "name lastModified" a line; the base URL and a name give a file.
 */
public final class UpdateManager implements Runnable {

    /** The setting that keeps the server's list as of the last update. */
    public static final String LIST = "server_list";

    /** The file that lists the pending copies, a name a line. */
    private static final String SYNC_FILES = "sync_files";

    /** A pending copy is stored under this prefix and the file's name. */
    private static final String PENDING = "~";

    private static String serverUrl = "";

    private static BackgroundTask task;

    private final ContentController controller;

    public UpdateManager(ContentController controller) {
        this.controller = controller;
        serverUrl = controller.app.serverUrl;
    }

    /**
     * Opens a URL; one without a scheme is taken from the content server.
     *
     * @throws IOException if the server does not answer with the file
     */
    private static HttpConnection open(String url) throws IOException {
        if (FileStore.extractScheme(url).equals("")) {
            url = serverUrl + url;
        }
        HttpConnection c = (HttpConnection)Connector.open(url);
        if (c.getResponseCode() != HttpConnection.HTTP_OK) {
            c.close();
            throw new IOException(url + ": " + c.getResponseCode());
        }
        return c;
    }

    /**
     * Downloads a file.
     *
     * @param url the file's URL, or its name on the content server
     */
    public static byte[] get(String url) throws IOException {
        HttpConnection c = open(url);
        try {
            return FileStore.readAll(c.openInputStream(), -1);
        } finally {
            c.close();
        }
    }

    /**
     * Downloads a page that the store lacks and keeps it, with the loading
     * message shown meanwhile.
     *
     * @return the page, or null if it could not be downloaded
     */
    public byte[] fetch(Request request, String url) {
        controller.setLoading(true, LocalizedStrings.get("one_moment"));
        repaint();
        try {
            byte[] data = get(url);
            ContentController.fileStore.refreshFile(FileStore.toFileName(url), data);
            return data;
        } catch (Exception e) {
            System.out.println("Download failed: " + e);
            return null;
        } finally {
            controller.setLoading(false, null);
            repaint();
        }
    }

    private static void repaint() {
        if (ContentController.currentPage != null) {
            ContentController.currentPage.screen.repaint();
        }
    }

    /**
     * Opens a download.
     *
     * @param urls the URL to download first
     * @return the "storedata" request with the URL, the stream and its length, or null
     */
    public static Request createRequest(String[] urls) {
        try {
            HttpConnection c = open(urls[0]);
            return new Request("contentserver", "storedata", new Object[]{urls[0], c.openInputStream(), new Integer((int)c.getLength())});
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts an update in the background, unless one runs already.
     */
    public synchronized void runUpdate(Request request) {
        if (!isBusy()) {
            task = new BackgroundTask("update", this);
            task.start();
        }
    }

    /**
     * The update: each file that is new or changed on the server is
     * downloaded as a pending copy and listed under "sync_files".
     */
    public void run() {
        try {
            byte[] list = get("");
            String saved = controller.app.getSetting(LIST);
            Vector old = FileStore.lines(saved == null ? new byte[0] : saved.getBytes());
            Vector names = FileStore.lines(ContentController.fileStore.isSet(SYNC_FILES) ? ContentController.fileStore.load(SYNC_FILES) : new byte[0]);
            for (Enumeration e = FileStore.lines(list).elements(); e.hasMoreElements();) {
                String line = (String)e.nextElement();
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (!old.contains(line)) {
                    String name = line.substring(0, line.indexOf(' '));
                    ContentController.fileStore.refreshFile(PENDING + name, get(name));
                    if (!names.contains(name)) {
                        names.addElement(name);
                    }
                }
            }
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < names.size(); i++) {
                text.append(names.elementAt(i)).append('\n');
            }
            if (text.length() > 0) {
                ContentController.fileStore.refreshFile(SYNC_FILES, text.toString().getBytes());
            }
            controller.app.setSetting(LIST, list);
        } catch (Exception e) {
            System.out.println("Update failed: " + e);
        }
    }

    /**
     * Puts the pending copies in place, each by a "refresh" request, and
     * clears "sync_files".
     */
    public void runUpdateCopy(Request request) {
        try {
            Vector names = FileStore.lines(ContentController.fileStore.load(SYNC_FILES));
            for (int i = 0; i < names.size(); i++) {
                String name = (String)names.elementAt(i);
                Request refresh = new Request("contentserver", "refresh", new Object[]{name});
                refresh.data = ContentController.fileStore.load(PENDING + name);
                controller.dispatch(refresh);
                ContentController.fileStore.remove(PENDING + name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentController.fileStore.remove(SYNC_FILES);
    }

    /**
     * Checks whether an update runs.
     */
    public static boolean isBusy() {
        return task != null && task.isAlive();
    }
}
