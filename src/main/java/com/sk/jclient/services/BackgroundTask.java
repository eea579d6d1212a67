package com.sk.jclient.services;

import com.sk.jclient.ContentController;

/**
 * A thread that the controller knows of while it runs: it registers itself
 * when it starts and unregisters when it ends.
 */
public class BackgroundTask extends Thread {

    /**
     * @param name the task's name, returned by toString()
     * @param job what the task does
     */
    public BackgroundTask(String name, Runnable job) {
        super(job, name);
    }

    public void start() {
        ContentController.registerTask(this);
        super.start();
    }

    public void run() {
        try {
            super.run();
        } finally {
            ContentController.unregisterTask(this);
        }
    }

    /**
     * Asks the task to stop: its job sees that it is interrupted.
     */
    public void cancel() {
        interrupt();
    }

    public String toString() {
        return getName();
    }
}
