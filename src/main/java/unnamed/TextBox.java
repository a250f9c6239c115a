package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import game.Hud;

/**
 * Text wrapped into a box.
 */
public final class TextBox {

    /**
     * The lines of text wrapped to w pixels, lineBreak breaking a line.
     */
    public static Vector wrap(Font font, String text, int w, char lineBreak) {
        Vector lines = new Vector();
        int start = 0;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == lineBreak) {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                width = 0;
            } else if ((width += font.charWidth(c)) > w && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                width = font.charWidth(c);
            }
        }
        lines.addElement(text.substring(start));
        return lines;
    }

    /**
     * Draws text wrapped to w, '&' breaking a line, from line first on as far as h allows. Anchor
     * 17 centres the lines in the box, any other puts them at its left edge. An outline colour
     * of -1 draws none. Returns the number of lines.
     */
    public static int drawWrapped(Graphics g, String text, int first, int x, int y, int w, int h, int anchor, int color, int outlineColor) {
        Font font = g.getFont();
        Vector lines = wrap(font, text, w, '&');
        int lineHeight = font.getHeight();
        int lineX = anchor == 17 ? x + w / 2 : x;
        int lineAnchor = anchor == 17 ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT;
        for (int i = first; i < lines.size() && (i - first + 1) * lineHeight <= h; i++) {
            String line = (String) lines.elementAt(i);
            int lineY = y + (i - first) * lineHeight;
            if (outlineColor < 0) {
                g.setColor(color);
                g.drawString(line, lineX, lineY, lineAnchor);
            } else {
                Hud.drawOutlinedString(g, line, lineX, lineY, lineAnchor, color, outlineColor);
            }
        }
        return lines.size();
    }
}
