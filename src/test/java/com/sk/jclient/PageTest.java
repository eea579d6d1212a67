/*
 * Drives pages through key presses and navigator dispatches, then checks what the phone shows:
 * history steps, refresh, alerts with their follow-ups, error fallbacks and requests to other
 * script targets. waitForPage matches the focused line's text, so each expectation also pins which
 * item holds focus.
 */
package com.sk.jclient;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Pages, their scripts and the navigator's requests.
 */
public class PageTest extends Phone {

    @Test
    public void backByTwoLandsOnTheFocusedItem() throws Exception {
        start("Start-Page: p1.xml");
        waitForPage("Page one");
        // DOWN moves focus to the second item before FIRE, and the final check is on the focused
        // line, so it shows which item has focus on the page the back step lands on.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        waitForPage("Page two");
        press(Canvas.FIRE);
        waitForPage("Page three");
        press(Canvas.FIRE);
        waitForPage("To two");
    }

    @Test
    public void backFromARevisitedPageKeepsTheEntriesBeforeIt() throws Exception {
        start();
        for (String page : new String[]{"p1", "p2", "p1", "p2"}) {
            run("dispatch('navigator', 'next', '" + page + ".xml')");
        }
        // After start, p1, p2, p1, p2, the start page is expected, which holds only if revisiting
        // p1 cut the history back to start, p1 before p2 was added again.
        run("dispatch('navigator', 'back', '2')");
        waitForPage("SK Client");
    }

    @Test
    public void refreshRunsTheOnloadRequestOnce() throws Exception {
        start("Entry-File: counter.xml", "Start-Page: count.xml");
        waitForPage("Counted");
        run("dispatch('navigator', 'refresh')");
        // One count comes from the first load and one from the refresh.
        assertEquals("2", value("count"));
    }

    @Test
    public void alertShowsTitleAndMessageThenItsFollowUp() throws Exception {
        start("Start-Page: alert.xml");
        Alert alert = waitForAlert();
        assertEquals("Title", alert.getTitle());
        assertEquals("Message", alert.getString());
        display().commandAction(Alert.DISMISS_COMMAND, alert);
        waitForPage("Page two");
    }

    @Test
    public void aFailedExpressionLeadsToTheStartPage() throws Exception {
        start();
        run("dispatch('navigator', 'next', 'p1.xml')");
        waitForPage("Page one");
        run("dispatch('navigator', 'next', 'bad.xml')");
        waitForPage("SK Client");
    }

    @Test
    public void aRequestToAnotherTargetCallsItsScriptObject() throws Exception {
        start("Start-Page: custom.xml");
        waitForPage("Shop");
        press(Canvas.FIRE);
        waitForPage("Page two");
    }

    @Test
    public void aBrokenEntryFileAlertsAndExits() throws Exception {
        start("Entry-File: broken.xml");
        Alert alert = waitForAlert();
        assertEquals("Invalid XML syntax", alert.getTitle());
        display().commandAction(Alert.DISMISS_COMMAND, alert);
        // Phone.end treats a null timer as the client having exited.
        waitFor(() -> Main.timer == null);
    }
}
