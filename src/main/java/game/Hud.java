package game;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Screen;
import unnamed.TextBox;

/**
 * Drawing helpers shared by the scenes: images, outlined text, text pages, message boxes, glyph
 * strip numbers, and the integer geometry of the camera pan.
 */
public final class Hud {

    /**
     * The text page of drawTextBlock() is laid out again when textReset is set or the text
     * differs from cachedText. scrollLine is the first line shown, up to maxScrollLine.
     */
    public static boolean textReset = true;
    public static String cachedText;
    public static int scrollLine;
    public static int maxScrollLine;
    private static Vector cachedLines;
    private static Random rnd = new Random();

    /**
     * Loads /img/name.png, or returns null with a log line when it is missing.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage("/img/" + name + ".png");
        } catch (IOException e) {
            System.out.println("loadImage() " + name + " " + e.getMessage());
            return null;
        }
    }

    public static void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        g.setColor(outlineColor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Style 1 centres the title on the screen, x then being an offset from the centre; style 0
     * puts its left edge at x.
     */
    public static void drawTitle(Graphics g, String text, int x, int y, byte style, int color) {
        Font font = g.getFont();
        g.setFont(Screen.fontStrong);
        if (style == 1) {
            drawOutlinedString(g, text, Screen.centerX + x, y, Graphics.TOP | Graphics.HCENTER, color, 0);
        } else {
            drawOutlinedString(g, text, x, y, Graphics.TOP | Graphics.LEFT, color, 0);
        }
        g.setFont(font);
    }

    /**
     * Draws text in the box from x, y, w wide and h high: '|' breaks a line, long lines wrap, and
     * the lines from scrollLine on that fit are drawn.
     */
    public static void drawTextBlock(Graphics g, String text, int x, int y, int w, int h, byte style, int color) {
        Font font = g.getFont();
        int lineHeight = font.getHeight() + 2;
        if (textReset || !text.equals(cachedText)) {
            cachedLines = TextBox.wrap(font, text, w, '|');
            cachedText = text;
            textReset = false;
            scrollLine = 0;
            maxScrollLine = Math.max(0, cachedLines.size() - h / lineHeight);
        }
        g.setClip(x, y, w, h);
        g.setColor(color);
        for (int i = scrollLine; i < cachedLines.size() && (i - scrollLine + 1) * lineHeight <= h; i++) {
            g.drawString((String) cachedLines.elementAt(i), x, y + (i - scrollLine) * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * A framed box in the middle of the screen with the message, and the labels of the soft keys
     * at the bottom corners when they are given.
     */
    public static void drawMessageBox(Graphics g, String message, String left, String right, int color, int outlineColor) {
        int w = Math.max(160, g.getFont().stringWidth(message) + 20);
        int h = 60;
        int x = Screen.centerX - w / 2;
        int y = Screen.centerY - h / 2;
        g.setColor(0);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        g.drawRect(x, y, w - 1, h - 1);
        drawOutlinedString(g, message, Screen.centerX, Screen.centerY, Graphics.BASELINE | Graphics.HCENTER, color, outlineColor);
        if (left != null) {
            drawOutlinedString(g, left, 20, Screen.height - 10, Graphics.BOTTOM | Graphics.LEFT, 0xffc000, 0x8d560f);
        }
        if (right != null) {
            drawOutlinedString(g, right, Screen.width - 20, Screen.height - 10, Graphics.BOTTOM | Graphics.RIGHT, 0xffc000, 0x8d560f);
        }
    }

    /**
     * A one-line notice across the middle of the screen.
     */
    public static void drawNotice(Graphics g, String message, int color, int outlineColor) {
        int h = g.getFont().getHeight() + 8;
        g.setColor(0);
        g.fillRect(0, Screen.centerY - h / 2, Screen.width, h);
        drawOutlinedString(g, message, Screen.centerX, Screen.centerY - h / 2 + 4, Graphics.TOP | Graphics.HCENTER, color, outlineColor);
    }

    /**
     * One option line, centred in a row width pixels wide and lineHeight high.
     */
    public static void drawOptionText(Graphics g, String text, int x, int y, int width, int lineHeight, int color, int outlineColor) {
        g.setClip(x, y, width, lineHeight);
        drawOutlinedString(g, text, x + width / 2, y, Graphics.TOP | Graphics.HCENTER, color, outlineColor);
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * Draws the characters of text with a strip of glyphs equal glyphs wide: '0' to '9' are glyphs
     * 0 to 9, '/' is 10, and any other character the last glyph.
     */
    public static void drawImageDigits(Graphics g, Image strip, String text, int x, int y, int anchor, int glyphs) {
        if (strip == null) {
            return;
        }
        int glyphWidth = strip.getWidth() / glyphs;
        int width = glyphWidth * text.length();
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int glyph = c >= '0' && c <= '9' ? c - '0' : c == '/' ? 10 : glyphs - 1;
            g.drawRegion(strip, Math.min(glyph, glyphs - 1) * glyphWidth, 0, glyphWidth, strip.getHeight(), 0, x + i * glyphWidth, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void drawImageNumber(Graphics g, Image strip, int value, int x, int y, int anchor, int glyphs) {
        drawImageDigits(g, strip, String.valueOf(value), x, y, anchor, glyphs);
    }

    /**
     * Fills the rectangle with an ARGB colour, blended over what is below.
     */
    public static void drawBackdrop(Graphics g, int x, int y, int w, int h, int argb) {
        // only the part inside the clip is drawn
        int x2 = Math.min(x + w, g.getClipX() + g.getClipWidth());
        int y2 = Math.min(y + h, g.getClipY() + g.getClipHeight());
        x = Math.max(x, g.getClipX());
        y = Math.max(y, g.getClipY());
        w = x2 - x;
        h = y2 - y;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] row = new int[w];
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        // drawn as an image, so that the alpha blends with what is below
        Image line = Image.createRGBImage(row, w, 1, true);
        for (int j = 0; j < h; j++) {
            g.drawImage(line, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The number of digits of value.
     */
    public static int textWidth(int value) {
        return String.valueOf(Math.abs(value)).length();
    }

    /**
     * A random number from min to max, both included.
     */
    public static int random(int min, int max) {
        return min + Math.abs(rnd.nextInt()) % (max - min + 1);
    }

    /**
     * The direction of dx, dy in whole degrees, 0 along +x and 90 along +y: the one whose unit
     * vector points most along it.
     */
    public static int angleOf(int dx, int dy) {
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int a = 0; a < 360; a++) {
            long dot = (long) dx * sin(a + 90) + (long) dy * sin(a);
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    /**
     * The sine of 0 to 90 degrees, times 16384.
     */
    private static int[] sines = new int[91];

    static {
        for (int a = 0; a <= 90; a++) {
            sines[a] = (int) (Math.sin(Math.toRadians(a)) * 16384 + 0.5);
        }
    }

    private static int sin(int angle) {
        angle = (angle % 360 + 360) % 360;
        if (angle <= 90) {
            return sines[angle];
        } else if (angle <= 180) {
            return sines[180 - angle];
        } else if (angle <= 270) {
            return -sines[angle - 180];
        }
        return -sines[360 - angle];
    }

    /**
     * The x part of length in the direction angle, in the units of length.
     */
    public static int projectX(int length, int angle) {
        return (int) ((long) length * sin(angle + 90) >> 14);
    }

    public static int projectY(int length, int angle) {
        return (int) ((long) length * sin(angle) >> 14);
    }

    /**
     * The length of dx, dy: the integer square root of dx * dx + dy * dy.
     */
    public static int distance(int dx, int dy) {
        long square = (long) dx * dx + (long) dy * dy;
        long root = 0;
        for (long bit = 1L << 62; bit != 0; bit >>= 2) {
            if (square >= root + bit) {
                square -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return (int) root;
    }

    /**
     * Whether two rectangles {x1, y1, x2, y2} overlap.
     */
    public static boolean intersects(short[] a, short[] b) {
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }
}
