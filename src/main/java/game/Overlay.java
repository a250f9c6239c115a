package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Camera;
import unnamed.Screen;

/**
 * What floats over the world for a short time: the player's messages at the top of the screen
 * and the damage numbers where the blow fell, which rise as they fade.
 */
public final class Overlay {

    private static final int SIZE = 8;
    private static String[] texts = new String[SIZE];
    private static int[] values = new int[SIZE];
    private static int[] xs = new int[SIZE];
    private static int[] ys = new int[SIZE];
    private static int[] ticks = new int[SIZE];
    /**
     * The glyph strip of GameCanvas.numImages a number is drawn with, or -1 for a message.
     */
    private static int[] images = new int[SIZE];

    public static void show(String text, int duration) {
        int i = free();
        texts[i] = text;
        images[i] = -1;
        ticks[i] = duration;
    }

    /**
     * A damage number at a place of the level.
     */
    public static void addNumber(int value, int x, int y, int image) {
        int i = free();
        values[i] = value;
        xs[i] = x;
        ys[i] = y;
        images[i] = image;
        ticks[i] = 16;
    }

    private static int free() {
        int oldest = 0;
        for (int i = 0; i < SIZE; i++) {
            if (ticks[i] <= 0) {
                return i;
            }
            if (ticks[i] < ticks[oldest]) {
                oldest = i;
            }
        }
        return oldest;
    }

    public static void draw(Graphics g) {
        int line = 0;
        for (int i = 0; i < SIZE; i++) {
            if (ticks[i] <= 0) {
                continue;
            }
            ticks[i]--;
            if (images[i] < 0) {
                Hud.drawOutlinedString(g, texts[i], Screen.centerX, 70 + line++ * (Screen.lineHeight + 2), Graphics.TOP | Graphics.HCENTER, 0xffffff, 0);
            } else {
                ys[i]--;
                Hud.drawImageNumber(g, GameCanvas.numImages[images[i]], values[i], xs[i] - Camera.x, ys[i] - Camera.y, Graphics.TOP | Graphics.HCENTER, 10);
            }
        }
    }
}
