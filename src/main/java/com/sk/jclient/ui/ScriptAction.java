package com.sk.jclient.ui;

import javax.microedition.lcdui.Command;

/**
 * A command that runs a script.
 */
public final class ScriptAction extends Command {

    /** The script to run. */
    public final String script;

    /**
     * @param label the command's label
     * @param type the command's type (Command.ITEM, ...)
     * @param priority the command's priority
     * @param script the script to run
     * @param longLabel the command's long label, or null
     * @param data data of the action, or null
     */
    public ScriptAction(String label, int type, int priority, String script, String longLabel, Object data) {
        super(label, longLabel, type, priority);
        this.script = script;
    }
}
