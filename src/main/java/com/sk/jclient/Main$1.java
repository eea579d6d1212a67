package com.sk.jclient;

import javax.microedition.lcdui.Display;

/**
 * The start-up: shows the splash screen, then creates and initializes the
 * controller, which shows the first page.
 */
final class Main$1 implements Runnable {

    private final Main main;

    Main$1(Main main) {
        this.main = main;
    }

    static Main a(Main$1 start) {
        return start.main;
    }

    public void run() {
        Display.getDisplay(main).setCurrent(new SplashCanvas(this));
        main.controller = new ContentController(main);
        Main.contentVisible = true;
        Main.a(main, true);
        main.controller.initialize();
    }
}
