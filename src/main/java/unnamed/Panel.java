package unnamed;

import javax.microedition.lcdui.Graphics;

import game.Hud;
import game.InventoryScreen;

/**
 * The boxes of the world scenes and the layouts of the menus.
 *
 * World boxes open over a few frames: open() returns an id, close() takes the box away at once
 * and closeAnimated() folds it up first. ready tells that every box has opened, so that its text
 * can be drawn. setMode(0) frames the screen for a sequence, setMode(3) returns to play.
 *
 * A layout is, for each view of InventoryScreen, a table of rectangles {x, y, w, h} by item
 * number, some with a label. A box drawn by drawPanel() shows the items that lie inside it.
 */
public final class Panel {

    public static int dialogPanel = -1;
    public static int choicePanel = -1;
    public static int messagePanel = -1;
    public static boolean ready;
    public static boolean slowMotion;
    public static long frameTime;
    public static int activePanel;
    public static int panelCount;
    /**
     * The colour of the boxes opened next.
     */
    public static int style = 0x4060c0;
    /**
     * The highlighted row of drawListRow(), and whether the confirm key is held on a cursor.
     */
    public static int selected = -1;
    public static int pressed;

    private static final int MAX = 8;
    private static final int OPENING = 1;
    private static final int OPEN = 2;
    private static final int CLOSING = 3;
    /**
     * {x, y, w, h, style, frames to open, state} of each box, null where none.
     */
    private static int[][] boxes = new int[MAX][];
    private static long[] started = new long[MAX];
    private static int mode = 3;
    private static int textKey = -1;
    private static long textSince;

    private static final short[][][] RECTS = {
            // 0 attribute menu: 1 its box, 2 to 6 the entries, 7 the bar of the soft keys
            {{20, 50, 200, 200}, {30, 60, 180, 180}, {50, 72, 140, 26}, {50, 104, 140, 26}, {50, 136, 140, 26}, {50, 168, 140, 26}, {50, 200, 140, 26}, {0, 290, 240, 30}},
            // 1 stats: 0 its box, 1 the cursor of a bag slot, 10 to 16 the names of the rows
            {{15, 60, 210, 190}, {0, 0, 28, 28}, {}, {}, {}, {}, {}, {}, {}, {}, {24, 80, 60, 16}, {24, 106, 60, 16}, {24, 129, 60, 16}, {24, 154, 60, 16}, {24, 178, 60, 16}, {24, 202, 60, 16}, {24, 225, 60, 16}},
            // 2 bag
            {{10, 40, 220, 250}},
            // 3 inlay: 0 its box, 1 the box of the skills, 4 the rate, 5 the effect
            {{10, 50, 220, 220}, {15, 50, 210, 220}, {}, {}, {20, 150, 200, 50}, {20, 215, 200, 40}},
            // 4 skills: 8 the description
            {{}, {}, {}, {}, {}, {}, {}, {}, {30, 200, 180, 60}},
            // 5 quests: 0 its box, 1 to 4 the rows, 5 the description; 2 also the bag's popup, 4
            // and 5 the tabs of the bag and the shop
            {{10, 40, 220, 250}, {40, 60, 160, 22}, {40, 86, 160, 22}, {40, 112, 160, 22}, {40, 138, 160, 22}, {30, 170, 180, 100}},
            // 6 shop: 0 its box, 1 the arrows, 2 to 4 the names, 6 to 8 the icons
            {{10, 40, 220, 240}, {100, 56, 40, 14}, {70, 76, 130, 22}, {70, 100, 130, 22}, {70, 124, 130, 22}, {}, {40, 76, 22, 22}, {40, 100, 22, 22}, {40, 124, 22, 22}},
            // 7 game menu: 1 its box, 2 to 4 the entries
            {{}, {40, 90, 160, 130}, {55, 104, 130, 28}, {55, 140, 130, 28}, {55, 176, 130, 28}},
    };
    private static final String[][] LABELS = {
            {null, null, "属性", "背包", "镶嵌", "技能", "任务"},
            {null, null, null, null, null, null, null, null, null, null, "等级/金", "经验", "生命", "魔法", "攻击", "防御", "暴击"},
            {}, {}, {}, {}, {},
            {null, null, "继续游戏", "游戏帮助", "返回主菜单"},
    };

    public static long now() {
        return System.currentTimeMillis();
    }

    public static int open(int x, int y, int w, int h, int type, int boxStyle, int speed) {
        int id = 0;
        while (id < MAX - 1 && boxes[id] != null) {
            id++;
        }
        boxes[id] = new int[]{x, y, w, h, boxStyle, speed, OPENING};
        started[id] = frameTime;
        activePanel = id;
        panelCount = Math.max(panelCount, id + 1);
        ready = false;
        return id;
    }

    public static void close(int id) {
        if (id >= 0 && id < MAX) {
            boxes[id] = null;
        }
    }

    public static void closeAnimated(int id) {
        if (id >= 0 && id < MAX && boxes[id] != null) {
            boxes[id][6] = CLOSING;
            started[id] = frameTime;
        }
    }

    /**
     * Advances the boxes that open or close, by 50 ms a frame.
     */
    public static void update() {
        ready = true;
        for (int i = 0; i < MAX; i++) {
            int[] box = boxes[i];
            if (box == null) {
                continue;
            }
            boolean done = frameTime - started[i] >= box[5] * 50L;
            if (box[6] == OPENING) {
                if (done) {
                    box[6] = OPEN;
                } else {
                    ready = false;
                }
            } else if (box[6] == CLOSING && done) {
                boxes[i] = null;
            }
        }
    }

    /**
     * The part of a box shown, from 0 to 256, as it opens or closes.
     */
    private static int shown(int i) {
        int[] box = boxes[i];
        int part = (int) Math.min(256, (frameTime - started[i]) * 256 / Math.max(1, box[5] * 50));
        return box[6] == OPEN ? 256 : box[6] == OPENING ? part : 256 - part;
    }

    /**
     * The insides of the boxes.
     */
    public static void drawBelow(Graphics g) {
        for (int i = 0; i < MAX; i++) {
            if (boxes[i] != null) {
                int[] box = boxes[i];
                int h = box[3] * shown(i) >> 8;
                Hud.drawBackdrop(g, box[0], box[1] + (box[3] - h) / 2, box[2], h, 0xb0000000 | box[4] >> 2 & 0x3f3f3f);
            }
        }
    }

    /**
     * The frames of the boxes, and the bars of a sequence.
     */
    public static void drawAbove(Graphics g) {
        if (mode == 0) {
            g.setColor(0);
            g.fillRect(0, 0, Screen.width, 24);
            g.fillRect(0, Screen.height - 24, Screen.width, 24);
        }
        for (int i = 0; i < MAX; i++) {
            if (boxes[i] != null) {
                int[] box = boxes[i];
                int h = box[3] * shown(i) >> 8;
                g.setColor(box[4]);
                g.drawRect(box[0], box[1] + (box[3] - h) / 2, box[2] - 1, Math.max(0, h - 1));
            }
        }
    }

    /**
     * Between the map and the actors: during a sequence the map is darkened.
     */
    public static void drawLayer(Graphics g) {
        if (mode == 0) {
            Hud.drawBackdrop(g, 0, 0, Screen.width, Screen.height, 0x40000000);
        }
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static void reset() {
        for (int i = 0; i < MAX; i++) {
            boxes[i] = null;
        }
        ready = false;
        slowMotion = false;
        mode = 3;
    }

    /**
     * Forgets the boxes and the text shown in the menus.
     */
    public static void release() {
        reset();
        textKey = -1;
    }

    public static short[] getSlot(int view, int item) {
        return RECTS[view][item];
    }

    public static int getSlotWidth(int view, int item) {
        return RECTS[view][item][2];
    }

    private static void drawBox(Graphics g, int x, int y, int w, int h) {
        Hud.drawBackdrop(g, x, y, w, h, 0xc0101830);
        g.setColor(0xc09050);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * The box of an item, with the labelled items that lie inside it.
     */
    public static void drawPanel(Graphics g, int view, int item) {
        short[] r = RECTS[view][item];
        drawBox(g, r[0], r[1], r[2], r[3]);
        String[] labels = LABELS[view];
        for (int i = 0; i < labels.length; i++) {
            short[] s = RECTS[view][i];
            if (labels[i] != null && i != item && s[0] >= r[0] && s[1] >= r[1] && s[0] + s[2] <= r[0] + r[2] && s[1] + s[3] <= r[1] + r[3]) {
                drawLabel(g, labels[i], view, i, 0xffffff, 0, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public static void drawFrame(Graphics g, int view, int item) {
        drawPanel(g, view, item);
    }

    /**
     * The box of an item centred on x, y.
     */
    public static void drawFrame(Graphics g, int view, int item, int x, int y) {
        short[] r = RECTS[view][item];
        drawBox(g, x - r[2] / 2, y - r[3] / 2, r[2], r[3]);
    }

    /**
     * The cursor on an item, filled while the confirm key is held.
     */
    public static void drawCursor(Graphics g, int view, int item) {
        if (Input.isPressed(20480)) {
            pressed = 1;
        }
        short[] r = RECTS[view][item];
        g.setColor(0xffff00);
        if (pressed != 0) {
            Hud.drawBackdrop(g, r[0], r[1], r[2], r[3], 0x60ffff00);
        }
        g.drawRect(r[0] - 1, r[1] - 1, r[2] + 1, r[3] + 1);
        g.drawRect(r[0] - 2, r[1] - 2, r[2] + 3, r[3] + 3);
    }

    /**
     * The box of an item with the cursor on the entry after it that InventoryScreen.subIndex
     * picks.
     */
    public static void drawHighlight(Graphics g, int view, int item) {
        drawPanel(g, view, item);
        drawCursor(g, view, item + 1 + InventoryScreen.subIndex);
    }

    /**
     * The box of one item drawn in the middle of another's.
     */
    public static void drawIcon(Graphics g, int iconView, int iconItem, int view, int item) {
        short[] r = RECTS[view][item];
        drawFrame(g, iconView, iconItem, r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    public static void drawLabel(Graphics g, String text, int view, int item, int color, int outlineColor, int anchor) {
        short[] r = RECTS[view][item];
        int x = (anchor & Graphics.HCENTER) != 0 ? r[0] + r[2] / 2 : r[0] + 2;
        Hud.drawOutlinedString(g, text, x, r[1] + (r[3] - g.getFont().getHeight()) / 2, anchor, color, outlineColor);
    }

    /**
     * Text wrapped to width in an item's box. A text longer than the box scrolls a line a
     * second; it starts from the top again when key, the item it describes, changes.
     */
    public static void drawTextBlock(Graphics g, String text, int view, int item, int width, int color, int outlineColor, int key) {
        if (key != textKey) {
            textKey = key;
            textSince = frameTime;
        }
        short[] r = RECTS[view][item];
        int visible = r[3] / g.getFont().getHeight();
        g.setClip(r[0], r[1], r[2], r[3]);
        int lines = TextBox.wrap(g.getFont(), text, width, '&').size();
        int first = lines > visible ? (int) ((frameTime - textSince) / 1000 % (lines - visible + 1)) : 0;
        TextBox.drawWrapped(g, text, first, r[0], r[1], width, r[3], Graphics.TOP | Graphics.LEFT, color, outlineColor);
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * A row of a list, highlighted when its index is selected.
     */
    public static void drawListRow(Graphics g, String text, Rect r, int color, int outlineColor, int index) {
        if (index == selected) {
            Hud.drawBackdrop(g, r.x, r.y, r.width, r.height, 0x80ffc000);
        }
        g.setColor(color);
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
        TextBox.drawWrapped(g, text, 0, r.x + 2, r.y + 2, r.width - 4, r.height, Graphics.TOP | Graphics.LEFT, index == selected ? 0xffffff : color, outlineColor);
    }

    public static void selectItem(int index) {
        selected = index;
    }
}
