package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The screen of the phone the game is laid out for, its fonts and its colour and anchor tables.
 */
public final class Screen {

    public static final int width = 240;
    public static final int height = 320;
    public static final int centerX = width / 2;
    public static final int centerY = height / 2;
    public static final int viewWidth = width;
    public static final int viewHeight = height;

    public static final Font fontPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font fontAlt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final Font fontStrong = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font bannerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final int lineHeight = fontPlain.getHeight();
    public static final int charWidth = fontPlain.charWidth('宽');

    /**
     * Text colours by style number; 0 is white.
     */
    public static final int[] colors = {0xffffff, 0xff0000, 0x00ff00, 0xffff00, 0x00ffff, 0xff8000};
    /**
     * Graphics anchors by number; 0 is TOP | LEFT.
     */
    public static final int[] anchors = {Graphics.TOP | Graphics.LEFT, Graphics.TOP | Graphics.HCENTER, Graphics.TOP | Graphics.RIGHT,
            Graphics.BOTTOM | Graphics.LEFT, Graphics.BOTTOM | Graphics.HCENTER, Graphics.BOTTOM | Graphics.RIGHT,
            Graphics.HCENTER | Graphics.VCENTER};
}
