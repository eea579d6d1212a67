/*
 * Draws the startup screen: either a full splash picture, or one quarter of a four-frame spinner
 * strip under a localized wait message. showNotify starts a timer task that repaints every 250 ms
 * and hideNotify cancels it, so the animation advances only while the canvas is shown. paint
 * returns at once after the owner's Main is marked splash-done, and paint sets that mark itself
 * when neither image can be loaded.
 */
package com.sk.jclient;

import com.sk.jclient.util.LocalizedStrings;

import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows a splash image or, if there is none,
 * a spinning wait animation.
 */
final class SplashCanvas extends Canvas {
    /**
     * Selects which quarter of the spinner strip is visible; the modulo at the end of paint keeps
     * it in 0..3.
     */
    int frame;
    int centerY;
    int centerX;
    private TimerTask repaintTask;

    /**
     * Width of one spinner frame, a quarter of the strip width, or 10 when no strip could be
     * loaded.
     */
    int clipWidth;
    private Image image;
    int width;
    int height;
    /**
     * Set once splash.png loads; after that the whole image is drawn centered at the top and frame
     * stops advancing.
     */
    boolean fullImage;

    /** Owning instance. */
    private final Startup owner;


    SplashCanvas(Startup owner) {
        this.owner = owner;
        this.fullImage = false;
    }

    public final void showNotify() {
        setFullScreenMode(Main.config.fullScreen);

        // Schedule regular repaints that will cause the
        // spinning to continue.
        repaintTask = new TimerTask() {
            public final void run() {
                repaint();
                serviceRepaints();
            }
        };
        // The first run is after 30 ms, then every 250 ms, on the shared Main timer. A new task is
        // built on each show because a cancelled TimerTask cannot be scheduled again.
        Main.timer.schedule(repaintTask, 30, 250);
    }

    public final void hideNotify() {
        if (repaintTask != null) {
            repaintTask.cancel();
        }
        repaintTask = null;
    }

    public final void paint(Graphics g) {
        if (Main.isSplashDone(Startup.getMain(owner))) {
            return;
        }
        
        // The size is read lazily and cached; it is read again only while either stored dimension
        // is still zero.
        if (this.height == 0 || this.width == 0) {
            this.height = getHeight();
            this.width = getWidth();
            this.centerX = this.width/2;
            this.centerY = this.height/2;
        }

        if (image == null) {
            try {
                image = Image.createImage("/splash.png");
                this.fullImage = true;
            } catch (IOException e) {
                try {
                    image = Image.createImage("/wait.png");
                    this.clipWidth = image.getWidth()/4;
                } catch (IOException e1) {
                    Main.setSplashDone(Startup.getMain(this.owner), true);
                    this.clipWidth = 10;
                }
            }
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0xFFFFFF);
        try {
            if (fullImage) {
                g.drawImage(image, this.centerX - image.getWidth()/2, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                // clip spin image. show only one part
                g.setClip(this.centerX, this.centerY, this.clipWidth, image.getHeight());
                // Shifting the strip left by frame*clipWidth puts the chosen quarter under the
                // clip. Example: a 120-pixel strip gives clipWidth 30, and frame 2 moves the image
                // left by 60, exposing its third quarter at centerX.
                g.drawImage(image, this.centerX - this.frame*this.clipWidth, this.centerY, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, this.width, this.height);
                // draw please wait string
                g.drawString(LocalizedStrings.get("one_moment"), this.centerX, this.centerY + image.getHeight() + 4, Graphics.TOP | Graphics.HCENTER);
            }
        } catch (NullPointerException e) {
            // Reached when neither image loaded: image.getHeight() throws in the spinner branch,
            // so this fallback draws only the text, placed a quarter of the height above the
            // bottom edge.
            Main.setSplashDone(Startup.getMain(this.owner), true);
            g.drawString(LocalizedStrings.get("one_moment"), this.centerX, this.height - this.height/4, Graphics.BASELINE | Graphics.HCENTER);
        }

        // advance frame number
        if (!fullImage) {
            this.frame++;
            // Wraps the counter, so frame 3 becomes 4 and then 0, cycling through the four
            // quarters on every repaint.
            this.frame = this.frame % 4;
        }
    }
}
