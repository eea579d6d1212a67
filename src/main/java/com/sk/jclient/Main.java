package com.sk.jclient;

import com.sk.jclient.util.FileStore;

import java.util.Timer;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet. Its settings are the JAD's attributes: Start-Page, Entry-File,
 * Offline-Page, Alarm-Page, Sync-Page, Server-URL, Update-Interval (ms),
 * Push-Enabled, Debug-Mode and Full-Screen.
 */
public class Main extends MIDlet {

    /** The timer of the client's timed tasks. */
    public static Timer timer;

    /** The running instance, whose fullScreen is the display setting. */
    public static Main config;

    /** The running instance, whose file is the entry script file. */
    public static Main entry;

    /** Set once the content may be shown. */
    public static boolean contentVisible = false;

    public FileStore fileStore;
    public String startPage;
    public String file;
    public String offlineUrl;
    public String alarmUrl;
    public String syncUrl;
    public String serverUrl;
    public long updateInterval;
    public boolean pushEnabled;
    public boolean debugMode;
    public boolean fullScreen;
    public boolean displayActive;

    ContentController controller;

    /** Set when the splash screen stops painting. */
    private boolean splashDone = false;

    static boolean isSplashDone(Main main) {
        return main.splashDone;
    }

    static void setSplashDone(Main main, boolean done) {
        main.splashDone = done;
    }

    private String property(String key, String value) {
        String v = getAppProperty(key);
        return v == null ? value : v.trim();
    }

    protected void startApp() {
        if (timer != null) {
            return;
        }
        config = this;
        entry = this;
        fileStore = new FileStore();
        startPage = property("Start-Page", "start.xml");
        file = property("Entry-File", "entry.xml");
        offlineUrl = property("Offline-Page", startPage);
        alarmUrl = property("Alarm-Page", "");
        syncUrl = property("Sync-Page", "");
        serverUrl = property("Server-URL", "");
        updateInterval = Long.parseLong(property("Update-Interval", "0"));
        pushEnabled = "true".equals(property("Push-Enabled", "false"));
        debugMode = "true".equals(property("Debug-Mode", "false"));
        fullScreen = "true".equals(property("Full-Screen", "false"));
        displayActive = true;
        timer = new Timer();
        new Thread(new Startup(this)).start();
    }

    protected void pauseApp() {
    }

    /**
     * Shuts the controller down, keeps its flags and ends the MIDlet.
     */
    public void destroyApp(boolean unconditional) {
        if (controller != null) {
            controller.shutdown();
        }
        setSetting("flags", new byte[]{ContentController.flags});
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        contentVisible = false;
        notifyDestroyed();
    }

    /**
     * Reads a setting's bytes.
     *
     * @throws RecordStoreException if there is none
     */
    public byte[] loadBytes(String name) throws RecordStoreException {
        return FileStore.read(name);
    }

    /**
     * Reads a setting, or null when there is none.
     */
    public String getSetting(String name) {
        try {
            return new String(loadBytes(name));
        } catch (Exception e) {
            return null;
        }
    }

    public void setSetting(String name, byte[] value) {
        FileStore.write(name, value);
    }

    /**
     * Resolves a request to another target: it calls the function of the
     * script object of the target's name.
     */
    public Request resolveRequest(Request request, ContentController controller) {
        return new Request(null, request.target + "." + request.action, request.args);
    }
}
