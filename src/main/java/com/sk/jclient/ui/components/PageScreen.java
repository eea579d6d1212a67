package com.sk.jclient.ui.components;

import com.sk.jclient.ContentController;
import com.sk.jclient.ui.ComponentListener;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The screen of a page: its lines, one of them focused. The keys up and down
 * move the focus, and select tells the listener (event 118).
 */
public final class PageScreen extends Canvas {

    /** Redraw flags. */
    public int flags;

    final Vector items = new Vector();

    int focus = 0;

    private final ComponentListener listener;

    public PageScreen(ComponentListener listener) {
        this.listener = listener;
    }

    /**
     * The focused line, or null when the page has none.
     */
    public UiComponent focused() {
        return focus < items.size() ? (UiComponent)items.elementAt(focus) : null;
    }

    /**
     * The name of the focused line: the anchor kept in the history.
     */
    public String currentUrl() {
        return focused().name;
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == UP && focus > 0) {
            focus--;
        } else if (action == DOWN && focus < items.size() - 1) {
            focus++;
        } else if (action == FIRE && focused() != null && focused().handler != null) {
            listener.onComponentEvent(focused(), (byte)118, focused().handler);
        }
        repaint();
    }

    protected void paint(Graphics g) {
        Font font = g.getFont();
        int line = font.getHeight() + 2;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < items.size(); i++) {
            if (i == focus) {
                g.setColor(0x3060C0);
                g.fillRect(0, i * line, getWidth(), line);
            }
            g.setColor(i == focus ? 0xFFFFFF : 0x000000);
            g.drawString(((UiComponent)items.elementAt(i)).text, 2, i * line + 1, Graphics.TOP | Graphics.LEFT);
        }
        if (ContentController.loading && ContentController.loadingMessage != null) {
            g.setColor(0x000000);
            g.fillRect(0, getHeight() - line, getWidth(), line);
            g.setColor(0xFFFFFF);
            g.drawString(ContentController.loadingMessage, 2, getHeight() - line + 1, Graphics.TOP | Graphics.LEFT);
        }
        flags = 0;
    }
}
