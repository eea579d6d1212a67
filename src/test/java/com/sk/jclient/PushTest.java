/*
 * Checks starts triggered through PhoneStub: a message file waiting in the inbox folder, and an
 * alarm registered by the previous run.
 */
package com.sk.jclient;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

/**
 * The start by a pending SMS, and by the update alarm.
 */
public class PushTest extends Phone {

    @Test
    public void aPendingSmsRunsItsScriptInsteadOfTheStartPage() throws Exception {
        // Written before start so the push registry already lists the SMS connection; receiving
        // deletes the file, which the last assertion checks.
        File message = new File(INBOX, "1.txt");
        write(message, "dispatch('navigator', 'next', 'p2.xml')");
        start();
        waitForPage("Page two");
        assertFalse(message.exists());
    }

    @Test
    public void aStartJustAfterTheAlarmShowsTheAlarmPage() throws Exception {
        start("Push-Enabled: true", "Update-Interval: 1000", "Alarm-Page: p3.xml");
        waitFor(() -> app().getSetting("push_alarm_time") != null);
        long alarm = Long.parseLong(app().getSetting("push_alarm_time"));
        run("dispatch('navigator', 'exit')");
        // Waits, with no timeout, until the registered alarm time has passed, then starts again in
        // the same phone.
        while (System.currentTimeMillis() <= alarm) {
            Thread.sleep(50);
        }
        restart();
        waitForPage("Page three");
    }
}
