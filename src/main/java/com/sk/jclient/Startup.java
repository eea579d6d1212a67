package com.sk.jclient;

import javax.microedition.lcdui.Display;

/**
 * The start-up: shows the splash screen, then creates and initializes the
 * controller, which shows the first page.
 */
final class Startup implements Runnable {

    private final Main main;

    Startup(Main main) {
        this.main = main;
    }

    static Main getMain(Startup start) {
        return start.main;
    }

    public void run() {
        Display.getDisplay(main).setCurrent(new SplashCanvas(this));
        main.controller = new ContentController(main);
        Main.contentVisible = true;
        Main.setSplashDone(main, true);
        main.controller.initialize();
    }
}
