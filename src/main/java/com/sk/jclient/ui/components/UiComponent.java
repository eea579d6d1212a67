package com.sk.jclient.ui.components;

import com.sk.jclient.ui.ScriptAction;

/**
 * A line of a page. A named one is a script object of the page, whose
 * "focused" property moves the focus to it.
 */
public final class UiComponent {

    public final String name;
    public final String text;

    /** What selecting the line runs, or null. */
    public final ScriptAction handler;

    private final PageScreen screen;

    public UiComponent(PageScreen screen, String name, String text, ScriptAction handler) {
        this.screen = screen;
        this.name = name;
        this.text = text;
        this.handler = handler;
        screen.items.addElement(this);
    }

    public String getFocused() {
        return String.valueOf(screen.focused() == this);
    }

    /**
     * Moves the focus to this line when the value is "true".
     */
    public void setFocused(String value) {
        if ("true".equals(value)) {
            screen.focus = screen.items.indexOf(this);
            screen.repaint();
        }
    }
}
