package com.sk.jclient;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import com.sk.jclient.ui.Page;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the client in MicroEmulator's headless phone, with the stand-ins of
 * stubs/: the content server over a folder of its own, and the SMS inbox.
 */
public abstract class Phone {

    static final String SERVER_URL = "http://localhost:18080/";
    static final File SERVER = folder("server");
    static final File INBOX = folder("inbox");

    static {
        System.setProperty("sms.inbox", INBOX.getPath());
        try {
            Class.forName("ContentServer").getMethod("main", String[].class).invoke(null, (Object)new String[]{SERVER.getPath(), "18080"});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static File folder(String name) {
        try {
            return Files.createTempDirectory(name).toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(File file, String text) throws IOException {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    /**
     * Starts the client in a new phone, with these JAD attributes ("Name: value").
     */
    static void start(String... attributes) throws Exception {
        File jad = File.createTempFile("client", ".jad");
        write(jad, "MIDlet-1: Client,,com.sk.jclient.Main\n" + String.join("\n", attributes) + "\n");
        started(app(), () -> Headless.main(new String[]{"--appclassloader", "system", "--impl", "PhoneStub", "--propertiesjad", jad.getPath(), "com.sk.jclient.Main"}));
    }

    /**
     * Starts the client again in the same phone: its record stores stay.
     */
    static void restart() throws Exception {
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Common phone = (Common)instance.get(null);
        started(app(), () -> phone.initMIDlet(true));
    }

    /**
     * Runs a start and waits until the new MIDlet shows its first page or alert.
     */
    private static void started(Main before, Runnable start) {
        ContentController.currentPage = null;
        start.run();
        waitFor(() -> app() != before && ContentController.currentPage != null && current() != null && !(current() instanceof SplashCanvas));
    }

    @After
    public void end() {
        if (app() != null && Main.timer != null) {
            app().destroyApp(true);
        }
    }

    /**
     * The client's MIDlet, or null while none runs.
     */
    static Main app() {
        return MIDletBridge.getCurrentMIDlet() instanceof Main ? (Main)MIDletBridge.getCurrentMIDlet() : null;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(app()).getDisplayAccess();
    }

    static Displayable current() {
        return app() == null ? null : Display.getDisplay(app()).getCurrent();
    }

    /**
     * The text of the focused line of the page shown, or null when no page is shown.
     */
    static String shown() {
        Page page = ContentController.currentPage;
        return page != null && current() == page.screen ? page.screen.focused().text : null;
    }

    static void waitForPage(String text) {
        waitFor(() -> text.equals(shown()));
    }

    static Alert waitForAlert() {
        waitFor(() -> current() instanceof Alert);
        return (Alert)current();
    }

    /**
     * Presses the key of a game action (Canvas.UP, DOWN, FIRE).
     */
    static void press(int gameAction) {
        display().keyPressed(ContentController.currentPage.screen.getKeyCode(gameAction));
    }

    static void run(String script) {
        app().controller.scriptEngine.execute(script);
    }

    /**
     * The value of a script expression, as a page would show it.
     */
    static String value(String expression) {
        return new String(app().controller.scriptEngine.transform(("${" + expression + "}").getBytes()));
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; shown: " + current());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
