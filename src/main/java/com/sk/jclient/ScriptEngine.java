package com.sk.jclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Runs the client's JavaScript. The entry file's scripts run in the global
 * scope and stay; a page's scripts and objects live in the page scope, which
 * reset() drops.
 * <p>
 * Scripts reach the controller through dispatch(target, action, args...) and
 * callback(name), which sets the controller's callbackName.
 */
public final class ScriptEngine {

    /** Set when the entry file is not well-formed XML. */
    public static boolean hasError = false;

    public ContentController owner;

    private final ScriptableObject global;

    private Scriptable page;

    public ScriptEngine() {
        Context cx = enter();
        try {
            global = cx.initStandardObjects();
            ScriptableObject.putProperty(global, "engine", Context.javaToJS(this, global));
            cx.evaluateString(global, "function dispatch(t, a) { engine.dispatch(t, a, Array.prototype.slice.call(arguments, 2)); }"
                    + "function callback(n) { engine.owner.callbackName = n; }", "engine", 1, null);
        } finally {
            Context.exit();
        }
        reset();
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        return cx;
    }

    /**
     * Dispatches a request from a script.
     *
     * @param args the request's arguments, a script array
     */
    public void dispatch(String target, String action, Scriptable args) {
        Object[] values = new Object[(int)((Number)args.get("length", args)).doubleValue()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Context.toString(args.get(i, args));
        }
        owner.dispatch(new Request(target, action, values));
    }

    /**
     * Loads the entry file from the file store and runs its script elements.
     * Sets hasError when the file is not well-formed XML.
     */
    public void load(String file) {
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new ByteArrayInputStream(ContentController.fileStore.load(file)), "UTF-8");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("script")) {
                    evaluate(global, parser.nextText());
                }
            }
        } catch (XmlPullParserException e) {
            hasError = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a script in the page scope. Errors are printed, not thrown.
     */
    public void execute(String script) {
        try {
            evaluate(page, script);
        } catch (RuntimeException e) {
            System.out.println("Script error: " + e.getMessage());
        }
    }

    private synchronized Object evaluate(Scriptable scope, String script) {
        Context cx = enter();
        try {
            return cx.evaluateString(scope, script, "script", 1, null);
        } finally {
            Context.exit();
        }
    }

    /**
     * Makes an object a script object of the page.
     */
    public synchronized void put(String name, Object value) {
        enter();
        try {
            ScriptableObject.putProperty(page, name, Context.javaToJS(value, page));
        } finally {
            Context.exit();
        }
    }

    /**
     * Drops the page's script state; the entry file's stays.
     */
    public void reset() {
        page = new NativeObject();
        page.setPrototype(global);
    }

    /**
     * Replaces each ${expression} of a page with its value.
     *
     * @return the page, or null if an expression failed
     */
    public byte[] transform(byte[] data) {
        try {
            String text = new String(data, "UTF-8");
            StringBuffer out = new StringBuffer();
            int start = 0;
            int open;
            while ((open = text.indexOf("${", start)) >= 0) {
                int close = text.indexOf('}', open);
                out.append(text.substring(start, open));
                out.append(Context.toString(evaluate(page, text.substring(open + 2, close))));
                start = close + 1;
            }
            out.append(text.substring(start));
            return out.toString().getBytes("UTF-8");
        } catch (Exception e) {
            System.out.println("Transform failed: " + e.getMessage());
            return null;
        }
    }
}
