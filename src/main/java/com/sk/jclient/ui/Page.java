package com.sk.jclient.ui;

import com.sk.jclient.ContentController;
import com.sk.jclient.Request;
import com.sk.jclient.ui.components.PageScreen;
import com.sk.jclient.ui.components.UiComponent;
import com.sk.jclient.util.FileStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A page: its screen and the request to run once it is shown.
 * <p>
 * A page is XML: &lt;item name="..." onselect="script"&gt;text&lt;/item&gt;
 * elements are its lines, &lt;script&gt; elements run as it loads, and
 * &lt;onload target="..." action="..." args="a|b"/&gt; is its onload request;
 * each further onload element is the follow-up of the one before.
 */
public final class Page {

    public PageScreen screen;

    /** The request to run once the page is shown, or null. */
    public Request onLoad;

    /**
     * Parses a page. Its named lines become script objects of the page.
     *
     * @throws IOException if the page is not well-formed XML
     */
    public static Page load(byte[] data, ContentController controller) throws IOException {
        Page page = new Page();
        page.screen = new PageScreen(controller);
        Request last = null;
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("item")) {
                    String name = parser.getAttributeValue(null, "name");
                    String script = parser.getAttributeValue(null, "onselect");
                    String text = parser.nextText();
                    UiComponent item = new UiComponent(page.screen, name, text, script == null ? null : new ScriptAction(text, Command.ITEM, 1, script, null, null));
                    if (name != null) {
                        controller.scriptEngine.put(name, item);
                    }
                } else if (tag.equals("script")) {
                    controller.scriptEngine.execute(parser.nextText());
                } else if (tag.equals("onload")) {
                    String args = parser.getAttributeValue(null, "args");
                    Vector parts = FileStore.split(args == null ? "" : args, '|');
                    Object[] values = new Object[parts.size()];
                    parts.copyInto(values);
                    Request request = new Request(parser.getAttributeValue(null, "target"), parser.getAttributeValue(null, "action"), values);
                    if (last == null) {
                        page.onLoad = request;
                    } else {
                        last.followUp = request;
                    }
                    last = request;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
        return page;
    }
}
