package com.sk.jclient.services;

import com.sk.jclient.ContentController;
import com.sk.jclient.Main;
import com.sk.jclient.Request;
import com.sk.jclient.util.UpdateManager;

import java.io.IOException;
import java.util.TimerTask;

/**
 * Polls the content server's file list and asks for an update when it
 * differs from the list of the last update.
 */
public final class PollingService extends TimerTask {

    /** Time between two polls, in ms. */
    private static final long INTERVAL = 5000L;

    private final ContentController controller;

    /**
     * Creates the service and starts polling.
     */
    public PollingService(ContentController controller) {
        this.controller = controller;
        Main.timer.schedule(this, INTERVAL, INTERVAL);
    }

    public void run() {
        try {
            String list = new String(UpdateManager.get(""));
            if (!list.equals(controller.app.getSetting(UpdateManager.LIST)) && !UpdateManager.isBusy()) {
                controller.dispatch(new Request("contentserver", "doupdate", null));
            }
        } catch (IOException e) {
            // The server is not reached: poll again later.
        }
    }

    /**
     * Stops polling.
     */
    public void stop() {
        cancel();
    }
}
