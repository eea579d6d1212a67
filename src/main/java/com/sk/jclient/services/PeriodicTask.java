package com.sk.jclient.services;

/**
 * A background task that belongs to the page shown: the controller cancels
 * it when the page changes.
 */
public class PeriodicTask extends BackgroundTask {

    public PeriodicTask(String name, Runnable job) {
        super(name, job);
    }
}
