/*
 * Drives a paged in-game menu: a main list, a stats page, the item bag, gem inlay, skills, a quest
 * log, a buy/sell page and a three-choice page that switches scenes. All state is static. update()
 * reads Input once per frame and moves between pages through setState(), which records the page on
 * a small stack and runs that page's setup: loading the shared bag list, images, quest rows or gem
 * candidates. paint() draws the page on top of that stack over a dimmed world view. Both methods
 * read the same flags, message strings, bag cursor and shared icon sprite, so a page's setState
 * setup must run before that page is first painted.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AnimSet;
import unnamed.Animator;
import unnamed.GameData;
import unnamed.Input;
import unnamed.Panel;
import unnamed.Player;
import unnamed.Quest;
import unnamed.QuestInfo;
import unnamed.Rect;
import unnamed.Save;
import unnamed.Screen;
import unnamed.SkillTable;
import unnamed.TextBox;

/**
 * Every field and method is static, so only one menu session exists. Fields keep their values
 * between visits unless setState or a page's own reset clears them.
 */
public final class InventoryScreen {
    /**
     * List source shared by the bag, skill and trade pages. Each load(n, true) call replaces what
     * it holds, and cursor is an index into the loaded list.
     */
    private static ItemBag bag = ItemBag.EMPTY;

    /**
     * Page that update() acts on. setState keeps it equal to stateStack[stackTop], which is the
     * value paint() switches on.
     */
    private static int state = 0;
    /**
     * Visited pages, in order, with room for 15. setState cuts the stack back to an existing entry
     * instead of pushing a repeat, so each page id appears in it at most once.
     */
    private static int[] stateStack = new int[15];
    /**
     * -1 means empty. paint() indexes stateStack[stackTop], so setState must have been called at
     * least once before the first paint.
     */
    private static int stackTop = -1;

    /**
     * Captured from GameCanvas.player when page 0 is entered. The skill and trade pages read gold
     * and stats through this field.
     */
    public static Player player;
    /**
     * Created by placeAnimator on first use and then repositioned for every icon that is drawn.
     */
    public static Animator itemSprite;

    /**
     * Frame counter for the colour cycle at the end of paint().
     */
    private static int blinkTick = 0;
    /**
     * Main-list cursor in 0..4, wrapping at both ends. Confirming it opens page menuIndex + 1.
     */
    public static int menuIndex = 0;
    /**
     * Cursor in 0..2 for page 7, wrapping at both ends.
     */
    public static int subIndex = 0;

    /**
     * One row per active quest, built in setState(5). Index [0] holds the title with a status
     * suffix and [1] holds the description.
     */
    private static String[][] questRows;
    /**
     * Index of the first quest row shown in the four-row window.
     */
    private static int scrollTop;
    /**
     * Row within the visible window, 0..3. The absolute quest index is selectedRow + scrollTop.
     */
    private static int selectedRow;
    /**
     * Gems offered on the inlay page, taken from player.getGems(). When null, the page draws only
     * its frame and reacts only to the exit key.
     */
    private static Gem[] candidates;
    private static int candidateIndex;
    /**
     * itemName, rateText and effectText describe candidates[candidateIndex]. resetSelection
     * rebuilds them whenever the candidate or its level changes.
     */
    private static String itemName;
    private static String rateText;
    private static String effectText;
    /**
     * Set by resetSelection. A confirm while it is true raises the socket-full notice instead of
     * making an attempt.
     */
    private static boolean socketFull;
    /**
     * Set by resetSelection when the player's count of matching gems is zero or less. It blocks an
     * attempt with the gem-short notice.
     */
    private static boolean lacksGems;
    /**
     * Each show flag below is paired with the message after it. paint() draws the raised one as a
     * message box, and update() drops it on any key release.
     */
    private static boolean showSuccess;
    private static String successMsg = "恭喜，镶嵌成功！";
    private static boolean showSocketFull;
    private static String socketFullMsg = "装备插槽已满";
    private static boolean showGemShort;
    private static String gemShortMsg = "宝石不够";
    private static boolean showFail;
    private static String failMsg = "很遗憾，打造失败！";
    private static int bagMode = 0; // 背包界面 0 可使用物品 1 装备
    /**
     * Use/Return popup over the bag page. popupIndex picks row 0 (the action) or row 1 (return).
     */
    private static boolean popupOpen = false;
    private static int popupIndex = 0;
    /**
     * Raised when confirm is pressed on a missing entry or one whose count is zero or less. It
     * shows cannotUseMsg until any key is released.
     */
    private static boolean showPopup = false;
    private static String cannotUseMsg = "无法使用！";
    /**
     * Digit strip for item counts, loaded in setState(2). drawBag also takes its last 8-pixel
     * column as a marker.
     */
    private static Image itemImage;
    /**
     * Frame counter that sets the colour of the hint text under the bag.
     */
    private static int flashTimer = 0;
    /**
     * The three skill flags share one rule: while noPointsFlag or maxLevelFlag is set, updateSkill
     * only waits for a release.
     */
    private static boolean skillUpDone;
    private static String skillUpMsg = "恭喜，技能已升级！";
    private static boolean noPointsFlag;
    private static String noPointsMsg = "没有技能点了";
    private static boolean maxLevelFlag;
    private static String maxLevelMsg = "技能已达最高等级";
    /**
     * Digit strips for the skill page, selected or not. paintSkill loads them lazily.
     */
    private static Image skillImageOn;
    private static Image skillImageOff;

    /**
     * Stored by setPanelMode and returned by getPanelMode. Nothing else in this class reads it.
     */
    private static byte mode = 0;

    /**
     * 0 means buying from list 8 and 1 means selling from list 9. setState(6) starts in mode 1.
     */
    private static int buyMode = 0;
    /**
     * True while the count dialog is open. Cursor keys then change buyCount instead of the mode or
     * the row.
     */
    private static boolean buyConfirming = false;
    private static int buyCount = 0;
    /**
     * Set and cleared together with the opening and closing of the dialog. The exit branch of
     * updateBuy checks it.
     */
    private static boolean buyOpen = false;
    private static boolean buySucceeded = false;
    private static boolean notEnoughMoney = false;
    private static String buySuccessMsg = "购买成功";
    private static String notEnoughMoneyMsg = "记忆之石不足";
    /**
     * Arrow image used by the bag popup and the trade dialog. It is loaded in setState and dropped
     * by resetPanel.
     */
    private static Image chooseImage = null;
    /**
     * Copies of chooseImage mirrored and rotated 90 and 270 degrees, drawn above and below the
     * trade list.
     */
    private static Image[] buttonImages = new Image[2];
    private static int buyCost = 0;
    /**
     * Recomputed at the start of every updateBuy: true when the previous scene id is 16.
     */
    private static boolean specialMode = false;

    public InventoryScreen() {
    }

    /**
     * One shared sprite serves every icon. Each call moves it and changes its id, so the caller
     * must draw it before the next call. An id of -1 leaves the sprite as it was. AnimSet.current is
     * set only when the sprite is first created.
     */
    private static void placeAnimator(int x, int y, int iconId) {
        if (iconId == -1)
            return;
        if (itemSprite == null) {
            itemSprite = new Animator(GameData.animSets[GameData.spriteIndex], x, y,
                    iconId);
            AnimSet.current = GameData.anims;
        }
        itemSprite.setX(x);
        itemSprite.setY(y);
        itemSprite.setId(iconId);
    }

    /**
     * Handles one frame of input for the current page and may switch pages or scenes through
     * setState or GameCanvas.setScene. Whatever page ran, a key release then clears Panel.pressed.
     */
    public static void update() {
        switch (state) {
            case 0: {
                // Codes 4 and 8 step the main cursor and wrap: code 4 at 0 goes to 4, and code 8
                // at 4 goes to 0.
                if (Input.isPressed(4)) {
                    if (menuIndex > 0)
                        menuIndex--;
                    else
                        menuIndex = 4;
                }
                if (Input.isPressed(8)) {
                    if (menuIndex < 4)
                        menuIndex++;
                    else
                        menuIndex = 0;
                }
                // Opens the page one above the cursor. For example, menuIndex 2 opens page 3, the
                // inlay page.
                if (GameCanvas.isLeftSoftKeyPressed()
                        || Input.isPressed(16384))
                    setState(menuIndex + 1);

                // Leaves for scene 4 directly. The page stack is left as it is.
                if (GameCanvas.isRightSoftKeyPressed())
                    GameCanvas.setScene(4);
                break;
            }
            case 1: {
                // The stats page only waits for code 8192 or 20480 to return to page 0.
                if (Input.isPressed(8192)
                        || Input.isPressed(20480))
                    setState(0);
                break;
            }
            case 2: { // 背包
                // While the notice is up, a release only dismisses it and the rest of the bag
                // input is skipped for this frame.
                if (showPopup) {
                    if (Input.anyReleased())
                        showPopup = false;
                    break;
                }
                if (Input.isPressed(4096)
                        || Input.isPressed(16384)) {
                    if (bag.current() == null || bag.current().getCount() <= 0)// 如果当前物品数量为0时，不使用
                    {
                        // The break keeps the popup closed, so an empty slot never reaches the
                        // Use/Return choice.
                        showPopup = true;

                        break;
                    }

                    // The first confirm only opens the popup. A later confirm acts on popupIndex.
                    if (!popupOpen) {
                        popupOpen = true;
                        break;
                    } else {
                        switch (popupIndex) {
                            case 0:
                                // Mode 0 passes the entry to player.equip and mode 1 passes it to
                                // player.addItem. Both also need isPressed(20480) in the same
                                // frame, remove the entry from the bag list and close the popup.
                                if (bagMode == 0) {
                                    if (Input.isPressed(20480)
                                            && popupIndex == 0) {
                                        GameCanvas.player.equip(bag.current());
                                        bag.removeCurrent();
                                        popupOpen = false;
                                    }
                                } else if (bagMode == 1) {
                                    if (Input.isPressed(20480)
                                            && popupIndex == 0) {
                                        GameCanvas.player.addItem(bag.current());
                                        bag.removeCurrent();
                                        popupOpen = false;
                                    }
                                }
                                break;
                            case 1:
                                popupOpen = false; // 返回
                                break;
                            default:
                                break;
                        }
                    }

                }

                // Codes 1 and 2 toggle the popup cursor between 0 and 1, wrapping in both
                // directions.
                if (popupOpen) {
                    if (Input.isPressed(1)) {
                        popupIndex--;
                        if (popupIndex < 0)
                            popupIndex = 1;
                    } else if (Input.isPressed(2)) {
                        popupIndex++;
                        if (popupIndex > 1)
                            popupIndex = 0;
                    }
                }

                // Codes 4 and 8 move the bag cursor with wrap-around. On an empty list the wrap
                // sets it to size() - 1, which is -1.
                if (Input.isPressed(4)) {
                    if (bag.cursor > 0)
                        bag.cursor--;
                    else
                        bag.cursor = bag.size() - 1;
                }
                if (Input.isPressed(8)) {
                    if (bag.cursor < bag.size() - 1)
                        bag.cursor++;
                    else
                        bag.cursor = 0;
                    System.out.println("dogoods.cursorIndex==" + bag.cursor);
                }
                int tempMode = bagMode; // 缓存当前项目模式的数值
                // Code 16 closes the popup and switches bagMode between 0 and 1.
                if (Input.isPressed(16)) {
                    popupOpen = false;
                    if (bagMode > 0)
                        bagMode--;
                    else
                        bagMode = 1;
                }

                // Reloads only when the mode really changed, and clears the panel selection first.
                // Mode 0 loads list 4 and mode 1 loads list 5.
                if (tempMode != bagMode) {
                    Panel.selected = -1;
                    switch (bagMode) {
                        case 0:
                            bag.load(4, true);
                            break; // 可使用物品
                        case 1:
                            bag.load(5, true);
                            break; // 装备
                        case 2:
                            bag.load(6, true);
                            break;
                        case 3:
                            bag.load(7, true);
                            break;
                        default:
                            break;
                    }
                }

                // Code 8192 returns to page 0 after the rest of this frame's bag input has been
                // handled.
                if (Input.isPressed(8192))
                    setState(0);
                break;
            }

            case 3: { // 镶嵌
                // Notices are checked in a fixed order, and only the first raised one is handled
                // in a frame. Dismissing success or failure reruns resetSelection so the texts
                // match the gem as it is now.
                if (showSuccess) {
                    if (Input.anyReleased()) {
                        resetSelection();
                        showSuccess = false;
                    }
                    break;
                }
                if (showGemShort) {
                    if (Input.anyReleased())
                        showGemShort = false;
                    break;
                }

                if (showSocketFull) {
                    if (Input.anyReleased())
                        showSocketFull = false;
                    break;
                }
                if (showFail) {
                    if (Input.anyReleased()) {
                        resetSelection();
                        showFail = false;
                    }
                    break;
                }
                // Exit goes to scene 16 when the previous scene was 15, 16 or 18, and back to page
                // 0 otherwise. The checks below still run in this frame.
                if (Input.isPressed(8192)) {
                    if (GameCanvas.prevSceneId == 15
                            || GameCanvas.prevSceneId == 16
                            || GameCanvas.prevSceneId == 18)
                        GameCanvas.setScene(16);
                    else
                        setState(0);
                }

                if (candidates == null)
                    break;
                if (Input.isPressed(4096)
                        || Input.isPressed(16384)) {
                    // Uses the flags that resetSelection precomputed, so a full socket or a
                    // missing gem shows a notice and nothing is rolled.
                    if (socketFull) {
                        showSocketFull = true;
                        break;
                    }

                    if (lacksGems) {
                        showGemShort = true;
                        break;
                    }

                    // Rolls with Hud.random(1, 100). The attempt fails when the roll is above
                    // getChance(level + 1): with a chance of 85, a roll of 90 fails and a roll of
                    // 85 succeeds.
                    int rate = Hud.random(1, 100);

                    if (rate > candidates[candidateIndex]
                            .getChance(candidates[candidateIndex].getLevel() + 1)) {
                        // On failure the gem is left unchanged, but event 0x1000 | id is still
                        // sent with 1, the same event a success sends.
                        GameCanvas.player
                                .sendEvent(0x1000
                                                | candidates[candidateIndex]
                                                .getId(),
                                        1);
                        showFail = true;
                        Input.clear();
                    } else {
                        // The gem is taken out of the player, upgraded and added back, so the
                        // inventory holds the upgraded object. A save record is written
                        // afterwards.
                        GameCanvas.player.removeItem(candidates[candidateIndex]);
                        candidates[candidateIndex].upgrade();
                        GameCanvas.player.addItem(candidates[candidateIndex]);
                        GameCanvas.player
                                .sendEvent(0x1000
                                        | candidates[candidateIndex].getId(), 1);

                        showSuccess = true;
                        Save.create("RLR", 1);
                    }
                    break;
                }

                // With fewer than two candidates there is nothing to switch to.
                if (candidates.length < 2)
                    break;

                // 左右键切换装备
                if (Input.isPressed(4)) {
                    // Moves to the next or previous candidate with wrap-around. resetSelection
                    // then rebuilds the texts and flags for the new gem.
                    if (--candidateIndex < 0)
                        candidateIndex = candidates.length - 1;
                    resetSelection();
                } else if (Input.isPressed(8)) {
                    if (++candidateIndex >= candidates.length)
                        candidateIndex = 0;
                    resetSelection();
                }
                break;
            }

            case 4:// 技能
            {
                updateSkill();
                break;
            }
            case 5: // 任务
                // Any of the three codes closes the quest log.
                if (Input.isPressed(8192)
                        || Input.isPressed(4096)
                        || Input.isPressed(16384)) {
                    setState(0);
                } else if (Input.isPressed(1)) {
                    // Moving up first moves the highlight inside the window and scrolls only from
                    // the top row. Panel.selectItem gets the absolute quest index.
                    if (selectedRow > 0)
                        --selectedRow;
                    else if (scrollTop > 0)
                        --scrollTop;

                    Panel.selectItem(selectedRow + scrollTop);
                } else if (Input.isPressed(2)) {
                    // The window shows up to four rows. With six quests, the highlight goes down
                    // to row 3 and then scrollTop rises to 2, which makes the last absolute index
                    // 5.
                    int rows = Math.min(4, questRows.length);

                    if (selectedRow < rows - 1)
                        ++selectedRow;
                    else if (scrollTop < questRows.length - 4)
                        ++scrollTop;

                    Panel.selectItem(selectedRow + scrollTop);
                }
                break;
            case 6: // 买卖
                updateBuy();
                break;
            case 7: {
                // Codes 2 and 1 cycle subIndex through 0..2, wrapping at both ends.
                if (Input.isPressed(2)) {
                    if (++subIndex > 2) {
                        subIndex = 0;
                    }
                } else if (Input.isPressed(1)) {
                    if (--subIndex < 0) {
                        subIndex = 2;
                    }
                }
                // Choice 0 returns to scene 16 if that was the previous scene and to scene 4
                // otherwise. Choice 1 opens scene 9 and choice 2 opens scene 13.
                if (Input.isPressed(20480)) {
                    switch (subIndex) {
                        case 0:
                            if (GameCanvas.prevSceneId == 16)
                                GameCanvas.setScene(GameCanvas.prevSceneId);
                            else
                                GameCanvas.setScene(4);
                            break;
                        case 1:
                            GameCanvas.setScene(9);
                            break;
                        case 2:
                            GameCanvas.setScene(13);
                            break;
                    }
                }
                // Code 8192 acts the same as choice 0.
                if (Input.isPressed(8192)) {
                    if (GameCanvas.prevSceneId == 16)
                        GameCanvas.setScene(GameCanvas.prevSceneId);
                    else
                        GameCanvas.setScene(4);
                }
                break;
            }

        }
        if (Input.anyReleased())
            Panel.pressed = 0;
    }

    /**
     * Clears the screen, sets AnimSet.current, draws the world and dims it with a translucent
     * backdrop, then draws the page on top of the stack.
     */
    public static void paint(Graphics g) {
        GameCanvas.fillScreen(g, 0x000000);
        AnimSet.current = GameData.anims;
        GameCanvas.drawWorld(g);
        g.setClip(0, 0, Screen.width, Screen.height);
        // ARGB black with an alpha of 0x60, so the world stays visible through the overlay.
        int transparent = 0x60000000;
        Hud.drawBackdrop(g, 0, 0, Screen.width, Screen.height,
                transparent);

        g.setFont(Screen.fontPlain);
        // Switches on the stack top rather than on state. setState keeps the two values equal.
        switch (stateStack[stackTop]) {
            case 0: {
                Panel.drawPanel(g, 0, 1);
                // The cursor row is slot 2 + menuIndex of panel 0, one slot for each of the five
                // entries.
                Panel.drawCursor(g, 0, 2 + (menuIndex)); // 当前选项

                Panel.drawPanel(g, 0, 7);
                int cx = 20, cy = Screen.height - 30;
                Hud.drawOutlinedString(g, "确定", cx, cy + 10, Graphics.BOTTOM | Graphics.LEFT, 0xffc000, 0x8d560f);
                cx = Screen.width - 20;
                Hud.drawOutlinedString(g, "取消", cx, cy + 10, Graphics.BOTTOM | Graphics.RIGHT, 0xffc000, 0x8d560f);
                break;
            }

            case 1: {
                Panel.drawPanel(g, 1, 0);

                // The gold icon is the 12-pixel strip that starts 20 pixels from the right edge of
                // goldNumImage's top half.
                if (GameCanvas.goldNumImage != null)
                    g.drawRegion(GameCanvas.goldNumImage,
                            GameCanvas.goldNumImage.getWidth() - 20, 0, 12,
                            GameCanvas.goldNumImage.getHeight() / 2, 0,
                            Screen.centerX + 30, Screen.centerY - 80, 0); // 绘制金币图标，加在金币数字前面

                // hpLabelImage is the lower half of goldNumImage, starting one row below the
                // middle, and goldLabelImage is the upper half plus two rows. Both are cut once
                // and cached on GameCanvas for other pages to use.
                if (GameCanvas.hpLabelImage == null) {
                    GameCanvas.hpLabelImage = Image.createImage(
                            GameCanvas.goldNumImage, 0,
                            GameCanvas.goldNumImage.getHeight() / 2 + 1,
                            GameCanvas.goldNumImage.getWidth(),
                            GameCanvas.goldNumImage.getHeight() / 2 - 1, 0);
                }

                if (GameCanvas.goldLabelImage == null) {
                    GameCanvas.goldLabelImage = Image.createImage(
                            GameCanvas.goldNumImage, 0, 0,
                            GameCanvas.goldNumImage.getWidth(),
                            GameCanvas.goldNumImage.getHeight() / 2 + 2, 0);
                }

                // goldNumImage holds 13 glyphs per row, so a 130-pixel-wide strip gives glyphs 10
                // pixels wide.
                int imgWidth = GameCanvas.goldNumImage.getWidth() / 13; // 每个数字字符的宽度

                // Each stat is drawn at its own fixed row offset from the screen centre, using the
                // 13-glyph lower strip.
                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[5] + "",
                        Screen.centerX - 30, Screen.centerY + 42, Graphics.TOP | Graphics.LEFT, 13);

                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[4] + "",
                        Screen.centerX - 30, Screen.centerY + 18, Graphics.TOP | Graphics.LEFT, 13);

                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[6] + "",
                        Screen.centerX - 30, Screen.centerY + 65, Graphics.TOP | Graphics.LEFT, 13);

                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[2] + "",
                        Screen.centerX - 30, Screen.centerY - 6, Graphics.TOP | Graphics.LEFT, 13);

                // Pair row: stats[2], then the 8-pixel separator taken from the right end of the
                // top half, then stats[3] after it. With a textWidth of 3 glyphs and 10-pixel
                // glyphs, the separator sits 30 pixels after the start and stats[3] 38 pixels
                // after it.
                g.drawRegion(
                        GameCanvas.goldNumImage,
                        GameCanvas.goldNumImage.getWidth() - 8,
                        0,
                        8,
                        GameCanvas.goldNumImage.getHeight() / 2,
                        0,
                        Screen.centerX
                                - 30
                                + Hud
                                .textWidth(GameCanvas.player.stats[2])
                                * imgWidth, Screen.centerY - 6, 0);
                int offX = Screen.centerX - 30
                        + Hud
                        .textWidth(GameCanvas.player.stats[2])
                        * imgWidth + 8;
                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[3] + "", offX,
                        Screen.centerY - 6, Graphics.TOP | Graphics.LEFT, 13);

                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[0] + "",
                        Screen.centerX - 30, Screen.centerY - 31, Graphics.TOP | Graphics.LEFT, 13);

                // Same pair layout for stats[0] and stats[1], 25 pixels higher.
                g.drawRegion(
                        GameCanvas.goldNumImage,
                        GameCanvas.goldNumImage.getWidth() - 8,
                        0,
                        8,
                        GameCanvas.goldNumImage.getHeight() / 2,
                        0,
                        Screen.centerX
                                - 30
                                + Hud
                                .textWidth(GameCanvas.player.stats[0])
                                * imgWidth, Screen.centerY - 31, 0);
                offX = Screen.centerX
                        - 30
                        + Hud
                        .textWidth(GameCanvas.player.stats[0])
                        * imgWidth + 8;
                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[1] + "", offX,
                        Screen.centerY - 31, Graphics.TOP | Graphics.LEFT, 13);

                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[35] + "", Screen.centerX - 30,
                        Screen.centerY - 54, Graphics.TOP | Graphics.LEFT, 13);

                // This row places the separator from stats[35] / 10 glyph widths plus 8. For 25
                // with 10-pixel glyphs, that is centerX - 30 + 28, and stats[11] goes 8 pixels
                // further right.
                g.drawRegion(GameCanvas.goldNumImage,
                        GameCanvas.goldNumImage.getWidth() - 8, 0, 8,
                        GameCanvas.goldNumImage.getHeight() / 2, 0,
                        Screen.centerX - 30 + GameCanvas.player.stats[35]
                                / 10 * imgWidth + 8, Screen.centerY - 54, 0);
                offX = Screen.centerX
                        - 30
                        + GameCanvas.player.stats[35]
                        / 10
                        * imgWidth
                        + 8
                        + 8;
                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.stats[11] + "", offX,
                        Screen.centerY - 54, Graphics.TOP | Graphics.LEFT, 13);

                // The summary string and gold share the top row. Gold uses the upper strip with 12
                // glyphs.
                Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                        GameCanvas.player.summary, Screen.centerX - 30, Screen.centerY - 80, Graphics.TOP | Graphics.LEFT,
                        13);
                Hud.drawImageDigits(g, GameCanvas.goldLabelImage, GameCanvas.player.gold
                        + "", Screen.centerX + 48, Screen.centerY - 80,
                        Graphics.TOP | Graphics.LEFT, 12);
                break;
            }

            case 2:// 背包
            {
                drawBag(g);
                break;
            }
            case 3:// 镶嵌
            {
                Panel.drawFrame(g, 3, 0);
                if (candidates == null) {
                    break;
                }
                if (candidates != null) {
                    // The icon is placed and then drawn right away, because the next placeAnimator
                    // call moves the same sprite.
                    placeAnimator(Screen.centerX - 43,
                            Screen.centerY - 69, candidates[candidateIndex].getIconId());
                    GameCanvas.drawActorOverlay(g, itemSprite);
                }
                // The item name is centred at its x position in white with a black outline.
                Hud.drawOutlinedString(g, itemName, Screen.centerX + 25, Screen.centerY - 77,
                        Graphics.TOP | Graphics.HCENTER, 16777215, 0);

                // Slot 4 of panel 3 holds the rate text and slot 5 holds the effect line.
                short[] slot = Panel.getSlot(3, 4);

                TextBox.drawWrapped(g, rateText, 0, slot[0], slot[1], slot[2],
                        slot[3], Graphics.TOP | Graphics.HCENTER, 0x853206, -1);
                Panel.drawTextBlock(g, effectText, 3, 5, Panel.getSlotWidth(3, 5), 0x853206, -1, 4);

                if (showSuccess)
                    Hud.drawMessageBox(g, successMsg, null, null, 0x853206, 0);
                if (showGemShort)
                    Hud.drawMessageBox(g, gemShortMsg, null, null, 0x853206, 0);
                if (showSocketFull)
                    Hud.drawMessageBox(g, socketFullMsg, null, null, 0x853206, 0);
                if (showFail)
                    Hud.drawMessageBox(g, failMsg, null, null, 0x853206, 0);
                break;
            }

            case 4:// 技能
            {
                paintSkill(g);
                break;
            }

            case 5: // 任务
            {
                paintQuestList(g);
                break;
            }
            case 6: // 买卖
            {
                paintBuy(g);
                break;
            }

            case 7: {
                Hud.drawOutlinedString(g, "确定", 20, Screen.height - 20, Graphics.BOTTOM | Graphics.LEFT,
                        0xffc000, 0x8d560f);
                Hud.drawOutlinedString(g, "取消", Screen.width - 20, Screen.height - 20,
                        Graphics.BOTTOM | Graphics.RIGHT, 0xffc000, 0x8d560f);

                Panel.drawHighlight(g, 7, 1);
                break;
            }

        }

        // Colour cycle: blue for ticks 0 to 7 and white at tick 8. At tick 9 the counter resets
        // and is then incremented to 1.
        if (blinkTick > 8) {
            blinkTick = 0;
        } else if (blinkTick > 7) {
            g.setColor(0xffffff);
        } else {
            g.setColor(0x04A4E8);
        }
        blinkTick++;
    }

    /**
     * If status is already on the stack, the stack is cut back to it; otherwise status is pushed.
     * The page setup then runs. For example, with [0,3], setState(0) leaves [0], and from [0],
     * setState(2) gives [0,2].
     */
    public static void setState(int status) {
        boolean found = false;
        for (int i = 0; i <= stackTop; i++) {
            if (stateStack[i] == status) {
                found = true;
                stackTop = i;
                state = stateStack[stackTop];
                break;
            }
        }
        if (!found) {
            state = status;
            stackTop++;
            stateStack[stackTop] = state;
        }

        switch (state) {
            case 0:
                // Page 0 refreshes the player reference that other pages read.
                player = GameCanvas.player;
                break;
            case 1:
                break;
            case 2:
                // The bag page always opens in mode 0 on list 4 with both popups closed, and loads
                // the arrow and count images.
                popupOpen = false;
                showPopup = false;
                bagMode = 0;
                bag.load(4, true);
                chooseImage = Hud.loadImage("choose");
                itemImage = Hud.loadImage("wupinshuliang");
                break;
            case 3:
                // getGems may return null. In that case the old index and texts stay as they were,
                // and update and paint stop at their null checks.
                candidates = GameCanvas.player.getGems();
                if (candidates == null) {
                    break;
                }
                candidateIndex = 0;
                lacksGems = false;
                socketFull = false;
                resetSelection();
                break;
            case 4:
                bag.load(10, true); // 载入技能
                // Clears pending input on entry to the skill page.
                Input.clear();
                break;
            case 5:
                // Builds the rows from the active quest ids. Status 99 gets the "(未提交)" suffix and
                // every other status gets "(未完成)". Scroll and highlight restart at the first row.
                int[] activeQuests = Quest.activeQuestIds();
                questRows = new String[activeQuests.length][2]; // [条目][2]，任务标题/内容
                for (int i = 0; i < activeQuests.length; i++) {
                    questRows[i][0] = QuestInfo.all[activeQuests[i]].name; // 加任务标题
                    if (QuestInfo.all[activeQuests[i]].status == 99)// 未提交
                        questRows[i][0] += "(未提交)";
                    else
                        questRows[i][0] += "(未完成)";
                    questRows[i][1] = QuestInfo.all[activeQuests[i]].description;
                }
                scrollTop = 0;
                selectedRow = 0;
                Panel.selected = -1;
                Panel.selectItem(0);
                break;
            case 6:
                // Resets every trade flag and the count, then opens in sell mode on list 9, the
                // same list updateBuy loads for mode 1.
                notEnoughMoney = false;
                buySucceeded = false;
                buyCount = 0;
                buyConfirming = false;
                buyMode = 1;
                bag.load(9, true);

                chooseImage = Hud.loadImage("choose");
                // Rotated copies of the arrow serve as the up and down markers of the trade list.
                buttonImages[0] = Image.createImage(chooseImage, 0, 0,
                        chooseImage.getWidth(), chooseImage.getHeight(),
                        Sprite.TRANS_MIRROR_ROT90);
                buttonImages[1] = Image.createImage(chooseImage, 0, 0,
                        chooseImage.getWidth(), chooseImage.getHeight(),
                        Sprite.TRANS_MIRROR_ROT270);
                buyOpen = false;
                buyCost = 0;
                break;
            case 7:
                // Page 7 always starts on choice 0.
                subIndex = 0;
                break;
        }
    }

    /**
     * Draws the bag grid, the description of the current entry, the popup and the cannot-use
     * notice.
     */
    private static void drawBag(Graphics g) {
        Panel.drawFrame(g, 2, 0); // 道具

        Hud.drawBackdrop(g, 0, Screen.height - 30, Screen.width, 30, 0x90000000); // 背包底下的提示栏
        // Hint colour is green for ticks 0 to 19 and white for 20 to 40. At 41 the counter resets
        // and is then incremented to 1.
        if (flashTimer >= 20 && flashTimer <= 40) {
            g.setColor(0xffffff);
        } else if (flashTimer < 20) {
            g.setColor(0xff00);
        } else if (flashTimer >= 40) {
            flashTimer = 0;
        }
        flashTimer++;
        g.drawString("按0键切换背包", Screen.centerX, Screen.height, Graphics.BOTTOM | Graphics.HCENTER);

        // The list frame is drawn from a different slot for each mode.
        if (bagMode == 1) {
            Panel.drawFrame(g, 5, 5, 120, 245);
        } else if (bagMode == 0) {
            Panel.drawFrame(g, 5, 4, 120, 245);
        }

        int labelX = 0;
        int labelY = 0;
        int offset = 0;
        for (int i = 0; i < bag.size(); i++) {
            // Entries are read with the scroll offset added, while the cursor is compared with the
            // unshifted loop index.
            Gem item = bag.get(i + bag.getScrollOffset());

            // Grid of four columns 30 pixels apart from x 75, with rows at y 88, 118 and 148.
            // Index 5 gives column 1 of row 1, at (105, 118).
            labelX = i;
            labelY = 0;
            if ((labelX > 3) && (labelX < 8)) {
                labelX = i - 4;
                labelY = 30;
            } else if (labelX > 7) {
                labelX = i - 8;
                labelY = 60;
            }
            // 绘制背包物品头像
            placeAnimator(labelX * 30 + 75, labelY + 88, item.getIconId());
            // Drawn immediately after placement, because the next call moves the shared sprite.
            GameCanvas.drawActorOverlay(g, itemSprite);

            if (i == bag.cursor) {
                Panel.drawFrame(g, 1, 1, labelX * 30 + 75,
                        labelY + 88);
            }

            // The marker is the last 8 pixels of the count strip, drawn 6 pixels left of the
            // centred count, which uses 11 glyphs.
            g.drawRegion(itemImage, itemImage.getWidth() - 8, 0, 8,
                    itemImage.getHeight(), 0, labelX * 30 + 75 + 4 - 10,
                    labelY + 88 + 5, 0);
            offset = labelX * 30 + 75 + 4;
            Hud.drawImageDigits(g, itemImage, item.getCount() + "", offset,
                    labelY + 88 + 5, Graphics.TOP | Graphics.HCENTER, 11); // 物品数量

        }
        // The description box appears only when the list has entries.
        if (bag.size() > 0) {
            TextBox.drawWrapped(g, bag.current().getDescription(), 0, 54, 175, 200,
                    55, Graphics.TOP | Graphics.LEFT, 0xFFFFFF, 0);
        }

        // The arrow moves down 25 pixels per popup row. Mode 1 labels the rows "装备" and "返回"; any
        // other mode labels them "使用" and "返回".
        if (popupOpen) {
            Panel.drawFrame(g, 5, 2, Screen.centerX, Screen.centerY);
            g.drawImage(chooseImage, Screen.centerX + 20, Screen.centerY - 25
                    + (popupIndex * 25), 0);

            if (bagMode == 1) {
                Hud.drawOutlinedString(g, "返回", Screen.centerX, Screen.centerY, Graphics.TOP | Graphics.HCENTER,
                        0xFFFFFF, 0);
                Hud.drawOutlinedString(g, "装备", Screen.centerX, Screen.centerY - 25,
                        Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
            } else {
                Hud.drawOutlinedString(g, "使用", Screen.centerX, Screen.centerY - 25,
                        Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
                Hud.drawOutlinedString(g, "返回", Screen.centerX, Screen.centerY, Graphics.TOP | Graphics.HCENTER,
                        0xFFFFFF, 0);
            }

        }

        if (showPopup) {
            // Narrows the clip to the notice area before the notice is drawn, and leaves it
            // narrowed for the rest of this paint.
            g.setClip(Screen.centerX - 40, Screen.centerY - 50, 140, 70);
            Hud.drawOutlinedString(g, cannotUseMsg, Screen.centerX,
                    Screen.centerY - 25, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        }

    }

    /**
     * Confirm spends one skill point on the current entry. When the spent points reach the table
     * value, the entry is replaced by a new skill object and a success notice is raised.
     */
    private static void updateSkill() {
        Player thePlayer = GameCanvas.player;
        // While the no-points or max-level notice is shown, a release clears all three flags and
        // nothing else runs.
        if (maxLevelFlag || noPointsFlag) {
            if (Input.anyReleased()) {
                maxLevelFlag = noPointsFlag = skillUpDone = false;
                Input.clear();
            }
            return;
        }
        // After a successful level-up, a release clears the flags and removes the replaced entry
        // from the bag list.
        if (skillUpDone && Input.anyReleased()) {
            noPointsFlag = maxLevelFlag = skillUpDone = false;
            Input.clear();
            bag.removeCurrent();
        }
        bag.update();

        if (Input.isPressed(8192))
        {
            // Exit goes to scene 16 when the previous scene was 16, 15 or 18, and back to page 0
            // otherwise.
            if (GameCanvas.prevSceneId == 16
                    || GameCanvas.prevSceneId == 15
                    || GameCanvas.prevSceneId == 18)
                GameCanvas.setScene(16);
            else
                setState(0);// 返回到第0层的主界面
        } else if (Input.isPressed(4096)
                || Input.isPressed(16384)) { // 确定键
            // stats[36] is the point pool that paintSkill shows. A pool at or below zero, or a
            // getSkillValue() below zero, raises a notice and stops.
            if (thePlayer.stats[36] <= 0) {
                noPointsFlag = true;
                return;
            } else if (bag.current().getSkillValue() < 0) {
                maxLevelFlag = true;
                return;
            }

            // Column 6 of the entry's SkillTable row is the number of points needed, and values[4]
            // counts the points spent so far. If 3 are needed, the third confirm triggers the
            // level-up.
            short upgradePoints = SkillTable.table[bag.current().getTypeIndex()][6];
            --thePlayer.stats[36];
            ++bag.current().values[4];
            if (bag.current().values[4] >= upgradePoints) {
                // The replacement comes from Gem.create(2, …) with column 2 of the same table row.
                Gem newSkill = Gem.create(2,
                        SkillTable.table[bag.current().getTypeIndex()][2]);

                // 替换背包中的当前技能
                for (int i = 0; i < thePlayer.inventory.length; i++) {
                    if (thePlayer.inventory[i] == bag.current()) {
                        thePlayer.inventory[i] = newSkill;
                    }
                }
                skillUpDone = true;
                Input.clear();
            }
        }
    }

    /**
     * Draws the skill page: the point pool, level digits for the first two entries, spent and
     * needed points per row, the description and one notice.
     */
    private static void paintSkill(Graphics g) {
        if (skillImageOn == null || skillImageOff == null) {
            skillImageOn = Hud.loadImage("skillimage1");
            skillImageOff = Hud.loadImage("skillimage2");
        }

        // The frame slot follows bag.cursor, so the highlight moves with the selection.
        Panel.drawFrame(g, 3, bag.cursor, Screen.centerX,
                Screen.centerY);
        // The same lower-half strip that the stats page cuts is created here if that page was
        // never shown.
        if (GameCanvas.hpLabelImage == null)
        {
            GameCanvas.hpLabelImage = Image.createImage(
                    GameCanvas.goldNumImage, 0,
                    GameCanvas.goldNumImage.getHeight() / 2 + 1,
                    GameCanvas.goldNumImage.getWidth(),
                    GameCanvas.goldNumImage.getHeight() / 2 - 1, 0);
        }

        Hud.drawImageDigits(g, GameCanvas.hpLabelImage,
                player.stats[36] + "", Screen.centerX + 30,
                Screen.centerY - 83, Graphics.TOP | Graphics.LEFT, 13);

        // Only entries 0 and 1 get level digits. Entry 0 shows its value, or 10 when the value is
        // negative; entry 1 shows value - 10, so 13 shows 3 and a negative value shows 10.
        for (int i = 0; i < bag.size(); i++) {
            Gem item = bag.get(i + bag.getScrollOffset());

            int skillValue = 0;
            Image itemImage = null;
            if (i == 0) {
                itemImage = (i == bag.cursor) ? skillImageOn : skillImageOff;
                if ((skillValue = item.getSkillValue()) < 0)
                    skillValue = 10;

                Hud.drawImageDigits(g, itemImage, skillValue + "",
                        Screen.centerX - 12, Screen.centerY - 52, Graphics.TOP | Graphics.LEFT, 10);
            } else if (i == 1) {
                itemImage = (i == bag.cursor) ? skillImageOn : skillImageOff;

                if ((skillValue = item.getSkillValue()) < 0)
                    skillValue = 20;
                Hud.drawImageDigits(g, itemImage, (skillValue - 10) + "",
                        Screen.centerX - 12, Screen.centerY - 25, Graphics.TOP | Graphics.LEFT, 10);
            }
        }

        // Each row sits 27 pixels lower. Spent points end near centerX + 42 and the needed points
        // come after the separator glyph at centerX + 35.
        for (int i = 0; i < bag.size(); i++) {

            short upgradePoints = SkillTable.table[bag.get(i + bag.getScrollOffset())
                    .getTypeIndex()][6];
            short spentPoints = bag.get(i + bag.getScrollOffset()).values[4];

            Image itemImage = (i == bag.cursor) ? skillImageOn : skillImageOff;

            // The skill strips hold 10 glyphs each.
            int imgWidth = itemImage.getWidth() / 10;
            Hud.drawImageDigits(g, itemImage, spentPoints + "",
                    Screen.centerX + 42 - Hud.textWidth(spentPoints)
                            * imgWidth, Screen.centerY - 53 + i * 27, Graphics.TOP | Graphics.RIGHT, 10);

            g.drawRegion(GameCanvas.goldNumImage,
                    GameCanvas.goldNumImage.getWidth() - 8, 0, 8,
                    GameCanvas.goldNumImage.getHeight() / 2, 0,
                    Screen.centerX + 35, Screen.centerY - 55 + i * 27, 0);
            int offX = Screen.centerX + 35 + 8;
            Hud.drawImageDigits(g, itemImage, upgradePoints + "", offX,
                    Screen.centerY - 53 + i * 27, Graphics.TOP | Graphics.LEFT, 10);
        }

        Panel.drawTextBlock(g, bag.current().getDescription(), 4, 8,
                Panel.getSlotWidth(4, 8),
                0x853206, -1, bag.getIndex());

        // Only one notice is drawn, in the order success, then no points, then max level.
        if (skillUpDone) {
            Hud.drawMessageBox(g, skillUpMsg, null, null, 0xff00, 0);
        } else if (noPointsFlag) {
            Hud.drawMessageBox(g, noPointsMsg, null, null, 0xff00, 0);
        } else if (maxLevelFlag) {
            Hud.drawMessageBox(g, maxLevelMsg, null, null, 0xff00, 0);
        }

    }

    /**
     * setPanelMode and getPanelMode only store and return the mode byte.
     */
    public static void setPanelMode(byte mode) {
        InventoryScreen.mode = mode;
    }

    public static byte getPanelMode() {
        return mode;
    }

    /**
     * Empties the shared bag and drops the arrow image. setState loads both again when the bag or
     * trade page is entered.
     */
    private static void resetPanel() {
        InventoryScreen.bag.clear();
        InventoryScreen.chooseImage = null;
    }

    /**
     * Draws at most four title rows from scrollTop in panel 5, slots 1 to 4, each widened 10
     * pixels to the left. The selected row's description goes in slot 5.
     */
    private static void paintQuestList(Graphics g) {
        Panel.drawFrame(g, 5, 0); // 任务

        int lines = Math.min(4, questRows.length);
        for (int i = 0; i < lines; ++i) {
            short[] slot = Panel.getSlot(5, i + 1);
            Rect header = new Rect(slot[0] - 10, slot[1], slot[2] + 10,
                    slot[3]);
            Panel.drawListRow(g, questRows[i + scrollTop][0], header, 0x853206,
                    -1, i + scrollTop);
        }
        // Guards the description lookup: with no active quests, index 0 is not below a length of
        // 0, so nothing is drawn.
        if (selectedRow + scrollTop < questRows.length)
            Panel.drawTextBlock(g, questRows[selectedRow + scrollTop][1], 5,
                    5, Panel.getSlotWidth(5, 5), 0x853206, -1,
                    selectedRow
                            + scrollTop);

    }

    /**
     * Rebuilds the inlay texts and the socketFull and lacksGems flags for the current candidate.
     * The effect line always shows the stats of the next level.
     */
    private static void resetSelection() {
        if (candidates == null)
            return;
        Panel.selected = -1;

        Gem g = candidates[candidateIndex];
        itemName = g.getName();

        // A full gem gets a fixed rate text, and only the effect line is computed.
        if (g.isFull()) {
            rateText = "装备插槽已满！";
            effectText = " ";
            socketFull = true;
            short gemKind = g.getKind();
            short[] stats = g
                    .getStats((short) (g.getLevel() + 1));
            short attackBonus = stats[4];
            short defenceBonus = stats[5];
            short criticalBonus = stats[6];

            // Kind 0 shows stats[4] as attack, kind 1 shows stats[5] as defence, and any other
            // kind shows stats[6] as a percentage.
            if (gemKind == 0) {
                effectText = "攻击 + " + attackBonus;
            } else if (gemKind == 1) {
                effectText = "防御 + " + defenceBonus;
            } else {
                effectText = "暴击 + " + criticalBonus + "%";
            }
        } else {
            int level = g.getLevel() + 1;
            short gemKind = g.getKind();

            // Kind 0 is named "力量石" and every other kind "防御石".
            String name = (gemKind == 0) ? "力量石"
                    : "防御石"; // 宝石名称
            int count = GameCanvas.player.countGemsFor(g);
            if (count <= 0) {
                lacksGems = true;
            } else {
                lacksGems = false;
            }

            // The shown rate comes from this table indexed by level + 1. Level 2 reads index 3,
            // which is 85. The table has 11 entries, indices 0 to 10.
            int[] successRates = { 100, 100, 90, 85, 80, 75, 65, 60, 50, 40,
                    30 };
            // Shows the matching gem count, then level - 1 over values[5] - 1 as inlaid over
            // capacity, then the rate, with '&' between the parts.
            rateText = "有" + name + count + "&" + "已镶嵌宝石" + (g.getLevel() - 1)
                    + "/" + (g.values[5] - 1) + "&成功率："
                    + (successRates[level]) + "%";

            short[] stats = g
                    .getStats((short) (g.getLevel() + 1));
            short attackBonus = stats[4];
            short defenceBonus = stats[5];
            short criticalBonus = stats[6];

            if (gemKind == 0) {
                effectText = "攻击 + " + attackBonus;
            } else if (gemKind == 1) {
                effectText = "防御 + " + defenceBonus;
            } else {
                effectText = "暴击 + " + criticalBonus + "%";
            }

            socketFull = false;
        }
    }

    private static int[] zeros = { 0, 0, 0, 0 };
    private static int slotPositions[][] = new int[12][2];
    static {
        // Fills all 12 position pairs with -1.
        for (int i = 0; i < slotPositions.length; i++) {
            slotPositions[i][0] = -1;
            slotPositions[i][1] = -1;
        }
    }
    /**
     * Written by paintBuy each frame: 2 at the first row, 4 at the last and 3 between. It picks
     * the arrow icon slot.
     */
    private static int arrowState = 0;

    /**
     * Handles the trade page. The order of checks matters, because each notice or the open dialog
     * claims the frame's keys before the cursor and mode keys are read.
     */
    private static void updateBuy() {
        if (GameCanvas.prevSceneId == 16) {
            specialMode = true;
        } else {
            specialMode = false;
        }

        // With the not-enough-money notice up, confirm empties the bag and leaves for scene 16 or
        // 4, while code 8192 only dismisses the notice.
        if (notEnoughMoney) {
            if (Input.isPressed(4096) || Input.isPressed(16384)) {
                GameCanvas.setScene(4);
                resetPanel();
                notEnoughMoney = false;
                if (specialMode == true) {
                    resetPanel();
                    GameCanvas.setScene(16);
                    specialMode = false;
                } else {
                    resetPanel();
                    GameCanvas.setScene(4);
                }
            } else if (Input.isPressed(8192)) {
                notEnoughMoney = false;
            }
            return;
        }

        if (Input.anyReleased() && notEnoughMoney) {

            notEnoughMoney = false;
            return;
        }

        // A release dismisses the success notice and uses up the frame.
        if (Input.anyReleased() && buySucceeded) {
            buySucceeded = false;
            return;
        }

        // The first confirm opens the count dialog at 1; the second one settles the trade. An empty
        // list has nothing to trade.
        if ((Input.isPressed(4096) || Input.isPressed(16384)) && bag.current() != null) {
            if (buyConfirming == false) {
                buyConfirming = true;
                buyCount = 1;
                buyOpen = true;
                return;
            } else if (buyConfirming == true) { // 买卖判定
                // Cost is price times count. Buying checks the gold against it and takes it; selling
                // is paid by sellItem(). buyConfirming stays true afterwards.
                buyCost = bag.current().getPrice()
                        * buyCount;
                // Only buying checks the gold. At a price of 30 and a count of 4 the cost is 120,
                // so 100 gold raises the notice.
                if (buyMode == 0 && buyCost > player.gold) {
                    notEnoughMoney = true;
                    return;
                } else {
                    buySucceeded = true;

                    switch (buyMode) {
                        case 0: {
                            // The total is deducted once, then buyItem is called once per unit.
                            player.gold -= buyCost;
                            for (int i = 0; i < buyCount; i++) {
                                player.buyItem(bag.current());
                            }
                            break;
                        }
                        case 1: {
                            for (int i = 0; i < buyCount; i++) {
                                player.sellItem(bag.current());
                            }
                            break;
                        }

                    }
                    return;
                }
            }
        }

        // 购买数量
        if (Input.isPressed(4) && buyConfirming == true) {
            // The count never drops below 1 and has no upper limit here; only the gold check
            // bounds a purchase.
            if (buyCount > 1) {
                --buyCount;
            }
        } else if (Input.isPressed(8) && buyConfirming == true) {
            ++buyCount;
        }
        // 买卖模式切换
        if ((Input.isPressed(4) || Input.isPressed(8)) && !buyConfirming) {
            // With the dialog closed, codes 4 and 8 switch between buying on list 8 and selling on
            // list 9. While it is open, the same codes change the count above instead.
            buyMode = (buyMode == 0) ? 1 : 0;
            bag.load((buyMode == 0) ? 8 : 9, true);
        }

        // 买卖item位置偏移
        if (Input.isPressed(1) && buyConfirming == false) {
            // Codes 1 and 2 move the row with wrap-around, only while the dialog is closed.
            bag.cursor--;

            if (bag.cursor < 0) {
                bag.cursor = bag.size() - 1;
            }
        } else if (Input.isPressed(2) && buyConfirming == false) {
            bag.cursor++;

            if (bag.cursor > bag.size() - 1) {
                bag.cursor = 0;
            }
        }

        // Code 8192 closes an open dialog. With the dialog closed, it empties the bag and leaves
        // for scene 16 if that was the previous scene and scene 4 otherwise.
        if (Input.isPressed(8192) && buyConfirming == true) {
            buyConfirming = false;
            buyOpen = false;
            return;
        } else if (Input.isPressed(8192) && buyConfirming == false
                && !buyOpen) {
            if (GameCanvas.prevSceneId == 16) {
                resetPanel();
                GameCanvas.setScene(GameCanvas.prevSceneId);

            } else {
                resetPanel();
                GameCanvas.setScene(4);
            }
        }
    }

    /**
     * Draws the trade list, the gold, the mode and arrow icons, the description, the count dialog
     * and one notice.
     */
    private static void paintBuy(Graphics g) {

        Panel.drawFrame(g, 6, 0);

        g.drawImage(buttonImages[0], Screen.centerX, Screen.centerY + 40,
                Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(buttonImages[1], Screen.centerX, Screen.centerY - 59,
                Graphics.HCENTER | Graphics.VCENTER);

        if (GameCanvas.goldNumImage != null) {
            g.drawRegion(GameCanvas.goldNumImage,
                    GameCanvas.goldNumImage.getWidth() - 20, 0, 12,
                    GameCanvas.goldNumImage.getHeight() / 2, 0, 100, 237, 0); // 绘制金币图标，加在金币数字前面
            Hud.drawImageDigits(g, GameCanvas.goldLabelImage, GameCanvas.player.gold
                    + "", 119, 237, Graphics.TOP | Graphics.LEFT, 12); // 主角的钱
        }

        // 买||卖状态栏
        {
            int buysell = 0;
            // The mode icon uses slot 5 for buying and slot 4 for selling.
            if (buyMode == 0) {
                buysell = 5;
            } else if (buyMode == 1) {
                buysell = 4;
            }
            Panel.drawIcon(g, 5, buysell, 6,
                    1);

            arrowState = 2;
            if (bag.cursor <= 0) {
                arrowState = 2;
            } else if (bag.cursor >= bag.size() - 1) {
                arrowState = 4;
            } else {
                arrowState = 3;
            }
            Panel.drawIcon(g, 5, 1, 6,
                    arrowState);
            // The buy and sell layouts place the description at different heights. A sell list
            // that has been sold empty has none.
            if (buyMode == 0) {
                TextBox.drawWrapped(g, bag.current().getDescription(), 0,
                        Screen.centerX - 60, Screen.centerY + 27, 200, 40, Graphics.TOP | Graphics.LEFT,
                        0xffffff, 0);
            } else if (bag.current() != null) {
                TextBox.drawWrapped(g, bag.current().getDescription(), 0,
                        Screen.centerX - 60, Screen.centerY + 49, 200, 40, Graphics.TOP | Graphics.LEFT,
                        0xffffff, 0);
            }
        }

        // 显示光标附近的三件物品
        int index = 0;
        // Three-row window around the cursor. At 0 it shows 0..2, in the middle
        // cursor-1..cursor+1, and in the last two places size-3..size-1. With five items and
        // cursor 4 it shows 2, 3, 4. With fewer than three entries the rows without one stay empty.
        for (int i = 0; i < 3; i++) {
            if (bag.cursor <= 0) {
                index = bag.cursor + i;
            } else if (bag.cursor > 0 && bag.cursor <= bag.size() - 3) {
                index = bag.cursor + i - 1;
            } else if (bag.cursor > bag.size() - 3) {
                index = bag.size() - 3 + i;
            }
            // Rows without an entry are skipped, so short lists leave those rows empty.
            Gem item = bag.get(index);
            if (item == null)
                continue;
            Panel.drawLabel(g, item.getName(), 6, i + 2, 0xffffff, 0, Graphics.TOP | Graphics.LEFT);

            short iconId = item.getIconId();
            if (iconId != -1) {
                short[] slot = Panel.getSlot(6, i + 6);
                placeAnimator(slot[0] + slot[2] / 2, slot[1] + slot[3] / 2,
                        iconId);
            }
            GameCanvas.drawActorOverlay(g, itemSprite);
        }

        // The dialog shows the count and the total of price times count: a price of 30 with a
        // count of 4 shows 120.
        if (buyConfirming) {
            Panel.drawFrame(g, 5, 2, Screen.centerX, Screen.centerY - 15);

            Hud.drawOutlinedString(g, "购买", Screen.centerX, Screen.centerY - 45, Graphics.TOP | Graphics.HCENTER,
                    0xFFFFFF, 0);

            g.drawImage(chooseImage, Screen.centerX - 30, Screen.centerY - 27,
                    0);
            g.drawRegion(chooseImage, 0, 0,
                    chooseImage.getWidth(), chooseImage.getHeight(),
                    Sprite.TRANS_MIRROR, Screen.centerX + 23,
                    Screen.centerY - 27, Graphics.TOP | Graphics.HCENTER);

            Hud.drawOutlinedString(g, "确定", Screen.centerX - 40, Screen.centerY - 10,
                    Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
            Hud.drawOutlinedString(g, "返回", Screen.centerX + 40, Screen.centerY - 10,
                    Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
            Hud.drawOutlinedString(g, (bag.current().getPrice() * buyCount) + "",
                    Screen.centerX, Screen.centerY - 10, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
            Hud.drawOutlinedString(g, buyCount + "", Screen.centerX,
                    Screen.centerY - 27, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0);
        }

        // The success notice is drawn in preference to the not-enough-money notice.
        if (buySucceeded)
            Hud.drawNotice(g, buySuccessMsg, 0xff00, 0);
        else if (notEnoughMoney)
            Hud.drawNotice(g, notEnoughMoneyMsg, 0xff00, 0);

    }
}
