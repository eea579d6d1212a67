/*
 * Checks a plain start, exit and what exit leaves behind: flags that survive a restart in the same
 * phone, and stopped background tasks.
 */
package com.sk.jclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sk.jclient.services.BackgroundTask;

import org.junit.Test;

/**
 * The start: splash, entry script, start page; exit and the flags it keeps.
 */
public class StartTest extends Phone {

    @Test
    public void showsTheStartPageWithTheEntryScriptLoaded() throws Exception {
        start();
        waitForPage("SK Client");
        assertEquals("SK Client", value("appName"));
    }

    @Test
    public void exitKeepsTheOfflineFlagForTheNextStart() throws Exception {
        start("Offline-Page: p1.xml");
        waitForPage("SK Client");
        // Sets bit 0x02 directly; after exit and a restart, which keeps the record stores, the
        // Offline-Page is expected instead of the start page.
        ContentController.flags |= 0x02;
        run("dispatch('navigator', 'exit')");
        // Checked right after the dispatch, so exit is expected to finish synchronously.
        assertEquals(null, Main.timer);
        restart();
        waitForPage("Page one");
    }

    @Test
    public void exitCancelsEveryRunningTask() throws Exception {
        start();
        waitForPage("SK Client");
        // The sleep returns early on interrupt, so each task ends within its 5 second join only if
        // exit stops it.
        Runnable sleep = () -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {}
        };
        BackgroundTask first = new BackgroundTask("first", sleep), second = new BackgroundTask("second", sleep);
        first.start();
        second.start();
        run("dispatch('navigator', 'exit')");
        first.join(5000);
        second.join(5000);
        assertFalse(first.isAlive() || second.isAlive());
    }
}
