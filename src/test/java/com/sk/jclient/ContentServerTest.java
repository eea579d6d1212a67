package com.sk.jclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sk.jclient.util.UpdateManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/**
 * Downloads, updates and polling against the content server's stand-in.
 */
public class ContentServerTest extends Phone {

    /**
     * Runs before each test; the server folder is one static temp folder shared by every test
     * class, so these writes also put back the data.txt that the polling test changes.
     */
    @Before
    public void serve() throws Exception {
        write(new File(SERVER, "remote.xml"), "<page><item>Remote page</item></page>");
        write(new File(SERVER, "data.txt"), "data");
    }

    private static String stored(String name) throws Exception {
        return new String(ContentController.fileStore.load(name));
    }

    @Test
    public void aPageOnlyTheServerHasIsDownloadedAndKept() throws Exception {
        start("Server-URL: " + SERVER_URL);
        run("dispatch('navigator', 'next', 'missing.xml')");
        waitForPage("SK Client");
        run("dispatch('navigator', 'next', 'remote.xml')");
        waitForPage("Remote page");
        assertEquals("<page><item>Remote page</item></page>", stored("remote.xml"));
    }

    @Test
    public void aDownloadIsStoredAndCallsTheCallbackOnce() throws Exception {
        start("Server-URL: " + SERVER_URL);
        run("var calls = ''; function done(type, which) { calls += type + ':' + which + ';'; }");
        run("callback('done'); dispatch('contentserver', 'httppulldownload', '" + SERVER_URL + "data.txt')");
        assertEquals("data", stored("data.txt"));
        // Exactly one call is expected, with arguments 5 and 0, and the callback name is then
        // expected to be cleared.
        assertEquals("5:0;", value("calls"));
        assertNull(app().controller.callbackName);
    }

    @Test
    public void theScheduledUpdateKeepsPendingCopiesUntilTheyAreCopied() throws Exception {
        start("Server-URL: " + SERVER_URL, "Update-Interval: 3600000");
        // Polls every 50 ms, for up to 15 seconds, until pending files are listed and
        // UpdateManager no longer reports busy.
        waitFor(() -> ContentController.fileStore.isSet("sync_files") && !UpdateManager.isBusy());
        assertFalse(ContentController.fileStore.isSet("remote.xml"));
        run("dispatch('contentserver', 'doupdatecopy')");
        assertEquals("data", stored("data.txt"));
        assertFalse(ContentController.fileStore.isSet("sync_files"));
    }

    @Test
    public void pollingFetchesWhatChangedOnTheServer() throws Exception {
        start("Server-URL: " + SERVER_URL);
        app().setSetting(UpdateManager.LIST, UpdateManager.get(""));
        File data = new File(SERVER, "data.txt");
        write(data, "changed");
        // Moving the time 2 seconds ahead makes the listed lastModified differ from the earlier
        // one, even where the file system keeps coarse timestamps.
        data.setLastModified(data.lastModified() + 2000);
        waitFor(() -> ContentController.fileStore.isSet("sync_files") && !UpdateManager.isBusy());
        run("dispatch('contentserver', 'doupdatecopy')");
        assertEquals("changed", stored("data.txt"));
        assertFalse(ContentController.fileStore.isSet("remote.xml"));
    }

    @Test
    public void aTimerRunsItsFollowUpAfterTheDelay() throws Exception {
        start("Start-Page: timer.xml");
        waitForPage("Page two");
    }
}
