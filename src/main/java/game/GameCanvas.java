/*
 * Runs a J2ME game on a full-screen canvas as a scene state machine. run() asks for a repaint
 * about every 50 ms, and paint() switches on sceneId: each case first updates input and world
 * state, then draws only if the scene did not change during that update. setScene() tears down the
 * scene being left and prepares the next one. Level actors share a fixed pool of 80 Actor slots,
 * joined into an active list and a free list by index arrays; updateWorld() moves actors between
 * the two lists as the camera view changes. Levels load through the loading scene, which waits on
 * loadStep and loadTick, while loadNextStep() does the work tied to particular step values.
 * Persistent actor state is kept across levels in savedStates under packed integer keys.
 */
package game;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Actor;
import unnamed.Anim;
import unnamed.AnimSet;
import unnamed.Animator;
import unnamed.Camera;
import unnamed.Chapter;
import unnamed.Enemy;
import unnamed.GameData;
import unnamed.Init;
import unnamed.Input;
import unnamed.MapLoader;
import unnamed.Mob;
import unnamed.Npc;
import unnamed.Panel;
import unnamed.Platform;
import unnamed.Player;
import unnamed.Quest;
import unnamed.QuestInfo;
import unnamed.Res;
import unnamed.Save;
import unnamed.Screen;
import unnamed.TileMap;

/**
 * All game state sits in static fields, so the static helpers below work without an instance. The
 * single instance exists for the canvas callbacks: paint, the key events, run and hideNotify.
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Configuration and tables load before the title scene is built, because setScene(0) and later
     * scenes read images and data through them. The frame thread starts before loadHelpInfo, so
     * frames may already be painting while the help data is still being read.
     */
    public GameCanvas() {
        GameData.loadConfig();
        setScene(0);
        Quest.init();
        GameData.loadTables();
        GameData.loadActors();
        new Init();
        Res.init();
        new Thread(this).start();
        loadHelpInfo();
    }

    /**
     * Two passes. The first switch frees what the scene being left owned, keyed on prevSceneId.
     * The second switch loads what the new scene needs. frameCounter restarts for every scene, and
     * the call ends by marking the tile map for repaint, so a scene change always redraws the map.
     */
    public static void setScene(int id) {
        // prevSceneId is the scene that setScene(prevSceneId) returns to from the task, help and
        // about scenes, and from a finished sequence in scene 19.
        prevSceneId = sceneId;
        frameCounter = 0;
        switch (prevSceneId) {
            case 0: {
                logoImage = null;
                currentImage = null;
                break;
            }
            case 2: {
                playTime = 0;
                currentImage = null;
                break;
            }
            case 3: {
                panelImage = null;
                loadBarImage = null;
                loadTextImage = null;
                Panel.release();
                break;
            }
            case 7: {
                Hud.textReset = true;
                Hud.cachedText = null;
                backImage = null;
                break;
            }
            case 9: {
                panelImage = null;
                Hud.textReset = true;
                Hud.cachedText = null;
                backImage = null;
                break;
            }
            case 10: {
                panelImage = null;
                Hud.textReset = true;
                Hud.cachedText = null;
                backImage = null;
                break;
            }
            // No break here: leaving the quest script scene stops Quest.running and then also runs
            // the input clear that follows for scene 14.
            case 16: {
                Quest.running = false;
            }
            case 14: {
                Input.clear();
                break;
            }
            case 15: {
                if (dialogActor != null) {
                    dialogActor = null;
                }
                dialogText = null;
                dialogSigns = null;
                textBounds = null;
                // Flag 8 is cleared only when it was seen set while the dialog was opening. The
                // animator is then released and dropped, so the next dialog creates a new one
                // instead of reusing this one.
                if (effectShown) {
                    if (effectActor != null) {
                        effectActor.clearFlag(8);
                    }
                }
                if (effectActor != null) {
                    effectActor.release();
                    effectActor = null;
                }
                break;
            }
            case 18: {
                Input.clear();
                Panel.close(Panel.dialogPanel);
                Panel.close(Panel.choicePanel);
                break;
            }
            case 20: {
                // Leaving the inventory scene runs a gc pass and puts the inventory menu cursor
                // back on its first row.
                System.gc();
                InventoryScreen.menuIndex = 0;
                break;
            }
            default:
                break;
        }
        sceneId = id;
        switch (id) {
            case 0: {
                // Both images stay loaded only as long as scene 0 needs them. paint shows the logo
                // for the first 20 frames and the splash for the next 20, then drops each one.
                splashImage = Hud.loadImage("sp_logo");
                logoImage = Hud.loadImage("logo");
                break;
            }
            case 2: {
                playTime = 0;
                playTimeRunning = false;
                showPlayTime = false;
                currentImage = Hud.loadImage("fengmian");
                chooseBg = Hud.loadImage("choose");
                Image.createImage(chooseBg, 0, 0, chooseBg.getWidth(), chooseBg.getHeight(), 2);
                // The title animation set goes into slot 0 of the local animSets/frames arrays
                // only the first time. Later returns to the menu reuse it and introAnim.
                if (animSets[0] == null) {
                    AnimSet.load("r", new int[]{0}, animSets, frames);
                    introAnim = new Animator(animSets[0], 0, 0, 0);
                }
                if (borderImages == null) {
                    borderImages = new Image[4];
                }
                // The border image and three copies built from it with the MIDP image transform
                // codes 6, 5 and 7 (rotations and a mirrored rotation) are made once and kept for
                // the rest of the run.
                if (borderImages[0] == null) {
                    borderImages[0] = Hud.loadImage("border");
                    int width = borderImages[0].getWidth();
                    int height = borderImages[0].getHeight();
                    borderImages[1] = Image.createImage(borderImages[0], 0, 0, width, height, 6);
                    borderImages[2] = Image.createImage(borderImages[0], 0, 0, width, height, 5);
                    borderImages[3] = Image.createImage(borderImages[0], 0, 0, width, height, 7);
                }
                menuIndex = 0;
                introFrame = 0;
                break;
            }
            // HUD images are loaded only when missing, so they survive level changes. loadStep and
            // loadTick are zeroed before the Loader thread starts, because paint waits for both to
            // reach 100 before it leaves this scene.
            case 3: {
                if (goldNumImage == null) {
                    goldNumImage = Hud.loadImage("goldnum");
                }
                if (hpImage == null) {
                    hpImage = Hud.loadImage("hp");
                }
                if (smallNumImage == null) {
                    smallNumImage = Hud.loadImage("smallnum");
                }
                if (hudImages == null) {
                    hudImages = new Image[4];
                }
                if (goldIcon == null) {
                    goldIcon = Hud.loadImage("gold");
                }
                if (hudImages[3] == null) {
                    hudImages[3] = Hud.loadImage("ui");
                }
                if (numImages == null) {
                    numImages = new Image[2];
                }
                if (numImages[0] == null) {
                    numImages[0] = Hud.loadImage("num1");
                }
                if (numImages[1] == null) {
                    numImages[1] = Hud.loadImage("num2");
                }
                loadStep = 0;
                loadTick = 0;
                Loader loader = new Loader();
                loader.start();
                panelImage = Hud.loadImage("caidanbj");
                loadBarImage = Hud.loadImage("loadline");
                loadTextImage = Hud.loadImage("loadzi");
                break;
            }
            // Entering the play scene unlocks the player and points AnimSet.current at the level
            // animation parts, which drawActorOverlay and the world drawing rely on.
            case 4: {
                Player.locked = false;
                AnimSet.current = GameData.anims;
                attrImage = Hud.loadImage("shuxing");
                menuImage = Hud.loadImage("caidan");
                break;
            }
            case 6: {
                // The screen is cleared to black only once, here. paint case 6 draws its white
                // lines without clearing, so it depends on this fill having happened.
                fillScreen(graphics, 0);
                break;
            }
            case 7: {
                // Each taskList row holds the quest name with a status suffix, then its
                // description. Status 99 gets the not-submitted suffix, and every other status
                // gets the not-finished one.
                int[] questIds = Quest.activeQuestIds();
                taskList = new String[questIds.length][2];
                for (int i = 0; i < questIds.length; i++) {
                    taskList[i][0] = QuestInfo.all[questIds[i]].name;
                    if (QuestInfo.all[questIds[i]].status == 99) {
                        taskList[i][0] = taskList[i][0] + "(未提交)";
                    } else {
                        taskList[i][0] = taskList[i][0] + "(未完成)";
                    }
                    taskList[i][1] = QuestInfo.all[questIds[i]].description;
                }
                backImage = Hud.loadImage("back");
                break;
            }
            case 9: {
                if (panelImage == null) {
                    panelImage = Hud.loadImage("caidanbj");
                }
                backImage = Hud.loadImage("back");
                break;
            }
            case 10: {
                if (panelImage == null) {
                    panelImage = Hud.loadImage("caidanbj");
                }
                backImage = Hud.loadImage("back");
                break;
            }
            // chapterNo is 1-based: chapter 1 reads Chapter.all[0]. textScrollX starts at the
            // dialog panel height, so the scrolled quest text in paint case 14 begins one panel
            // below the top and moves up 2 px per frame.
            case 14: {
                Input.clear();
                currentChapter = Chapter.all[chapterNo - 1];
                chapterRow = 0;
                chapterCol = 0;
                Panel.dialogPanel = Panel.open(dialogBounds[1], dialogBounds[2], dialogBounds[3], dialogBounds[4], 6, Panel.style, 3);
                textScrollX = dialogBounds[4];
                Panel.choicePanel = Panel.open(taskBounds[1], taskBounds[2], taskBounds[3], taskBounds[4], 6, Panel.style, 3);
                break;
            }
            // Opens a dialog line. dialogSub picks the actor that runs sign actions, and dialogSel
            // picks the text with its signs. The panel layout then depends on sceneType.
            case 15: {
                dialogActor = Quest.findActor(dialogSub);
                dialogText = Quest.dialogTexts[dialogSel];
                dialogSigns = Quest.dialogSigns[dialogSel];
                short layout;
                // A dialogLayout of -1, or a negative speaker animation, means no speaker
                // portrait.
                if ((layout = dialogLayout) != -1 && GameData.speakerAnim >= 0) {
                    short animId = GameData.speakerAnim;
                    int x = 30;
                    // The speaker sits at 4/5 of the screen height less 14, for example y = 1280 /
                    // 5 - 14 = 242 on a 320-px screen. dialogIndex 1 moves it from x = 30 to 40 px
                    // from the right edge.
                    int y = (Screen.height << 2) / 5 - 10 - 4;
                    if (dialogIndex == 1) {
                        x = Screen.width - 20 - 20;
                    }
                    if (effectActor == null) {
                        effectActor = new Animator(GameData.animSets[animId], x, y, layout);
                    }
                    if (effectActor != null && effectActor.hasFlag(8)) {
                        effectShown = true;
                    }
                }
                textStart = 0;
                // The page starts out covering the whole text. drawDialogText cuts textEnd back to
                // the first character that does not fit.
                textEnd = dialogText.length();
                textColor = 16777215;
                // Dialog types 0, 2 and 3 use a bottom panel 20 px narrower than the screen and
                // one fifth of its height, sitting 14 px above the bottom edge. Type 1 uses a
                // centred panel 40 px narrower and a quarter high. On a 240x320 screen type 0
                // gives x 10, y 242, 220x64. Bounds arrays here hold x, y, width and height at
                // indices 1 to 4; index 0 is not read in this class.
                switch (sceneType) {
                    case 0:
                    case 2:
                    case 3: {
                        int w = Screen.width - 20;
                        int h = Screen.height / 5;
                        int y = Screen.height - h - 10 - 4;
                        Panel.dialogPanel = Panel.open(10, y, w, h, 6, Panel.style, 3);
                        textBounds = new int[]{0, 10, y, w, h};
                        TileMap.needsRepaint = true;
                        // Each branch returns after setting needsRepaint itself, so the shared
                        // line at the end of setScene is not reached from scene 15.
                        return;
                    }
                    case 1: {
                        int w = Screen.width - 40;
                        int h = Screen.height / 4;
                        int y = Screen.centerY - h / 2;
                        Panel.dialogPanel = Panel.open(20, y, w, h, 6, Panel.style, 3);
                        textBounds = new int[]{0, 20, y, w, h};
                        TileMap.needsRepaint = true;
                        return;
                    }
                    default:
                        TileMap.needsRepaint = true;
                        return;
                }
            }
            // The camera pan works in 8.8 fixed point: the view centre in pixels is shifted left
            // by 8. The per-step offsets come from the angle to targetX/targetY at speed zoom, and
            // camSteps is the pixel distance divided by whole pixels per step. With zoom 1280 (5
            // px) and a target 100 px away, the pan takes 20 steps.
            case 17: {
                camX = Camera.x + Screen.viewWidth / 2 << 8;
                camY = Camera.y + Screen.viewHeight / 2 << 8;
                int angle = Hud.angleOf(targetX - camX, targetY - camY);
                camStepX = Hud.projectX(zoom, angle);
                camStepY = Hud.projectY(zoom, angle);
                // zoom is forced to 1280 when it is not positive, so the step count never divides
                // by zero.
                if (zoom <= 0) {
                    zoom = 1280;
                }
                camSteps = Hud.distance(Math.abs(camX - targetX) >> 8, Math.abs(camY - targetY) >> 8) / (zoom >> 8);
                break;
            }
            case 18: {
                // The choice data is selected by choiceId. The prompt is paged like dialog text,
                // using textStart and textEnd.
                optionTitle = GameData.choicePrompts[choiceId];
                optionSigns = GameData.choiceSigns[choiceId];
                optionTexts = GameData.choiceOptions[choiceId];
                textStart = 0;
                textEnd = optionTitle.length();
                // Three options are visible at once when there are three or more, otherwise all of
                // them.
                if (optionTexts.length >= 3) {
                    setDialogRange((byte) 3, (byte) optionTexts.length);
                } else {
                    setDialogRange((byte) optionTexts.length, (byte) optionTexts.length);
                }
                int w = Screen.width - 20;
                int h = Screen.height / 4;
                int y = Screen.height - h - 10;
                Panel.dialogPanel = Panel.open(10, y, w, h, 6, Panel.style, 3);
                textBounds = new int[]{0, 10, y, w, h};
                w = Screen.width - 100;
                // The options panel is at least three font lines plus 8 px tall, so three rows
                // always fit, and never shorter than a fifth of the screen. helpBounds keeps its
                // rectangle for drawOptions.
                h = Math.max(graphics.getFont().getHeight() * 3 + 8, Screen.height / 5);
                y = Screen.centerY - h / 2;
                Panel.choicePanel = Panel.open(50, y, w, h, 6, Panel.style, 3);
                helpBounds = new int[]{0, 50, y, w, h};
                Input.clear();
                break;
            }
            default:
                break;
        }
        TileMap.needsRepaint = true;
    }

    /**
     * Runs one frame of the pan started by setScene(17). Each call moves camX/camY by one step and
     * hands Camera whole pixels. When no steps remain, control returns to the quest script scene
     * 16 and the world is not updated that frame.
     */
    private static void stepCamera() {
        if (camSteps == 0) {
            setScene(16);
            return;
        }
        camSteps--;
        camX += camStepX;
        camY += camStepY;
        Camera.moveTo(camX >> 8, camY >> 8);
        updateFrame();
    }

    /**
     * Rebuilds the actor pool for a freshly loaded level. Every slot gets a new Actor except slot
     * 0, which holds the reused player. All slots are chained into the free list, each level actor
     * gets actorIdx -1 and a cell mask of its bounds, and then the player is activated.
     * freeListHead is 0 at that moment, so activateActor takes slot 0. The tile map is updated
     * with needsRedraw set, and updateWorld then brings in the actors already in view.
     */
    private static void initWorld() {
        for (int i = 0; i < actors.length; i++) {
            actors[i] = new Actor();
            if (actors[i].effect != null) {
                actors[i].effect.release();
                actors[i].effect = null;
            }
        }
        if (player == null) {
            player = new Player();
        }
        player.effect = null;
        actors[0] = player;
        if (Check.debug) {
            Check.activeCount = 0;
        }
        // every slot starts in the free list, linked in order
        for (int i = 0; i < 80; i++) {
            actorNextIdx[i] = i + 1;
            actorPrev[i] = i - 1;
            actors[i].ownerSlot = -1;
        }
        // The two ends of the chain get -1 as terminators, and the active list starts empty.
        actorPrev[0] = -1;
        actorNextIdx[79] = -1;
        activeActorIdx = -1;
        freeListHead = 0;
        for (int i = 0; i < GameData.actorCount; i++) {
            actorIdx[i] = -1;
            readActorData(i, Actor.tmpBounds);
            visibility[i] = buildVisibilityMask(Actor.tmpBounds);
        }
        Actor.globalCounter = 0;
        Camera.locked = false;
        Panel.reset();
        activateActor(0, true);
        player.onActivate();
        Quest.running = false;
        player.focusCamera();
        Camera.follow(false);
        Quest.pendingActions = 0;
        Quest.pendingMoves = 0;
        needsRedraw = true;
        Panel.activePanel = 0;
        Panel.panelCount = 0;
        Input.clear();
        tileMap.update(Camera.x, Camera.y, needsRedraw);
        System.gc();
        InventoryScreen.player = player;
        updateWorld();
    }

    /**
     * Draws one world frame in this order: clear, panel update, map and actors, lower panels,
     * overlay, upper panels. When showPlayTime is set, a timer string is drawn top right. For
     * playTime 3725000 the seconds are 3725, giving 1 hour, then 125 → 2 minutes, then 5 seconds.
     */
    private static void drawPlayTime(Graphics g) {
        fillScreen(g, 0);
        Panel.update();
        drawWorld(g);
        Panel.drawBelow(g);
        Overlay.draw(g);
        Panel.drawAbove(g);
        if (showPlayTime) {
            g.setClip(0, 0, Screen.width, Screen.height);
            g.setColor(0xffffff);
            String hoursMinutes = "";
            long t;
            if ((t = playTime / 1000L) / 3600L > 0L) {
                hoursMinutes = hoursMinutes + (t / 3600L) + "小时";
                t %= 3600L;
            }
            if (t / 60L > 0L) {
                hoursMinutes = hoursMinutes + (t / 60L) + "分";
                t %= 60L;
            }
            String time = hoursMinutes + t + "秒";
            g.drawString(time, Screen.width - 5, 10, Graphics.TOP | Graphics.RIGHT);
            // While the timer is not running it counts down 50 per frame, one 50 ms frame each.
            // Once it drops below zero it hides itself and switches to scene 23.
            if (!playTimeRunning) {
                playTime -= 50;
            }
            if (playTime < 0) {
                showPlayTime = false;
                setScene(23);
            }
        }
    }

    /**
     * Frame update for scene 19. Unlike updateFrame it always advances the sequence, so mapIndex
     * must be 0 or more whenever scene 19 is active.
     */
    private static void refreshScene() {
        updateWorld();
        updateMapPhase();
        tileMap.update(Camera.x, Camera.y, needsRedraw);
        needsRedraw = false;
    }

    /**
     * visible is how many option rows fit and count is the total. Both cursor and scroll restart
     * at the first option.
     */
    private static void setDialogRange(byte visible, byte count) {
        optionVisible = visible;
        optionLast = count;
        optionCursor = 0;
        optionScroll = 0;
    }

    /**
     * Draws the option rows from optionScroll to optionScroll + optionVisible - 1, one lineHeight
     * apart and starting 3 px below the panel top. With 3 visible and scroll 2, options 2, 3 and 4
     * are drawn. The row under the cursor is drawn in 0xffff and the others in 0xffffff.
     */
    private static void drawOptions(Graphics g, int[] bounds, int color, int outlineColor) {
        int x = bounds[1];
        int y = bounds[2] + 3;
        int width = bounds[3];
        int fontH = Screen.lineHeight;
        for (int i = optionScroll; i < optionVisible + optionScroll; i++) {
            if (optionCursor == i) {
                Hud.drawOptionText(g, optionTexts[i], x, y + fontH * (i - optionScroll), width, Screen.lineHeight, 0xffff, 0);
            } else {
                Hud.drawOptionText(g, optionTexts[i], x, y + fontH * (i - optionScroll), width, Screen.lineHeight, 0xffffff, 0);
            }
        }
    }

    /**
     * Ticks every active actor without the think/move step. The next index is read before tick, so
     * the walk carries on even if the current actor leaves the active list during its tick.
     * nextActor is a shared static that drawWorld and updateWorld also use as their cursor.
     */
    public static void updateActors() {
        for (int actorIndex = activeActorIdx; actorIndex >= 0; actorIndex = nextActor) {
            nextActor = actorNextIdx[actorIndex];
            Actor actor = actors[actorIndex];
            actor.tick();
        }
    }

    /**
     * Actors keep ticking under the dialog, but keys are ignored until the panel has finished
     * opening.
     */
    private static void handleDialogInput() {
        updateActors();
        if (!Panel.ready) {
            return;
        }
        switch (sceneType) {
            case 2: {
                // auto-advance the text after a short pause
                if (Input.isPressed(16384)) {
                    idleTicks = 0;
                    break;
                }
                // For sceneType 2, once more than 18 frames (about 0.9 s at 50 ms each) pass
                // without key mask 16384, that bit is set in Input.keyState. The check just below
                // then treats it as a press.
                if (++idleTicks > 18) {
                    idleTicks = 0;
                    Input.keyState |= 0x4000;
                }
                break;
            }
            default:
                break;
        }
        // If the page shown ends at the end of the text, the panel closes with its animation and
        // the quest script resumes in scene 16. Otherwise the next page starts where the last one
        // was cut, in the colour that was active at the cut (savedColor).
        if (Input.isPressed(16384)) {
            if (textEnd == dialogText.length()) {
                Panel.closeAnimated(Panel.dialogPanel);
                setScene(16);
            } else {
                textStart = textEnd;
                textEnd = dialogText.length();
                textColor = savedColor;
            }
            Input.clear();
        }
    }

    /**
     * The world is drawn first, then the dialog on top. Types 0 and 3 show the speaker animator
     * and text with outline colour 10441728. For any dialogIndex other than 0 the animator is
     * mirrored before drawing. Type 1 shows only the text, with a white outline, and type 2 shows
     * no text at all. Nothing is drawn over the world until Panel.ready.
     */
    private static void drawDialog(Graphics g) {
        drawPlayTime(g);
        switch (sceneType) {
            case 0:
            case 3: {
                if (dialogIndex == 0) {
                    if (Panel.ready) {
                        if (effectActor != null) {
                            drawActorOverlay(g, effectActor);
                        }
                        drawDialogText(g, 2, -1, textBounds, 10441728);
                        return;
                    }
                    break;
                }
                if (Panel.ready) {
                    if (effectActor != null) {
                        effectActor.setMirror(-1);
                        drawActorOverlay(g, effectActor);
                    }
                    drawDialogText(g, 2, -1, textBounds, 10441728);
                    return;
                }
                break;
            }
            case 1: {
                if (Panel.ready) {
                    drawDialogText(g, 2, -1, textBounds, 16777215);
                }
                break;
            }
            case 2: {
                return;
            }
            default:
                break;
        }
    }

    /**
     * Draws the current page one character at a time, from textStart. A newline sign, or a
     * character that would pass the right edge, starts a new line. The second such break sets
     * textEnd to that character, which ends the loop and marks where the next page begins. So a
     * page holds at most two lines.
     */
    private static void drawDialogText(Graphics g, int indent, int anchor, int[] bounds, int outlineColor) {
        int x = bounds[1] + 4;
        int y = bounds[2];
        int lines = 0;

        g.setColor(textColor);
        g.setFont(Screen.fontPlain);
        for (int i = textStart; i < textEnd; i++) {
            boolean newline = false;
            int sid = 0;
            // signs are triples: text position, sign type, argument
            for (int j = 0; j < dialogSigns.length / 3; j++) {
                if (i != dialogSigns[sid]) {
                    sid += 3;
                    continue;
                }

                // Only the first sign at a position applies. Type 0 breaks the line, 1 runs an
                // action on dialogActor with the argument less one, 2 switches colour and font to
                // text style arg, and 3 returns to style 0.
                switch (dialogSigns[sid + 1]) {
                    case 0: {
                        newline = true;
                        break;
                    }

                    case 1:
                        if (dialogActor != null) {
                            dialogActor.performAction(dialogSigns[sid + 2] - 1);
                        }
                        break;

                    case 2: {
                        short textId = dialogSigns[sid + 2];
                        g.setColor(getDialogColor(textId));
                        g.setFont(getDialogFont(textId));
                        break;
                    }
                    case 3: {
                        g.setColor(getDialogColor(0));
                        g.setFont(getDialogFont(0));
                        break;
                    }
                    default: {
                        System.out.println("matchDialogSign():no match the dialog text sign = " + dialogSigns[j + 1]);
                        break;
                    }
                }
                break;
            }
            char c = dialogText.charAt(i);
            // The width test uses the current font, which a type 2 or type 3 sign may just have
            // changed.
            if (newline || x + g.getFont().charWidth(c) > bounds[1] + bounds[3]) {
                lines++;//境内只允许2行
                x = bounds[1] + 4;
                y += Screen.lineHeight;
                if (lines >= 2) {
                    textEnd = i;
                    continue;
                }
            }
            savedColor = g.getColor();
            // A negative outlineColor skips the outline. Otherwise the character is drawn at the
            // four 1-px neighbours in the outline colour, then in the text colour on top.
            if (outlineColor >= 0) {
                g.setColor(outlineColor);
                g.drawChar(c, x + 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawChar(c, x - 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawChar(c, x, y + 1, Graphics.TOP | Graphics.LEFT);
                g.drawChar(c, x, y - 1, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(savedColor);
            g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            x += g.getFont().charWidth(c);
            // Reaching the last character makes the page end equal the text length, which
            // handleDialogInput reads as the final page.
            if (i == dialogText.length() - 1) {
                textEnd = dialogText.length();
            }
        }
        // The colour in force at the cut is kept, so the next page continues in it.
        savedColor = g.getColor();
    }

    /**
     * Column 1 of the text style row picks the font: 0 plain, 1 alt, 2 strong. Any other value
     * falls back to the plain font.
     */
    private static Font getDialogFont(int dialogID) {
        switch (GameData.textStyles[dialogID][1]) {
            case 0: {
                return Screen.fontPlain;
            }
            case 1: {
                return Screen.fontAlt;
            }
            case 2: {
                return Screen.fontStrong;
            }
            default:
                return Screen.fontPlain;
        }
    }

    /**
     * Column 0 of the style row is a colour index. 0 always means white, and any other value is
     * looked up in Screen.colors.
     */
    private static int getDialogColor(int dialogID) {
        short colorId;
        switch (colorId = GameData.textStyles[dialogID][0]) {
            case 0: {
                return 0xffffff;
            }
            default:
                return Screen.colors[colorId];
        }
    }

    /**
     * Any value other than 0 must be a valid index into Screen.anchors.
     */
    public static int getAnchor(int i) {
        // 0 maps to TOP | LEFT. Other values come from Screen.anchors.
        switch (i) {
            case 0: {
                return Graphics.TOP | Graphics.LEFT;
            }

            default: {
                return Screen.anchors[i];
            }

        }
    }

    /**
     * Advances the animator one frame, then renders it. Returns true when flag 4 is set after the
     * update, and false for a null animator.
     */
    public static boolean drawAnimator(Graphics g, Animator animator) {
        if (animator == null) {
            return false;
        }
        animator.update();
        animator.render(g, null);
        if (animator.hasFlag(4)) {
            return true;
        }
        return false;
    }

    /**
     * AnimSet.current is switched to the level parts even when effect is null. After drawing and
     * updating, flag 8 is set only while the animator's frame is 0, so the flag marks an animator
     * that is at frame 0.
     */
    public static void drawActorOverlay(Graphics g, Animator effect) {
        AnimSet.current = GameData.anims;

        if (effect == null) {
            return;
        }
        effect.draw(g);
        effect.update();
        if (effect.frame != 0 && effect.frame != 0) {
            effect.clearFlag(8);
            return;
        }
        effect.setFlag(8);
    }

    /**
     * Each case below updates first and then draws only if sceneId still equals the case. Any
     * setScene during the update leaves drawing of the new scene to the next frame, after its
     * resources are loaded. The paused overlay is drawn last, over whatever the scene drew.
     */
    protected final void paint(Graphics g) {
        if (!running) {
            return;
        }

        // A clip wider than 360 px is treated as landscape. A fixed 640x360 area is filled and
        // only the notice is shown, so no scene logic runs on that frame.
        if (g.getClipWidth() > 360) {
            g.setColor(0);
            g.fillRect(0, 0, 640, 360);
            Hud.drawOutlinedString(g, "本游戏不支持横屏，请竖屏使用", 320, 180, Graphics.BOTTOM | Graphics.HCENTER, 16764672, 9262607);
            return;
        }
        // graphics is kept for code outside paint: setScene(6) fills through it and setScene(18)
        // reads its font, so a paint must already have run before either is entered.
        graphics = g;
        directGraphics = DirectUtils.getDirectGraphics(g);
        Panel.frameTime = Panel.now();
        g.setFont(Screen.fontPlain);
        switch (sceneId) {
            case 0: {
                // Frames 1 to 19 show the logo and frames 20 to 39 the splash, about one second
                // each. After that the title menu opens. Each image reference is dropped once its
                // phase ends.
                if (++frameCounter < 20) {
                    currentImage = logoImage;
                } else if (frameCounter < 40 && splashImage != null) {
                    if (logoImage != null) {
                        logoImage = null;
                    }
                    currentImage = splashImage;
                } else {
                    if (splashImage != null) {
                        splashImage = null;
                    }
                    setScene(2);
                    menuIndex = 0;
                }
                if (sceneId == 0) {
                    fillScreen(g, 0xffffff);
                    if (currentImage != null) {
                        g.drawImage(currentImage, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                break;
            }
            case 2: {
                // In the menu playTime counts frames, and setScene(2) had reset it.
                playTime++;
                int menuSize = menuItems.length;
                if (Input.isPressed(5)) {
                    // The cursor wraps at both ends. With five items, moving back from item 0 goes
                    // to item 4. It still moves while a message or confirm box is up, because this
                    // runs before those boxes take the keys.
                    menuIndex = menuIndex == 0 ? menuSize - 1 : (--menuIndex);
                } else if (Input.isPressed(10)) {
                    menuIndex = menuIndex == menuSize - 1 ? 0 : (++menuIndex);
                }
                if (showingMessage) {
                    if (Input.anyKeyPressed()) {
                        showingMessage = false;
                    }
                } else if (showingConfirm) {
                    // Confirming a new game over an existing save deletes both record stores. An
                    // exception, such as when a store does not exist, is ignored, and RLR is
                    // created again empty. resetGameData and switchPage(0) then start level 0
                    // through the loading scene with saveSlot 0.
                    if (Input.isPressed(20480)) {
                        try {
                            RecordStore.deleteRecordStore("TLR");
                            RecordStore.deleteRecordStore("RLR");
                        } catch (RecordStoreException e) {
                        }
                        Save.create("RLR", 1);
                        resetGameData();
                        saveSlot = 0;
                        switchPage(0);
                        showingConfirm = false;
                    } else if (Input.isPressed(8192)) {
                        showingConfirm = false;
                    }
                } else if (Input.isPressed(20480)) {
                    switch (menuIndex) {
                        case 0: {
                            if (Save.exists()) {
                                showingConfirm = true;
                                break;
                            }
                            resetGameData();
                            saveSlot = 0;
                            switchPage(0);
                            break;
                        }
                        case 1: {
                            // Continue needs TLR to load. Only then is RLR also loaded and the
                            // level in state reloaded with saveSlot 1. Without a save, the no-save
                            // box is shown.
                            if (Save.load("TLR", 1)) {
                                Save.load("RLR", 1);
                                saveSlot = 1;
                                switchPage(state);
                                break;
                            }
                            showingMessage = true;
                            break;
                        }
                        case 2: {
                            setScene(9);
                            break;
                        }
                        case 3: {
                            setScene(10);
                            break;
                        }
                        case 4: {
                            setScene(8);
                            break;
                        }
                        default:
                            break;
                    }
                }
                if (sceneId == 2) {
                    fillScreen(g, 0);
                    g.drawImage(currentImage, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    if (showingMessage) {
                        Hud.drawMessageBox(g, noSaveMessage, null, null, 13686171, 0);
                    }
                    if (showingConfirm) {
                        Hud.drawMessageBox(g, deleteConfirmMessage, "确定", "取消", 13686171, 0);
                    }
                    AnimSet.current = frames;
                    // The intro animation row matches the menu item under the cursor, and its
                    // frame loops through that row's frame count.
                    introAnim.drawFrame(g, menuIndex, introFrame, Screen.centerX, Screen.height - 15, false);
                    if (++introFrame >= introAnim.frameCount(menuIndex)) {
                        introFrame = 0;
                    }
                }
                break;
            }
            case 3: {
                loadTick++;
                // loadTick is capped at 100, one per frame, so loading lasts at least 100 frames
                // even when loadStep finishes sooner. The chapter banner is armed at the same
                // moment, so drawWorld shows it on the first play frames.
                if ((loadTick = Math.min(100, loadTick)) >= 100 && loadStep >= 100) {
                    loadTick = 0;
                    showingBanner = true;
                    bannerY = 0;
                    bannerPhase = 0;
                    bannerTick = 0;

                    // saveSlot picks how the level starts. 0 is a new game: the play scene is
                    // entered before initWorld and the player is started fresh. 1 is a continue:
                    // the player is loaded from Save.data and saved actor states are restored. 2
                    // is a level change from startSave: the player is placed at the spawn point
                    // and facing.
                    switch (saveSlot) {
                        case 0: {
                            setScene(4);
                            initWorld();
                            player.startNew();
                            break;
                        }
                        case 1: {
                            initWorld();
                            player.load(Save.data);
                            player.x = Save.data.x;
                            player.y = Save.data.y;
                            player.focusCamera();
                            Camera.follow(false);
                            restoreActorStates(state);
                            setScene(4);
                            break;
                        }
                        case 2: {
                            initWorld();
                            player.applyStat(player.stats[37], false);
                            // spawnX and spawnY are passed straight to setPosition, unlike the
                            // saved-game path, which copies Save.data.x and y onto the player's
                            // fields.
                            player.setPosition(spawnX, spawnY);
                            player.setFacing(Actor.directionFrom(spawnDir));
                            player.setAnimation(0, -1, true);
                            updateWorld();
                            restoreActorStates(state);
                            player.focusCamera();
                            Camera.follow(false);
                            // the save point: the level reached, with the player at its spawn
                            Save.create("TLR", 1);
                            Save.create("RLR", 1);
                            // startSave always sets spawnFlag, so a level change resumes the quest
                            // script in scene 16 instead of returning to free play.
                            if (spawnFlag) {
                                setScene(16);
                            } else {
                                setScene(4);
                            }
                            // On difficulty 1, every active Enemy is moved 40 px left of and 80 px
                            // above the player. Positions are in 8.8 fixed point, so 10240 is 40
                            // px and 20480 is 80 px.
                            if (Enemy.difficulty == 1) {
                                for (int idx = activeActorIdx; idx >= 0; idx = actorNextIdx[idx]) {
                                    Actor act;
                                    if ((act = actors[idx]) instanceof Enemy) {
                                        act.x = player.x - 10240;
                                        act.y = player.y - 20480;
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Quest variables of type 2 are reset to zero on every level entry, whichever
                    // way the level was entered.
                    for (int i = 0; i < Quest.varValues.length; i++) {
                        if (Quest.varTypes[i] == 2) {
                            Quest.varValues[i] = 0;
                        }
                    }
                    Input.clear();
                    Camera.follow(false);
                }
                if (sceneId == 3) {
                    fillScreen(g, 0);
                    g.drawImage(panelImage, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(8105471);
                    Hud.drawOutlinedString(g, ChapterNames[state], Screen.centerX, Screen.height / 3, Graphics.TOP | Graphics.HCENTER, 16764672, 9262607);
                    g.drawImage(loadTextImage, Screen.centerX, Screen.height - 100, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(loadBarImage, Screen.centerX, Screen.height - 70, Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(0);
                    // The black rectangle covers the part of the bar not yet filled and shrinks as
                    // loadTick grows. With a 200-px bar and loadTick 40, k = 40 - 10 + 40 * 2 =
                    // 110, so 84 px remain covered. For bars narrower than 100 px the integer
                    // division makes the last term 0.
                    int k = loadTick - loadTick / 4 + loadTick * (loadBarImage.getWidth() / 100);
                    g.fillRect(Screen.centerX - loadBarImage.getWidth() / 2 + 3 + k, Screen.height - 73, loadBarImage.getWidth() - 6 - k, loadBarImage.getHeight() - 6);
                }
                break;
            }

            case 4: {
                // Captured before updateFrame, this is true when a map sequence was running at the
                // start of the frame.
                boolean actionKeyPressed = mapIndex >= 0;
                updateFrame();
                // On death the level and its animations are released before the death screen, so
                // the next game has to load a level again.
                if (Player.dead) {
                    player.setDirection(0);
                    releaseLevel(true);
                    setScene(23);
                    Input.clear();
                } else if (focusActor != null && focusActor.getProperty(16399) == 0 && actionKeyPressed && Input.isPressed(4096)) {
                    // skip the running sequence
                    while (mapIndex >= 0 && mapStep >= 0) {
                        updateFrame();
                    }
                    // the key that skipped does not also open the game menu
                    Input.clear();
                }
                // The three menu keys only work while player.stats[0] is above zero. Each opens
                // scene 20 with a different inventory state and clears input, so the same press is
                // not handled again inside the inventory.
                if (Input.isPressed(4096) && player.stats[0] > 0) {
                    setScene(20);
                    InventoryScreen.setState(7);
                    InventoryScreen.menuIndex = 0;
                    Input.clear();
                } else if (Input.isPressed(8192) && player.stats[0] > 0) {
                    setScene(20);
                    InventoryScreen.setState(0);
                    InventoryScreen.menuIndex = 0;
                    Input.clear();
                } else if (Input.isPressed(16) && player.stats[0] > 0) {
                    InventoryScreen.setPanelMode((byte) 0);
                    InventoryScreen.setState(6);
                    setScene(20);
                    InventoryScreen.menuIndex = 0;
                    Input.clear();
                }
                // If key 1024 is held and the player has any of the four listed items, the
                // labelled break skips both messages, including the check for key 2048 on that
                // frame. Otherwise each key shows its message when none of its own four items is
                // held.
                potionCheck: {
                    if (Input.isPressed(1024) && player.stats[0] > 0) {//*
                        if (player.hasItem(4099) || player.hasItem(4095) || player.hasItem(4097) || player.hasItem(4101)) {
                            break potionCheck;
                        }
                        player.showMessage(0, "无生命恢复药品", (byte) 1);
                    }
                    if (Input.isPressed(2048) && player.stats[0] > 0 && !player.hasItem(4096) && !player.hasItem(4098)
                            && !player.hasItem(4100) && !player.hasItem(4102)) {//#
                        player.showMessage(0, "无精力恢复药品", (byte) 1);
                    }
                }
                if (sceneId == 4) {
                    drawPlayTime(g);
                    g.drawImage(menuImage, 0, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawImage(attrImage, Screen.width, Screen.height, Graphics.BOTTOM | Graphics.RIGHT);
                }
                break;
            }

            case 6: {
                if (6 == sceneId) {
                    // white on the black that setScene(6) filled
                    graphics.setColor(0xffffff);
                    graphics.drawString("仅以此游戏", Screen.centerX, Screen.centerY - 30, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("献给你和身", Screen.centerX, Screen.centerY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("边爱你的人", Screen.centerX, Screen.centerY + 30, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            }
            case 7: {
                // Any of the three keys returns to the scene this one was opened from.
                if (Input.isPressed(8192) || Input.isPressed(4096) || Input.isPressed(16384)) {
                    setScene(prevSceneId);
                }
                if (sceneId == 7) {
                    fillScreen(g, 0);
                    if (panelImage != null) {
                        g.drawImage(panelImage, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    // Only the first task row is drawn. An empty list shows the no-task title
                    // instead.
                    Math.min(4, taskList.length);
                    if (taskList.length > 0) {
                        Hud.drawTitle(g, taskList[0][0], 0, 40, (byte) 1, 16777215);
                        Hud.drawTextBlock(g, taskList[0][1], Screen.centerX - 65, Screen.centerY - 60, Screen.centerX, Screen.centerY, (byte) 0, 16711935);
                        g.drawImage(backImage, Screen.width - backImage.getWidth(), Screen.height - backImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    }
                    Hud.drawTitle(g, "暂无任务", 0, 40, (byte) 1, 16777215);
                }
                break;
            }
            case 8: {
                // The run loop sees running false at its next check, leaves the loop and destroys
                // the MIDlet.
                running = false;//通知其他线程退出
                break;
            }
            case 9: {
                // Keys 8 and 2 scroll the help text down to Hud.maxScrollLine, and keys 4 and 1
                // scroll it back to zero, one line per frame while held.
                if (Input.isPressed(8192) || Input.isPressed(20480)) {
                    setScene(prevSceneId);
                }
                if (!Input.isPressed(8) && !Input.isPressed(2)) {
                    if ((Input.isPressed(4) || Input.isPressed(1)) && Hud.scrollLine > 0) {
                        Hud.scrollLine--;
                    }
                } else if (Hud.scrollLine < Hud.maxScrollLine) {
                    Hud.scrollLine++;
                }
                if (sceneId == 9) {
                    fillScreen(g, 0);
                    if (panelImage != null) {
                        g.drawImage(panelImage, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    }

                    Hud.drawTitle(g, "帮助", 0, 40, (byte) 1, 16777215);

                    Hud.drawTextBlock(g, "游戏背景：" + "|" + "在一次与梦魇的大战中，男主角牺牲了，女主角林梦雪为了心爱的人创造了一个梦境，男主角在梦境中会遇到怎么样的凶险呢？他们还能重逢吗？" + "|" + "按键操作" + "|" + "方向键上(或2键):跳跃" + " |" + "空中时再次按上键：二段跳" + " |" + "方向键下(或8键)：蹲下" + " |" + "蹲下时按左右键：滑铲" + " |" + "方向键左或右(或 4,6键)：" + "|" + "向左或向右移动" + "  |" + "方向键中(或5键):攻击" + " |" + "1,3键：斜向跳跃" + "|" + "左软键：" + "|" + "游戏菜单" + "|" + "右软键：" + "|" + "属性菜单" + "|" + "7键：技能1" + "|" + "9键：技能2" + "|" + "*号键：红药" + "|" + "#号键：蓝药", 5, 80, Screen.width - 20, Screen.height - 100, (byte) 0, 16711935);

                    g.drawImage(backImage, Screen.width - backImage.getWidth(), Screen.height - backImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            }
            case 10: {
                // Same key handling as the help scene, over the about text.
                if (Input.isPressed(8192) || Input.isPressed(20480)) {
                    setScene(prevSceneId);
                }
                if (!Input.isPressed(8) && !Input.isPressed(2)) {
                    if ((Input.isPressed(4) || Input.isPressed(1)) && Hud.scrollLine > 0) {
                        Hud.scrollLine--;
                    }
                } else if (Hud.scrollLine < Hud.maxScrollLine) {
                    Hud.scrollLine++;
                }
                if (sceneId == 10) {
                    fillScreen(g, 0);
                    if (panelImage != null) {
                        g.drawImage(panelImage, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
                    }

                    Hud.drawTitle(g, "关于", 0, 40, (byte) 1, 16777215);

                    Hud.drawTextBlock(g, " 清纯少女-记忆之城" + "| 版本号:V1.0.0" + "| 星河工坊版权所有" + "| 客服电话：" + "|000-00000000" + "| 邮箱：" + "|service@studio.example", 3, 80, Screen.width - 20, Screen.height - 100, (byte) 0, 16711935);

                    g.drawImage(backImage, Screen.width - backImage.getWidth(), Screen.height - backImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            }
            case 13: {
                // Key 20480 abandons the level, releasing its animations, and goes back to the
                // title menu. Key 8192 returns to the inventory scene.
                if (Input.isPressed(20480)) {
                    releaseLevel(true);
                    setScene(2);
                    menuIndex = 0;
                } else if (Input.isPressed(8192)) {
                    setScene(20);
                }
                if (sceneId == 13) {
                    fillScreen(g, 0);
                    g.setColor(0xffffff);
                    g.drawString("返回主菜单", Screen.centerX, Screen.centerY, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawString("否", Screen.width - 20, Screen.height - 20, Graphics.BOTTOM | Graphics.RIGHT);
                    g.drawString("是", 20, Screen.height - 20, Graphics.BOTTOM | Graphics.LEFT);
                }
                break;
            }
            case 14: {
                // The quest board is a small state machine. The flags are checked in a fixed
                // order, and only the first one set takes the confirm key 16384 on a frame. A
                // quest's status moves 0 (offered) → 1 (accepted), and 99 (done, not handed in) →
                // 100 (handed in).
                if (acceptedNow) {
                    if (Input.isPressed(16384)) {
                        acceptedNow = false;
                        Panel.close(Panel.messagePanel);
                        Panel.dialogPanel = Panel.open(dialogBounds[1], dialogBounds[2], dialogBounds[3], dialogBounds[4], 6, Panel.style, 3);
                        Panel.choicePanel = Panel.open(taskBounds[1], taskBounds[2], taskBounds[3], taskBounds[4], 6, Panel.style, 3);
                    }
                } else if (rewardShown) {
                    if (Input.isPressed(16384)) {
                        rewardShown = false;
                        rewardOn = true;
                    }
                } else if (rewardOn) {
                    if (Input.isPressed(16384)) {
                        rewardOn = false;
                        Panel.close(Panel.messagePanel);
                        Panel.dialogPanel = Panel.open(dialogBounds[1], dialogBounds[2], dialogBounds[3], dialogBounds[4], 6, Panel.style, 3);
                        Panel.choicePanel = Panel.open(taskBounds[1], taskBounds[2], taskBounds[3], taskBounds[4], 6, Panel.style, 3);
                        // The reward is granted only on this third press, after the completion
                        // text and the reward list have each been shown for one press.
                        Quest.giveReward(currentChapter.questIds[chapterRow + chapterCol]);
                    }
                } else if (alreadyAccepted) {
                    if (Input.isPressed(16384)) {
                        alreadyAccepted = false;
                    }
                } else if (alreadyDone) {
                    if (Input.isPressed(16384)) {
                        alreadyDone = false;
                    }
                } else if (choicePending) {
                    if (Input.isPressed(1)) {
                        choiceIndex = 0;
                    }
                    if (Input.isPressed(2)) {
                        choiceIndex = 1;
                    }
                    if (Input.isPressed(16384)) {
                        switch (choiceIndex) {
                            case 0: {
                                // Accepting sets the status to 1 and swaps the list and dialog
                                // panels for a message panel showing acceptText. The acceptedNow
                                // branch above reopens the two panels on the next press.
                                QuestInfo.all[currentChapter.questIds[chapterRow + chapterCol]].status = 1;
                                choicePending = false;
                                choiceIndex = 0;//接受
                                acceptedNow = true;
                                Panel.close(Panel.dialogPanel);
                                Panel.close(Panel.choicePanel);
                                Panel.messagePanel = Panel.open(choiceBounds[1], choiceBounds[2], choiceBounds[3], choiceBounds[4], 6, Panel.style, 3);
                                break;
                            }
                            case 1: {
                                choicePending = false;
                                choiceIndex = 0;//拒绝
                                break;
                            }
                            default:
                                break;
                        }
                    }
                } else {
                    // The selected quest is chapterRow + chapterCol. Moving up lowers the column
                    // first, then the row. Moving down raises the column to at most 2, then the
                    // row, but only while another quest follows. From row 0, column 2, with 5
                    // quests, down gives row 1, column 2, so quest 3 is selected and quests 1 to 3
                    // are listed.
                    if (Input.isPressed(1)) {
                        alreadyDone = false;
                        alreadyAccepted = false;
                        if (chapterCol == 0) {
                            if (chapterRow != 0) {
                                chapterRow--;
                            }
                        } else {
                            chapterCol--;
                        }
                    } else if (Input.isPressed(2)) {
                        alreadyDone = false;
                        alreadyAccepted = false;
                        if ((chapterRow + chapterCol + 1) < currentChapter.questCount) {
                            if (chapterCol < 2) {
                                chapterCol++;
                            } else {
                                chapterRow++;
                            }
                        }
                    }
                    if (Input.isPressed(16384)) {
                        // Status 0 asks whether to accept. 99 hands the quest in at once by
                        // setting 100 and showing the completion text. 100 reports that it is
                        // already done, and any other status that it is already accepted.
                        if (QuestInfo.all[currentChapter.questIds[chapterRow + chapterCol]].status == 0) {//初始状态
                            choicePending = true;
                        } else if (QuestInfo.all[currentChapter.questIds[chapterRow + chapterCol]].status == 99) {
                            QuestInfo.all[currentChapter.questIds[chapterRow + chapterCol]].status = 100;
                            rewardShown = true;
                            Panel.close(Panel.dialogPanel);
                            Panel.close(Panel.choicePanel);
                            Panel.messagePanel = Panel.open(choiceBounds[1], choiceBounds[2], choiceBounds[3], choiceBounds[4], 6, Panel.style, 3);
                        } else if (QuestInfo.all[currentChapter.questIds[chapterRow + chapterCol]].status == 100) {
                            alreadyDone = true;
                        } else {
                            alreadyAccepted = true;
                        }
                    }
                    // Key 8192 leaves the board back to the quest script scene, whatever quest is
                    // selected.
                    if (Input.isPressed(8192)) {
                        setScene(16);
                    }
                }
                if (14 == sceneId) {
                    drawPlayTime(g);
                    if (Panel.ready) {
                        if (acceptedNow) {
                            g.setColor(0xff0000);
                            drawPagedText(g, QuestInfo.all[currentChapter.questIds[chapterRow + chapterCol]].acceptText, choiceBounds, 0xffff00, 0xffff00, false);
                            break;
                        }
                        if (rewardShown) {
                            g.setColor(0xff0000);
                            drawPagedText(g, QuestInfo.all[currentChapter.questIds[chapterRow + chapterCol]].completeText, choiceBounds, 0xffff00, 0xffff00, false);
                            break;
                        }
                        if (rewardOn) {
                            g.setColor(0xff0000);
                            drawPagedText(g, "获得奖励：" + describeItem(currentChapter.questIds[chapterRow + chapterCol]), choiceBounds, 0xffff00, 0xffff00, false);
                            break;
                        }
                        drawTaskList(g, taskBounds, 0xffffff, 0xffff);
                        int[] bounds = dialogBounds;
                        if (alreadyAccepted) {
                            g.setColor(0xffff);
                            g.drawString("你已经接受了这个任务！", bounds[1], bounds[2], 0);
                            break;
                        }
                        if (alreadyDone) {
                            g.setColor(0xffff);
                            g.drawString("你已经完成了这个任务！", bounds[1], bounds[2], 0);
                            break;
                        }
                        if (choicePending) {
                            g.setColor(0xffff);
                            g.drawString(acceptQuestion, bounds[1], bounds[2], 0);
                            switch (choiceIndex) {
                                case 0: {
                                    g.setColor(0xffffff);
                                    g.drawString("是", bounds[1], bounds[2] + 20, 0);
                                    g.setColor(0xffff);
                                    g.drawString("否", bounds[1], bounds[2] + 40, 0);
                                    break;
                                }
                                case 1: {
                                    g.setColor(0xffff);
                                    g.drawString("是", bounds[1], bounds[2] + 20, 0);
                                    g.setColor(0xffffff);
                                    g.drawString("否", bounds[1], bounds[2] + 40, 0);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        QuestInfo quest = QuestInfo.all[currentChapter.questIds[chapterRow + chapterCol]];
                        String tip = "";
                        switch (quest.status) {
                            case 0: {
                                tip = "未接受";
                                break;
                            }
                            case 1: {
                                tip = "未完成";
                                break;
                            }
                            case 99: {
                                tip = "已完成,未提交";
                                break;
                            }
                            case 100: {
                                tip = "已完成";
                                break;
                            }
                            default:
                                break;
                        }
                        String str = quest.description + "|" + "任务状态：" + tip;
                        String text = str + "|任务奖励：|" + describeItem(currentChapter.questIds[chapterRow + chapterCol]);
                        g.setColor(0xffff);
                        // The quest text scrolls up 2 px per frame. drawWrappedText returns the y
                        // below its last line, without the scroll offset, which the check below
                        // compares against.
                        int bottom = drawWrappedText(g, text, textScrollX -= 2, bounds, 20);
                        // restart the scroll once the whole text has passed
                        if (-textScrollX > bottom - bounds[2]) {
                            textScrollX = bounds[4];
                        }
                    }
                }
                break;
            }
            case 15: {
                handleDialogInput();
                if (sceneId == 15) {
                    drawDialog(g);
                }
                break;
            }
            // Quest.update runs the quest script and may switch scenes itself, for example into
            // dialog, choice or the camera pan.
            case 16: {
                Quest.update();
                if (sceneId == 16) {
                    drawPlayTime(g);
                }
                break;
            }
            case 17: {
                stepCamera();
                if (sceneId == 17) {
                    drawPlayTime(g);
                }
                break;
            }
            case 18: {
                updateActors();
                if (Panel.ready) {
                    if (Input.isPressed(1)) {
                        // Moving up past the first visible row scrolls up one. Moving up from
                        // option 0 wraps to the last option and scrolls to the end: with 5 options
                        // and 3 visible, scroll becomes 2.
                        if (--optionCursor < optionScroll) {
                            optionScroll--;
                        }
                        if (optionCursor == -1) {
                            optionCursor = optionTexts.length - 1;
                            optionScroll = (byte) (optionLast - optionVisible);
                        }
                        Input.clear();
                    } else if (Input.isPressed(2)) {
                        // Moving down scrolls only once the cursor has passed the first window and
                        // more rows remain below it. With 5 options and 3 visible, cursor 3 gives
                        // scroll 1 and cursor 4 gives scroll 2. Stepping past the last option
                        // wraps to the top.
                        if (++optionCursor >= optionVisible && optionCursor <= optionLast && optionScroll + optionVisible < optionLast) {
                            optionScroll++;
                        }
                        if (optionCursor == optionTexts.length) {
                            optionCursor = 0;
                            optionScroll = 0;
                        }
                        Input.clear();
                    }
                    // Key 8 pages the prompt: from the last page it starts over at the beginning,
                    // otherwise it continues from the cut.
                    if (Input.isPressed(8)) {
                        if (textEnd == optionTitle.length()) {
                            textStart = 0;
                            textEnd = optionTitle.length();
                        } else {
                            textStart = textEnd;
                            textEnd = optionTitle.length();
                        }
                        Input.clear();
                    }
                    if (Input.isPressed(16384) && optionCursor != -1) {
                        // The chosen index is stored for the quest script under choiceId, and the
                        // script resumes in scene 16.
                        GameData.choiceResults[choiceId] = optionCursor;
                        setScene(16);
                        Input.clear();
                    }
                }
                if (sceneId == 18) {
                    drawPlayTime(g);
                    if (Panel.ready) {
                        int[] bounds = textBounds;
                        short[] signs = optionSigns;
                        String title = optionTitle;
                        int x = bounds[1];
                        int y = bounds[2] + 3;
                        int lines = 0;
                        g.setColor(textColor);
                        g.setFont(Screen.fontPlain);
                        // The prompt uses the same sign triples as dialog text, but type 1 signs
                        // do nothing here. Up to four lines are drawn, the outline is always
                        // 65535, and the page ends at the fourth break.
                        for (int i = textStart; i < textEnd; i++) {
                            boolean newline = false;
                            int sid = 0;
                            for (int j = 0; j < signs.length / 3; j++) {
                                if (i != signs[sid]) {
                                    sid += 3;
                                    continue;
                                }
                                switch (signs[sid + 1]) {
                                    case 0:
                                        newline = true;
                                        break;
                                    case 1:
                                        break;
                                    case 2: {
                                        short textId = signs[sid + 2];
                                        g.setColor(getDialogColor(textId));
                                        g.setFont(getDialogFont(textId));
                                        break;
                                    }
                                    case 3:
                                        g.setColor(getDialogColor(0));
                                        g.setFont(getDialogFont(0));
                                        break;
                                    default:
                                        System.out.println("matchDialogSign():no match the dialog text sign = " + signs[j + 1]);
                                        break;
                                }
                                break;
                            }
                            char c = title.charAt(i);
                            if (newline || x + g.getFont().charWidth(c) > bounds[1] + bounds[3]) {
                                lines++;
                                x = bounds[1];
                                y += Screen.lineHeight;
                                if (lines >= 4) {
                                    textEnd = i;
                                    continue;
                                }
                            }
                            savedColor = g.getColor();
                            g.setColor(65535);
                            g.drawChar(c, x + 1, y, Graphics.TOP | Graphics.LEFT);
                            g.drawChar(c, x - 1, y, Graphics.TOP | Graphics.LEFT);
                            g.drawChar(c, x, y + 1, Graphics.TOP | Graphics.LEFT);
                            g.drawChar(c, x, y - 1, Graphics.TOP | Graphics.LEFT);
                            g.setColor(savedColor);
                            g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
                            x += g.getFont().charWidth(c);
                            if (i == title.length() - 1) {
                                textEnd = title.length();
                            }
                        }
                        drawOptions(g, helpBounds, 16777215, 0);
                    }
                }
                break;
            }
            case 19: {
                refreshScene();
                if (sceneId == 19) {
                    drawPlayTime(g);
                }
                break;
            }
            case 20: {
                InventoryScreen.update();
                if (sceneId == 20) {
                    InventoryScreen.paint(g);
                }
                break;
            }
            // Death screen, also reached when the drawPlayTime countdown runs out. Any key returns
            // to the title menu.
            case 23: {
                if (Input.anyKeyPressed()) {
                    setScene(2);
                }
                if (sceneId == 23) {
                    fillScreen(g, 0);
                    Hud.drawOutlinedString(g, "你已经死亡。", Screen.centerX, Screen.centerY, Graphics.BOTTOM | Graphics.HCENTER, 16764672, 9262607);
                    Hud.drawOutlinedString(g, "返回主菜单", Screen.centerX, Screen.height - 30, Graphics.BOTTOM | Graphics.HCENTER, 16764672, 9262607);
                }
                break;
            }
            default:
                break;
        }
        // hideNotify sets paused only in the dialog scene. The overlay hides the frame until
        // keyPressed clears paused.
        if (paused) {
            fillScreen(g, 0);
            Hud.drawOutlinedString(g, "游戏已暂停", Screen.centerX, Screen.centerY - 26, Graphics.BOTTOM | Graphics.HCENTER, 16764672, 9262607);
            Hud.drawOutlinedString(g, "按任意键继续游戏", Screen.centerX, Screen.centerY + 26, Graphics.BOTTOM | Graphics.HCENTER, 16764672, 9262607);
        }
    }

    public final void keyPressed(int keyCode) {
        // A key pressed while paused only resumes. Its bit is never set in keyState, so the game
        // does not also act on it.
        if (paused) {
            // 任意键恢复游戏
            paused = false;
            return;
        }
        // Key codes are turned into bit masks. Presses OR the bit into Input.keyState and releases
        // clear it, so several keys can be held at once.
        int keyMask = Input.toMask(keyCode);
        Input.setState(Input.keyState |= keyMask);
    }

    public final void keyReleased(int keyCode) {
        int keyMask = Input.toMask(keyCode);
        Input.setState(Input.keyState &= ~keyMask);
    }

    /**
     * Each frame gets a 50 ms slot. repaint followed by serviceRepaints runs paint before the
     * wait, and the loop then yields until the slot ends. A frame that runs longer than 50 ms
     * makes the next one start at once, with no catch-up.
     */
    public final void run() {
        while (running) {
            long end = System.currentTimeMillis() + 50L;
            System.currentTimeMillis();
            Input.update();
            repaint();
            serviceRepaints();
            while (end > System.currentTimeMillis()) {
                Thread.yield();
            }
        }
        if (!running) {
            CMIDlet.instance.destroyApp(true);
        }
    }

    /**
     * Also resets the clip to the full screen, so any clip the caller had set is lost.
     */
    public static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.setClip(0, 0, Screen.width, Screen.height);
        g.fillRect(0, 0, Screen.width, Screen.height);
    }

    /**
     * flag is a byte, so it is sign-extended before the AND. A negative flag such as (byte) 0x80
     * also tests every bit from 8 to 31 of GameData.flags.
     */
    public static boolean hasFlag(byte flag) {
        if ((GameData.flags & flag) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Drops the level data, the actor id table and the cell masks, and releases the tile map. With
     * releaseAnimations it also frees every animation set and part and the map loader cache.
     * Sequence, script and dialog data are cleared in both cases, and mapIndex, mapStep and
     * cameraActorIdx go to -1, so no sequence runs on stale data. actorIdx and visibility are null
     * afterwards and have to be set again before updateWorld or initWorld can index them.
     */
    public static void releaseLevel(boolean releaseAnimations) {
        GameData.actorData = null;
        GameData.actorOffsets = null;
        actorIdx = null;
        visibility = null;
        if (tileMap != null) {
            TileMap.current.release(releaseAnimations);
        }
        if (releaseAnimations) {
            for (int i = 0; i < GameData.animCount; i++) {
                if (GameData.animSets[i] != null) {
                    GameData.animSets[i].release();
                    GameData.animSets[i] = null;
                    System.out.println("DEBUG >>\u3000realse animation[" + i + "].");
                }
            }
            for (int i = 0; i < GameData.anims.length; i++) {
                if (GameData.anims[i] != null) {
                    GameData.anims[i].release();
                    GameData.anims[i] = null;
                }
            }
            MapLoader.cache = null;
        }
        GameData.sequenceLengths = null;
        GameData.sequenceActorCounts = null;
        GameData.sequenceActors = null;
        GameData.sequenceData = null;
        mapIndex = -1;
        mapStep = -1;
        cameraActorIdx = -1;
        Quest.scriptData = null;
        Quest.scriptOffsets = null;
        Quest.dialogTexts = null;
        if (InventoryScreen.itemSprite != null) {
            InventoryScreen.itemSprite.release();
            InventoryScreen.itemSprite = null;
        }
        System.gc();
    }

    /**
     * Picks the class for the next activateActor call made with a negative actor id: the class of
     * the level actor whose record is given. A negative id clears it.
     */
    public static void setPendingClass(int id) {
        pendingClassId = id < 0 ? -1 : GameData.classIds[GameData.actorData[0 + GameData.actorOffsets[id]]];
    }

    /**
     * Takes the slot at the head of the free list. For a level actor (id 0 or more), bit 2 of its
     * spawn flags prevents activation unless force is set, and the class id from its record
     * chooses Mob, Npc, Enemy or plain Actor. A negative id uses pendingClassId, which is cleared
     * once used. When nothing is created, the Actor already in the slot is reused. Unknown class
     * ids keep the player object in place instead of replacing it.
     */
    public static Actor activateActor(int actorId, boolean force) {
        Check.assertTrue(freeListHead >= 0, "No available actor shells!");
        Check.assertTrue(actorId < 0 || actorIdx[actorId] < 0, "actor #" + actorId + " has been already activated.");
        short selectedIdx = (short) freeListHead;
        create: {
            if (actorId >= 0 || force) {
                int classId;
                if (actorId >= 0) {
                    short spawnFlags;
                    if (((spawnFlags = GameData.actorData[2 + GameData.actorOffsets[actorId]]) & 2) != 0 && !force) {
                        break create;
                    }
                    short baseId = GameData.actorData[0 + GameData.actorOffsets[actorId]];
                    classId = GameData.classIds[baseId];
                } else {
                    classId = pendingClassId;
                }
                if (classId < 0) {
                    Check.log("ClassID 不存在 ");
                } else {
                    switch (classId) {
                        case 3:
                        case 7:
                        case 8:
                        case 9:
                        case 103:
                        case 104:
                        case 202:
                        case 203:
                        case 204:
                        case 1000:
                            actors[selectedIdx] = new Mob();
                            break;

                        case 4:
                        case 100:
                        case 101:
                        case 102:
                        case 105:
                        case 107:
                        case 110:
                        case 801:
                            actors[selectedIdx] = new Npc();
                            break;

                        case 60:
                            actors[selectedIdx] = new Enemy();
                            break;

                        default:
                            if (actors[selectedIdx] != player) {
                                actors[selectedIdx] = new Actor();
                            }
                            break;
                    }
                    actors[selectedIdx].ownerSlot = -1;
                    if (pendingClassId >= 0) {
                        pendingClassId = -1;
                    }
                }
            }
        }
        if (selectedIdx < 0) {
            return null;
        }
        // Only a successful activate moves the slot from the free list to the front of the active
        // list and records it in actorIdx. On failure the slot stays first in the free list and
        // null is returned.
        if (actors[selectedIdx].activate(selectedIdx, actorId, force)) {
            if (actorId >= 0) {
                actorIdx[actorId] = selectedIdx;
            }
            // move the slot from the free list to the head of the active list
            if ((freeListHead = actorNextIdx[selectedIdx]) >= 0) {
                actorPrev[freeListHead] = -1;
            }
            actorNextIdx[selectedIdx] = activeActorIdx;
            if (activeActorIdx >= 0) {
                actorPrev[activeActorIdx] = selectedIdx;
            }
            activeActorIdx = selectedIdx;
            Check.onActivated();
            return actors[selectedIdx];
        }
        return null;
    }

    /**
     * Unlinks the slot from the active list, fixing its neighbours or the list head, and pushes it
     * onto the front of the free list, so the next activateActor reuses it first. The actor id's
     * entry in actorIdx goes back to -1. If deactivate() refuses, the lists are left as they were
     * and null is returned.
     */
    public static Actor deactivateActor(int slot) {
        int classId;
        Check.assertTrue((classId = actors[slot].actorId) < 0 || actorIdx[classId] >= 0, "actor " + classId + " has not been activated yet.");

        if (actors[slot].deactivate()) {
            if (classId >= 0) {
                actorIdx[classId] = -1;
            }
            if (actorPrev[slot] >= 0) {
                actorNextIdx[actorPrev[slot]] = actorNextIdx[slot];
            } else {
                activeActorIdx = actorNextIdx[slot];
            }
            if (actorNextIdx[slot] >= 0) {
                actorPrev[actorNextIdx[slot]] = actorPrev[slot];
            }
            actorPrev[slot] = -1;
            actorNextIdx[slot] = freeListHead;
            if (freeListHead >= 0) {
                actorPrev[freeListHead] = slot;
            }
            freeListHead = slot;

            Check.activeCount--;
            if (Check.debug) {
                Check.log(" -- _active_actors_count " + Check.activeCount);
            }

            return actors[slot];
        }
        return null;
    }

    /**
     * Level actors are activated on demand with force, which skips the spawn flag check, and
     * onActivate runs at once. Callers always get the live pooled instance.
     */
    public static Actor getActor(int actorId) {
        if (actorIdx[actorId] < 0) {
            Actor actor;
            (actor = activateActor(actorId, true)).onActivate();
        }
        return actors[actorIdx[actorId]];
    }

    /**
     * Draws the tile map and panel layer, then the actors. Actors with depth 0 or more and the
     * required flags are insertion-sorted into a list linked through drawNext, lowest depth first,
     * and drawn in that order, so a higher depth is painted on top. A new actor goes before
     * existing ones of equal depth. Depths 5, 2, 5 in active order draw as 2, then the second 5,
     * then the first 5.
     */
    public static void drawWorld(Graphics g) {
        tileMap.draw(g, Camera.x, Camera.y);
        Panel.drawLayer(g);
        // build a draw list of visible actors sorted by depth
        int head = -1;
        for (int idx = activeActorIdx; idx >= 0; idx = actorNextIdx[idx]) {
            int depth;
            if ((depth = actors[idx].depth) >= 0 && actors[idx].hasFlags(-2147483640)) {
                int sortActor = head;
                int prevActor = -1;
                for (; sortActor >= 0 && actors[sortActor].depth < depth; sortActor = drawNext[sortActor]) {
                    prevActor = sortActor;
                }
                if (prevActor < 0) {
                    head = idx;
                } else {
                    drawNext[prevActor] = idx;
                }
                drawNext[idx] = sortActor;
            }
        }
        nextActor = head;
        while (nextActor >= 0) {
            actors[nextActor].draw(g);
            nextActor = drawNext[nextActor];
        }
        Actor hero = player;
        if (hudImages[3] != null) {
            g.drawImage(hudImages[3], Screen.centerX, 2, Graphics.TOP | Graphics.HCENTER);
            // hpImage is cut into three horizontal strips. Each bar draws its strip cropped to
            // current / maximum of its width: a 60-px strip with stats[0] 30 and stats[1] 120
            // draws 15 px. Only the third width is capped at the image width.
            g.drawRegion(hpImage, 0, 0, hpImage.getWidth() * hero.stats[0] / hero.stats[1], hpImage.getHeight() / 3, 0, 52, 8, 0);
            g.drawRegion(hpImage, 0, hpImage.getHeight() / 3, hpImage.getWidth() * hero.stats[2] / hero.stats[3], hpImage.getHeight() / 3, 0, 52, 8 + hpImage.getHeight() / 3 + 5, 0);
            int mpWidth = hpImage.getWidth() * hero.stats[35] / hero.stats[11];
            int clipMpWidth = Math.min(hpImage.getWidth(), mpWidth);
            g.drawRegion(hpImage, 0, 2 * (hpImage.getHeight() / 3), clipMpWidth, hpImage.getHeight() / 3, 0, 52, 8 + (hpImage.getHeight() / 3 << 1) + 5 + 5, 0);
            g.drawRegion(goldNumImage, goldNumImage.getWidth() - 21, goldNumImage.getHeight() / 2, 21, goldNumImage.getHeight() / 2, 0, 10, 48, 0);
            // The two number images are cut from goldNumImage on first use and then reused every
            // frame.
            if (goldLabelImage == null) {
                goldLabelImage = Image.createImage(goldNumImage, 0, goldNumImage.getHeight() / 2 + 1, goldNumImage.getWidth(), goldNumImage.getHeight() / 2 - 1, 0);
            }
            Hud.drawImageNumber(g, goldLabelImage, player.level, 34, 49, Graphics.TOP | Graphics.LEFT, 13);
            g.drawImage(goldIcon, Screen.width - 60, 40, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(goldNumImage, goldNumImage.getWidth() - 20, 0, 12, goldNumImage.getHeight() / 2, 0, Screen.width - 45, 44, 0);
            if (hpLabelImage == null) {
                hpLabelImage = Image.createImage(goldNumImage, 0, 0, goldNumImage.getWidth(), goldNumImage.getHeight() / 2 + 2, 0);
            }
            Hud.drawImageDigits(g, hpLabelImage, player.gold + "", Screen.width - 30, 44, Graphics.TOP | Graphics.LEFT, 12);
        }
        int k = state;
        if (showingBanner) {
            // chapter name slides in, waits, then slides out
            g.setColor(0xffffff);
            Font font = g.getFont();
            g.setFont(Screen.bannerFont);
            g.setClip(0, Screen.height / 3, Screen.width, font.getHeight() + 3);
            // Phase 0 raises the name 1 px per frame until the offset reaches font height + 3.
            // Phase 1 holds for 17 frames. Phase 2 moves it 3 px per frame until the offset passes
            // twice that height, when the banner ends. The height used is that of the font in use
            // before bannerFont was set, and the clip band is the same height.
            if (bannerPhase == 0) {
                if (++bannerY >= font.getHeight() + 3) {
                    bannerPhase = 1;
                }
            } else if (bannerPhase == 1) {
                if (bannerTick++ > 15) {
                    bannerPhase = 2;
                    bannerTick = 0;
                }
            } else if (bannerPhase == 2 && (bannerY += 3) > 2 * (font.getHeight() + 3)) {
                showingBanner = false;
            }
            Hud.drawOutlinedString(g, ChapterNames[k], Screen.centerX, Screen.height / 3 + font.getHeight() + 3 - bannerY, Graphics.TOP | Graphics.HCENTER, 16764672, 9262607);
            g.setFont(font);
        }
    }

    /**
     * Per-frame world step for the play-type scenes. A running sequence drives the camera through
     * updateMapPhase. Otherwise the camera follows freely except during the pan scene or while
     * scripted moves are pending.
     */
    private static void updateFrame() {
        updateWorld();
        if (mapIndex >= 0) {
            updateMapPhase();
        } else {
            Camera.follow(sceneId != 17 && Quest.pendingMoves <= 0);
        }
        tileMap.update(Camera.x, Camera.y, needsRedraw);
        needsRedraw = false;
    }

    /**
     * First pass, from the last level actor down to the first: an actor must be active if its
     * spawn flags have bit 4, or if its cell mask overlaps the camera's and its bounds intersect
     * the camera bounds. Actors that should be active are brought in, and the rest are sent back
     * to the pool. The cell mask is a cheap test before the exact rectangle check.
     */
    private static void updateWorld() {
        long mapViewport = buildVisibilityMask(Camera.bounds);
        for (int i = GameData.actorCount - 1; i >= 0; i--) {
            short spawnFlags = GameData.actorData[2 + GameData.actorOffsets[i]];
            boolean inViewCells = (visibility[i] & mapViewport) != 0L;
            boolean inBounds = Hud.intersects(Camera.bounds, readActorData(i, Actor.tmpBounds));
            short slot = actorIdx[i];
            if ((spawnFlags & 4) == 4 || inViewCells && inBounds) {
                Actor actor;
                if (slot < 0 && (actor = activateActor(i, false)) != null) {
                    actor.onActivate();
                }
            } else {
                Actor actor;
                if (slot >= 0 && (actor = deactivateActor(slot)) != null) {
                    actor.onDeactivate();
                }
                // An actor leaving view with both bits 0x40 and 0x02 set has bit 2 cleared in its
                // level record, so the next time it comes into view activateActor does not refuse
                // it.
                if ((spawnFlags & 0x42) == 0x42) {
                    Actor.setData(i, (short) 2, spawnFlags & ~2);
                }
            }
        }
        boolean isMapFlow = mapStep >= 0 && mapIndex >= 0;

        // Second pass: each active actor runs in one mode only. A sequence script takes priority,
        // then a scripted quest move, then a scripted quest action, else normal tick, think and
        // move. A blocking quest step that is still unfinished switches to scene 16 and ends the
        // pass at once.
        for (int idx = activeActorIdx; idx >= 0; idx = nextActor) {
            nextActor = actorNextIdx[idx];
            Actor action = actors[idx];

            if (isMapFlow && action.scriptIndex >= 0) {
                action.tick();
                action.runScript();
            } else if (Quest.pendingMoves > 0 && action.scriptMoving && sceneId != 19) {
                action.tick();
                action.scriptMove();
                if (!Quest.movesDone() && Quest.current != null && Quest.current.blocking) {
                    setScene(16);
                    return;
                }
            } else if (Quest.pendingActions > 0 && action.scriptActing && sceneId != 19) {
                action.scriptAct();
                if (!Quest.actionsDone() && Quest.current != null && Quest.current.blocking) {
                    setScene(16);
                    return;
                }
            } else {
                // While Npc.frozen is set, NPCs skip tick but still think and move. The player
                // runs freezeStep in place of free input while freezeTicks is above zero.
                if (!Npc.frozen || !(action instanceof Npc)) {
                    if (action == player && player.freezeTicks-- > 0) {
                        player.freezeStep();
                    }
                    action.tick();
                }
                if (sceneId == 17) {
                    if (action != player) {
                        action.think();
                        action.move();
                    }
                } else {
                    // While quest actions or moves are pending, the pass ends on reaching the
                    // player, so actors after the player in list order are not updated that frame.
                    // In scene 16 the pass ends after the first actor that gets this far.
                    if ((Quest.pendingActions > 0 || Quest.pendingMoves > 0) && action == player) {
                        return;
                    }
                    action.think();
                    action.move();
                    if (sceneId == 16) {
                        return;
                    }
                    if (Camera.target != null) {
                        Camera.target.focusCamera();
                    } else if (player == action) {
                        player.focusCamera();
                    }
                }
            }
        }
    }

    // one bit per map cell (in 256-pixel units) covered by the rectangle
    private static long buildVisibilityMask(short[] rect) {
        // rect holds x1, y1, x2, y2 in pixels. Cells are 256 px squares, and bit row * columns +
        // column is set for each cell covered. For a 1000x600 map there are 4 columns and 3 rows,
        // and the rect (300,100)-(520,300) sets bits 1, 2, 5 and 6. A long has 64 bits and Java
        // shifts use only the low six bits of the count, so cell numbers of 64 or more land on low
        // bits again.
        long mask = 0L;
        int maxX = TileMap.current.width - 1 >> 8;
        int maxY = TileMap.current.height - 1 >> 8;
        int x2;
        if ((x2 = rect[2] >> 8) > maxX) {
            x2 = maxX;
        }
        int y2;
        if ((y2 = rect[3] >> 8) > maxY) {
            y2 = maxY;
        }
        int y1;
        if ((y1 = rect[1] >> 8) < 0) {
            y1 = 0;
        }
        int x1;
        if ((x1 = rect[0] >> 8) < 0) {
            x1 = 0;
        }
        int columns = maxX + 1;
        long mb = 1L << y1 * columns;
        for (; y1 <= y2; y1++) {
            for (int x = x1; x <= x2; x++) {
                mask |= mb << x;
            }
            mb <<= columns;
        }
        return mask;
    }

    /**
     * Copies the 4 bounds values stored from offset 10 of the actor's record. out is usually the
     * shared Actor.tmpBounds, so each call overwrites the previous result.
     */
    private static short[] readActorData(int id, short[] out) {
        System.arraycopy(GameData.actorData, GameData.actorOffsets[id] + 10, out, 0, 4);
        return out;
    }

    /**
     * Returns the first sequence whose actor list contains the id, or -1 if none does.
     */
    public static int findMapIndex(int actorId) {
        for (int m = 0; m < GameData.sequenceCount; m++) {
            for (int i = 0; i < GameData.sequenceActorCounts[m]; i++) {
                if (GameData.sequenceActors[m][i] == actorId) {
                    return m;
                }
            }
        }
        return -1;
    }

    /**
     * Ends the running sequence. cameraActorIdx must still be a valid actor id here, because it
     * indexes actorIdx before being cleared. A player that was scripted gets its script reset, its
     * idle animation, its flags masked to 0x300000ff and new state flags.
     */
    public static void resetSelection() {
        mapIndex = -1;
        mapStep = -1;
        stepTick = -1;
        short slot;
        if ((slot = actorIdx[cameraActorIdx]) >= 0) {
            actors[slot].setActive(false);
        }
        cameraActorIdx = -1;
        focusActor = null;
        Panel.setMode(3);
        if (player.scriptIndex >= 0) {
            player.resetScript();
            player.setAnimation(0, -1, true);
            player.flags &= 0x300000ff;
            player.setStateFlags(1077936128);
        }
    }

    private static void updateMapPhase() {
        // First call for a sequence. It clears every script index, binds each listed actor to its
        // line (activating it if needed) and runs its first step. focusActor must be set before
        // a sequence starts, because it is read here.
        if (mapStep < 0) {
            for (int i = activeActorIdx; i >= 0; i = actorNextIdx[i]) {
                actors[i].scriptIndex = -1;
            }
            mapStep = 0;
            stepTick = 0;
            for (int line = 0; line < GameData.sequenceActorCounts[mapIndex]; line++) {
                Actor actor = getActor(GameData.sequenceActors[mapIndex][line]);
                actor.scriptIndex = line;
                actor.scriptStep = 0;
                actor.runScript();
            }
            if (focusActor.getProperty(16399) == 0 || focusActor.getProperty(16399) == 1) {
                Panel.setMode(0);
            }
            return;
        }
        // In slow motion the step advances on every third call; stepTick 3, 6, 9 are the advancing
        // calls. At normal speed every call advances one step and stepTick still moves by 3.
        if (Panel.slowMotion) {
            if (++stepTick % 3 == 0) {
                mapStep++;
            }
        } else {
            stepTick += 3;
            mapStep++;
        }
        // When the last step has run the sequence ends, and scene 19 returns to the scene it
        // interrupted.
        if (mapStep >= GameData.sequenceLengths[mapIndex]) {
            resetSelection();
            if (sceneId == 19) {
                setScene(prevSceneId);
                return;
            }
        } else if (focusActor.getProperty(16399) != 2 && focusActor.getProperty(16399) != 1) {
            Camera.targetX = focusActor.x >> 8;
            Camera.targetY = focusActor.y >> 8;
            if (focusActor.scriptStep == 0) {
                Camera.follow(true);
                return;
            }
            Camera.follow(false);
        } else {
            Camera.follow(true);
            if (focusActor.getProperty(16399) == 1) {
                player.focusCamera();
                return;
            }
        }
    }

    /**
     * Starts a level change. Every active actor with the required flags has its flags, pixel
     * position, state and direction written into record fields 2, 8, 9, 7 and 3. Persistent states
     * are saved under the current level, and the target level loads with saveSlot 2. The loading
     * scene then places the player at x, y facing dir and writes both record stores.
     */
    public static void startSave(int nextState, int x, int y, int dir, boolean actorsModified) {
        spawnX = x;
        spawnY = y;
        spawnDir = dir;
        spawnFlag = true;
        saveSlot = 2;
        for (int i = activeActorIdx; i >= 0; i = actorNextIdx[i]) {
            Actor actor;
            if ((actor = actors[i]) != null && actor.hasFlags(-2147483628)) {
                Actor.setData(actor.actorId, (short) 2, actor.flags);
                Actor.setData(actor.actorId, (short) 8, actor.x >> 8);
                Actor.setData(actor.actorId, (short) 9, actor.y >> 8);
                Actor.setData(actor.actorId, (short) 7, actor.state);
                Actor.setData(actor.actorId, (short) 3, actor.direction);
            }
        }
        saveActorStates(state);
        switchPage(nextState);
    }

    /**
     * The level being left is kept in prevState, so loadNextStep can free the animations it used.
     */
    private static void switchPage(int page) {
        prevState = state;
        state = page;
        setScene(3);
    }

    /**
     * Covers only level actors whose spawn flags have both bit 4 and bit 0x10. Actor.saveLayout()
     * returns two rows: record field indices, read as unsigned bytes, and stat indices. The values
     * are concatenated in that order. With the layout {{2,8,9},{0}} they are flags, x, y,
     * stats[0]. getActor activates an actor that is not yet active.
     */
    public static final void saveActorStates(int targetState) {
        for (int i = GameData.actorCount - 1; i >= 0; i--) {
            short spawnFlags = GameData.actorData[2 + GameData.actorOffsets[i]];
            byte[][] layout;
            if ((spawnFlags & 4) == 4 && (spawnFlags & 0x10) == 0x10 && (layout = Actor.saveLayout()) != null) {
                if (layout.length != 2) {
                    System.out.println("ERROR: , 获得保存信息出错！约定返回为2维数组");
                } else {
                    int wordCount = layout[0] == null ? 0 : layout[0].length;
                    short[] values = new short[wordCount + (layout[1] == null ? 0 : layout[1].length)];
                    int varPoint = 0;
                    if (layout[0] != null) {
                        for (int j = 0; j < wordCount; j++) {
                            values[varPoint++] = GameData.actorData[(layout[0][j] & 0xff) + GameData.actorOffsets[i]];
                        }
                    }
                    if (layout[1] != null) {
                        for (int j = 0; j < layout[1].length; j++) {
                            values[varPoint++] = getActor(i).stats[layout[1][j]];
                        }
                    }
                    putSavedState(0, targetState, i, values);
                }
            }
        }
    }

    public static final void putSavedState(int type, int stateId, int actorId, short[] states) {
        // key packs type (2 bits), level (6 bits) and actor id (24 bits)
        savedStates.put(String.valueOf((type & 3) << 30 | (stateId & 0x3f) << 24 | actorId & 0xffffff), states);
    }

    /**
     * Applies every saved entry whose level bits equal level. Only type 0 is handled, and the
     * actor must already be active. Values are read back in the order saveActorStates wrote them,
     * so the layout must not change between save and restore.
     */
    private static final void restoreActorStates(int level) {
        Enumeration e = savedStates.keys();
        while (e.hasMoreElements()) {
            String key;
            int packed;
            if (level == ((packed = Integer.parseInt(key = (String) e.nextElement())) >> 24 & 0x3f)) {
                int type = packed >> 30 & 3;
                int id = packed & 0xffffff;
                short[] vals = (short[]) savedStates.get(key);
                switch (type) {
                    case 0: {
                        if (actorIdx[id] < 0) {
                            System.out.println("永久性对象没有全局激活，actorId = " + id);
                            continue;
                        }
                        Actor actor;
                        byte[][] layout;
                        if ((actor = actors[actorIdx[id]]) != null && actor.hasFlags(-2147483628) && (layout = Actor.saveLayout()) != null) {
                            int valPtr = 0;
                            if (layout[0] != null) {
                                int length = layout[0].length;
                                for (int j = 0; j < length; j++) {
                                    short val = vals[valPtr++];
                                    Actor.setData(actor.actorId, layout[0][j], val);
                                    // Record fields 2, 8, 9, 7 and 3 are also applied to the live
                                    // actor: flags, position shifted back to 8.8 fixed point,
                                    // state and direction.
                                    if (layout[0][j] == 2) {
                                        actor.flags = val;
                                    } else if (layout[0][j] == 8) {
                                        actor.x = val << 8;
                                    } else if (layout[0][j] == 9) {
                                        actor.y = val << 8;
                                    } else if (layout[0][j] == 7) {
                                        actor.state = val;
                                        actor.setState(actor.state);
                                    } else if (layout[0][j] == 3) {
                                        actor.direction = val;
                                        actor.setDirection(actor.direction);
                                    }
                                }
                            }
                            // An actor that has the tested flags after its fields are restored is
                            // made inactive, and its saved stats are not applied.
                            if (actor.hasFlags(-2147483520)) {
                                actor.setActive(false);
                                continue;
                            }
                            if (layout[1] != null) {
                                int length = layout[1].length;
                                for (int j = 0; j < length; j++) {
                                    actor.stats[layout[1][j]] = vals[valPtr++];
                                }
                            }
                            System.out.println("更改对象，actorID = " + actor.actorId);
                        }
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Starts a new game: quest variables and quest statuses are zeroed, saved actor states are
     * cleared, and the two equipped slots get the gems named by Res.table[1][3] and
     * Res.table[1][5].
     */
    private static void resetGameData() {
        for (int i = 0; i < Quest.varValues.length; i++) {
            Quest.varValues[i] = 0;
        }
        for (int i = 0; i < QuestInfo.all.length; i++) {
            if (QuestInfo.all[i] != null) {
                QuestInfo.all[i].status = 0;
            }
        }
        savedStates.clear();
        Save.equipped[0] = Gem.get(2, Res.table[1][3]);
        Save.equipped[1] = Gem.get(2, Res.table[1][5]);
    }

    public static boolean isLeftSoftKeyPressed() {
        return Input.isPressed(4096);
    }

    public static boolean isRightSoftKeyPressed() {
        return Input.isPressed(8192);
    }

    protected final void showNotify() {
    }

    /**
     * Losing the screen in free play or in the quest script scene opens the inventory scene, in
     * the same state as the key 4096 menu. In dialog the game is paused instead. Other scenes are
     * left as they are.
     */
    public final void hideNotify() {
        if (sceneId == 4 || sceneId == 16) {
            setScene(20);
            InventoryScreen.setState(7);
            InventoryScreen.menuIndex = 0;
            Input.clear();
        }
        if (sceneId == 15) {
            paused = true;
        }
    }

    /**
     * The resource holds an int count followed by that many UTF strings, then a second count and
     * its strings. Any exception, including a missing resource, is caught and logged, leaving the
     * arrays null or partly filled.
     */
    private void loadHelpInfo() {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(helpAboutPath));
        try {
            int count;
            helpAboutLines = new String[count = dis.readInt()];
            for (int i = 0; i < count; i++) {
                helpAboutLines[i] = dis.readUTF();
                System.out.println(helpAboutLines[i]);
            }
            int extraCount;
            helpAboutExtra = new String[extraCount = dis.readInt()];
            for (int i = 0; i < extraCount; i++) {
                helpAboutExtra[i] = dis.readUTF();
                System.out.println(helpAboutExtra[i]);
            }
            dis.close();
        } catch (Exception e) {
            System.out.println("readHelpAboutInfo() " + e.getMessage());
        }
    }

    /**
     * Builds the reward text for a quest. Up to two stat bonuses come first, then an item and a
     * gem with their counts, joined by commas. -32768 marks a missing entry, and unknown bonus
     * types add nothing. A bonus of type 4 with value 10 and an item with count 2 give the attack
     * bonus followed by ",<item name>X2".
     */
    private static String describeItem(int questId) {
        QuestInfo quest = QuestInfo.all[questId];
        String event = "";
        if (quest.bonusType != -32768) {
            switch (quest.bonusType) {
                case 1: {
                    event += "最大生命+" + quest.bonusValue;
                    break;
                }
                case 3: {
                    event += "最大魔法+" + quest.bonusValue;
                    break;
                }
                case 4: {
                    event += "攻击力+" + quest.bonusValue;
                    break;
                }
                case 5: {
                    event += "防御力+" + quest.bonusValue;
                    break;
                }
                case 14: {
                    event += "记忆之石+" + quest.bonusValue;
                    break;
                }
                case 19: {
                    event += "等级+" + quest.bonusValue;
                    break;
                }
                case 35: {
                    event += "经验值+" + quest.bonusValue;
                    break;
                }
                default:
                    break;
            }
        }
        if (quest.bonusType2 != -32768) {
            if (event != "") {
                event += ",";
            }
            switch (quest.bonusType2) {
                case 1: {
                    event += "最大生命+" + quest.bonusValue2;
                    break;
                }
                case 3: {
                    event += "最大魔法+" + quest.bonusValue2;
                    break;
                }
                case 4: {
                    event += "攻击力+" + quest.bonusValue2;
                    break;
                }
                case 5: {
                    event += "防御力+" + quest.bonusValue2;
                    break;
                }
                case 14: {
                    event += "记忆之石+" + quest.bonusValue2;
                    break;
                }
                case 19: {
                    event += "等级+" + quest.bonusValue2;
                    break;
                }
                case 35: {
                    event += "经验值+" + quest.bonusValue2;
                    break;
                }
                default:
                    break;
            }
        }
        if (quest.itemId != -32768) {
            if (event != "") {
                event += ",";
            }
            Gem gem = Gem.get(1, quest.itemId);
            event += gem.getName() + "X" + quest.itemCount;
        }
        if (quest.gemId != -32768) {
            if (event != "") {
                event += ",";
            }
            Gem gem = Gem.get(0, quest.gemId);
            event += gem.getName() + "X" + quest.gemCount;
        }
        return event;
    }

    /**
     * Lists up to three quests starting at chapterRow, 20 px apart, numbered from 1 and marked as
     * main (type 0) or side quests. The selected row is white, handed-in quests (status 100) are
     * grey and the rest are 0xffff.
     */
    private static void drawTaskList(Graphics g, int[] bounds, int color, int highlightColor) {
        for (int i = 0; i < 3; i++) {
            if (chapterRow + i >= currentChapter.questCount) {
                return;
            }
            QuestInfo quest = QuestInfo.all[currentChapter.questIds[chapterRow + i]];
            String line;
            if (quest.type == 0) {
                line = (chapterRow + i + 1) + "." + "主线:" + quest.name;
            } else {
                line = (chapterRow + i + 1) + "." + "支线:" + quest.name;
            }
            if (chapterCol == i) {
                g.setColor(16777215);
                g.drawString(line, bounds[1], bounds[2] + i * 20, 0);
            } else if (quest.status == 100) {
                g.setColor(125, 125, 125);
                g.drawString(line, bounds[1], bounds[2] + i * 20, 0);
            } else {
                g.setColor(65535);
                g.drawString(line, bounds[1], bounds[2] + i * 20, 0);
            }
        }
    }

    // draws text split at '|' and wrapped to the width; returns the y below the last line
    private static int drawWrappedText(Graphics g, String text, int offsetY, int[] bounds, int spacing) {
        // Each line is drawn clipped to the bounds, with the clip reset to full screen afterwards.
        // Lines are font height + 2 apart. A character that overflows is pushed back with i-- so
        // it starts the next line. Empty text draws nothing and returns 0.
        String line = null;
        int lineWidth = 0;
        int x = bounds[1];
        int y = bounds[2];
        int maxWidth = bounds[3];
        int bottom = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            lineWidth += g.getFont().charWidth(text.charAt(i));
            if (text.charAt(i) == '|') {
                line = text.substring(start, i);
                start = i + 1;
                lineWidth = 0;
            } else if (lineWidth > maxWidth) {
                i--;
                line = text.substring(start, i + 1);
                lineWidth = 0;
                start = i + 1;
            } else if (i == text.length() - 1) {
                line = text.substring(start, i + 1);
                lineWidth = 0;
            }
            if (line != null) {
                g.setClip(bounds[1], bounds[2], bounds[3], bounds[4]);
                g.drawString(line, x, y + offsetY, Graphics.TOP | Graphics.LEFT);
                bottom = y += g.getFont().getHeight() + 2;
                line = null;
                g.setClip(0, 0, Screen.width, Screen.height);
            }
        }
        return bottom;
    }

    // draws text wrapped to the width; '#' forces a line break
    private static void drawPagedText(Graphics g, String text, int[] bounds, int color, int shadowColor, boolean shadow) {
        // Grows each line one character at a time until it reaches width - 4, then draws it
        // without the last character. A '#' ends the line before itself and is skipped. Lines are
        // one small-font height apart, 2 px inside the top left. Text is always drawn in 0xffff00,
        // and the clip is left set to the bounds.
        helpFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int start = 0;
        int end = 0;
        int lineHeight = helpFont.getHeight();
        int x = bounds[1];
        int width = bounds[3];
        int y = bounds[2];
        x += 2;
        g.setClip(bounds[1], bounds[2], bounds[3], bounds[4]);
        g.setFont(helpFont);
        g.setColor(16776960);
        boolean done = false;
        boolean hashBreak = false;
        int line = 0;
        while (!done) {
            while (helpFont.stringWidth(text.substring(start, end)) < width - 4) {
                end++;
                if (end > text.length()) {
                    done = true;
                    break;
                }
                if (end < text.length() && text.charAt(end) == '#') {
                    hashBreak = true;
                    break;
                }
            }
            if (!hashBreak) {
                end--;
            }
            g.drawString(text.substring(start, end), x, y + line * lineHeight + 2, Graphics.TOP | Graphics.LEFT);
            if (hashBreak) {
                end++;
            }
            start = end;
            line++;
            hashBreak = false;
        }
    }

    static int getLoadStep() {
        return loadStep;
    }

    /**
     * Does the loading work tied to particular step values and returns the next step. Step 1
     * releases the level, keeping animations, then frees the sets and parts the previous level
     * used. Step 15 loads the map and the quest script. Step 25 lists the new level's animation
     * ids, and step 59 loads those sets. Step 80 loads the level data and scenes. Every other
     * value only counts, so loadStep reaches 100 after 100 calls.
     */
    static int loadNextStep() {
        if (loadStep == 1) {
            if (loadStep == 1) {
                releaseLevel(false);
                // prevState is -1 before the first level is loaded, so there is nothing to free
                // yet.
                if (prevState != -1) {
                    int prev;
                    int[] ids;
                    if ((prev = prevState) == -1) {
                        ids = null;
                    } else {
                        // collect the animation ids used by the previous level
                        long[] mask = new long[GameData.animCount / 64 + 1];
                        for (int i = GameData.levelAnimIds[prev].length - 1; i >= 0; i--) {
                            short id = GameData.levelAnimIds[prev][i];
                            mask[id / 64] |= 1L << id % 64;
                        }
                        int[] found = new int[GameData.animCount];
                        int count = 0;
                        for (int i = 0; i < GameData.animCount; i++) {
                            int k = i / 64;
                            int l = i % 64;
                            if ((mask[k] & 1L << l) != 0L) {
                                found[count] = i;
                                count++;
                            }
                        }
                        int[] result = new int[count];
                        System.arraycopy(found, 0, result, 0, count);
                        ids = result;
                    }
                    activeAnimIds = ids;
                    AnimSet[] loadedSets = GameData.animSets;
                    Anim[] parts = GameData.anims;
                    long[] partMask = new long[parts.length / 64 + 1];
                    for (int i = 0; i < ids.length; i++) {
                        if (loadedSets[ids[i]] != null) {
                            // Each set marks the parts it uses before being released. Only the
                            // marked parts are then released, while the part objects stay in
                            // GameData.anims.
                            loadedSets[ids[i]].markParts(partMask);
                            loadedSets[ids[i]].release();
                            System.out.println("DEBUG >>\u3000\release m_animations[" + i + "]");
                        }
                    }
                    for (int i = 0; i < parts.length; i++) {
                        if ((partMask[i / 64] & 1L << i % 64) != 0L) {
                            parts[i].release();
                        }
                    }
                }
                System.gc();
            }
        } else if (loadStep == 15) {
            long mem = Runtime.getRuntime().freeMemory();
            MapLoader mapLoader;
            (mapLoader = MapLoader.getInstance()).load(state, "m");
            System.out.println("mapData" + mapLoader);
            tileMap = new TileMap(mapLoader);
            System.out.println("Map Mem  :" + ((mem - Runtime.getRuntime().freeMemory()) / 1023L) + "k");
            Quest.load(state);
            System.out.println("loadScript");
        } else if (loadStep == 25) {
            animIds = AnimSet.idsForLevel(state);
        } else if (loadStep == 59) {
            long mem = Runtime.getRuntime().freeMemory();
            AnimSet.load("ab", animIds, GameData.animSets, GameData.anims);
            AnimSet.current = GameData.anims;
            loadStep = 59;
            System.out.println("Animation Mem  :" + ((mem - Runtime.getRuntime().freeMemory()) / 1023L) + "k");
        } else if (loadStep == 80) {
            long mem = Runtime.getRuntime().freeMemory();
            gameData.loadLevel(state);
            TileMap.loadScenes(state);
            System.out.println("Scenes+Script Mem  :" + ((mem - Runtime.getRuntime().freeMemory()) / 1023L) + "k");
        }
        return ++loadStep;
    }

    /**
     * The one Player, kept across levels and always placed in pool slot 0 by initWorld.
     */
    public static Player player;
    /**
     * Scenes handled by paint: 0 logo, 2 title menu, 3 loading, 4 free play, 6 text screen, 7
     * tasks, 8 exit, 9 help, 10 about, 13 return-to-menu prompt, 14 quest board, 15 dialog, 16
     * quest script, 17 camera pan, 18 choice, 19 sequence, 20 inventory, 23 death.
     */
    public static int sceneId;
    public static int prevSceneId;
    public static Graphics graphics;
    public static DirectGraphics directGraphics;
    public static boolean flag = false;
    private static int frameCounter;
    public static Platform platform = Factory.create();
    private static GameData gameData = GameData.getInstance();
    public static TileMap tileMap;
    /**
     * Counts frames in the title menu. drawPlayTime reads it as milliseconds and counts it down by
     * 50 per frame.
     */
    public static int playTime = 0;
    public static boolean showPlayTime = false;
    public static boolean playTimeRunning = false;
    private static Image currentImage;
    private static Image chooseBg;
    private static Image logoImage;
    private static Image splashImage;
    private static Animator introAnim;
    private static Image panelImage;
    private static AnimSet[] animSets = new AnimSet[10];
    private static Anim[] frames = new Anim[10];
    private static int introFrame;
    private static String[] menuItems = {"新游戏", "继续游戏", "帮助", "关于", "退出游戏"};
    private static int menuIndex;
    private static boolean showingMessage;
    private static String noSaveMessage;
    private static boolean showingConfirm;
    private static String deleteConfirmMessage;
    /**
     * Loading progress, from 0 to 100 each. loadStep is advanced by loadNextStep and loadTick by
     * paint, one per frame.
     */
    private static int loadStep;
    private static int loadTick;
    /**
     * Camera pan speed in 1/256 px per step, reset to 1280 (5 px) when not positive.
     */
    public static int zoom;
    private static int camStepX;
    private static int camStepY;
    public static int targetX;
    public static int targetY;
    /**
     * Pan position in 8.8 fixed point, moved by camStepX and camStepY once per frame for camSteps
     * frames.
     */
    private static int camX;
    private static int camY;
    private static int camSteps;
    /**
     * How the next loaded level starts: 0 new game, 1 continue from save, 2 level change from
     * startSave.
     */
    private static byte saveSlot;
    private static int counter;
    private static Image loadBarImage;
    private static Image loadTextImage;
    public static final Font defaultFont;
    private static String[][] taskList;
    private static Image backImage;
    private static Image attrImage;
    private static Image menuImage;
    /**
     * Dialog layout: 0, 2 and 3 use the bottom panel, 1 the centred panel, and 2 also advances on
     * its own.
     */
    public static short sceneType;
    public static short dialogSub;
    public static short dialogIndex;
    public static short dialogLayout;
    public static short dialogSel;
    private static Actor dialogActor;
    private static String dialogText;
    private static short[] dialogSigns;
    private static int textColor;
    private static int savedColor;
    /**
     * Bounds of the page shown from dialogText or optionTitle. textEnd is cut back whenever the
     * text runs out of lines.
     */
    private static int textStart;
    private static int textEnd;
    private static int[] textBounds;
    private static int[] helpBounds;
    private static int idleTicks;
    public static int sharedValue;
    private static int optionCursor;
    private static String[] optionTexts;
    private static String optionTitle;
    public static byte choiceId;
    private static short[] optionSigns;
    /**
     * Number of option rows shown, total number of options, and index of the first row shown.
     */
    private static byte optionVisible;
    private static byte optionLast;
    private static byte optionScroll;
    private static Animator effectActor;
    private static boolean effectShown;
    private static boolean paused;
    public static boolean running;
    private static int[] animIds;
    private static int[] activeAnimIds;
    private static int prevState;
    /**
     * Current level index. It picks the chapter name, with 15 names defined, and takes 6 bits in
     * savedStates keys, so values run from 0 to 63.
     */
    public static int state;
    /**
     * Both lists share these two arrays, since each of the 80 slots is in exactly one list. -1
     * ends a list and marks the missing neighbour of its first slot.
     */
    public static int[] actorNextIdx;
    private static int[] actorPrev;
    public static int activeActorIdx;
    private static int freeListHead;
    /**
     * Links of the depth-sorted draw list, rebuilt by drawWorld on every frame.
     */
    private static int[] drawNext;
    public static int nextActor;
    /**
     * Maps each level actor id to its pool slot, or -1 when it is not active.
     */
    public static short[] actorIdx;
    /**
     * Per level actor, the map-cell mask of its bounds from buildVisibilityMask.
     */
    public static long[] visibility;
    public static Actor[] actors;
    private static int pendingClassId;
    private static boolean showingBanner;
    private static int bannerY;
    private static int bannerPhase;
    private static int bannerTick;
    private static String[] ChapterNames;
    private static boolean needsRedraw;
    /**
     * Running sequence index and step, both -1 when no sequence runs. mapStep -1 with mapIndex 0
     * or more makes updateMapPhase start the sequence.
     */
    public static int mapIndex;
    public static int mapStep;
    public static int stepTick;
    public static int cameraActorIdx;
    public static Actor focusActor;
    private static int spawnX;
    private static int spawnY;
    private static int spawnDir;
    private static boolean spawnFlag;
    /**
     * Saved actor value arrays (short[]), keyed by the packed decimal string built in
     * putSavedState.
     */
    public static Hashtable savedStates;
    private static Image[] hudImages;
    public static Image[] numImages;
    public static Image goldNumImage;
    public static Image[] borderImages;
    private static Image smallNumImage;
    private static Image goldIcon;
    private static Image hpImage;
    public static Image goldLabelImage;
    public static Image hpLabelImage;
    private static String[] helpAboutLines;
    private static String[] helpAboutExtra;
    private static String helpAboutPath;
    /**
     * 1-based chapter number used to open the quest board.
     */
    public static int chapterNo;
    private static Chapter currentChapter;
    private static int chapterRow;
    private static int chapterCol;
    private static boolean choicePending;
    private static int choiceIndex;
    private static boolean alreadyAccepted;
    private static boolean alreadyDone;
    private static boolean acceptedNow;
    private static boolean rewardShown;
    private static boolean rewardOn;
    private static int[] choiceBounds;
    private static int[] dialogBounds;
    private static int[] taskBounds;
    /**
     * Vertical offset of the quest text on the board, lowered by 2 every frame and reset to the
     * panel height once the text has fully scrolled past.
     */
    private static int textScrollX;
    private static String acceptQuestion;
    private static Font helpFont;

    static {
        String[] pauseItems = {"继续游戏", "游戏帮助", "返回主菜单"};
        noSaveMessage = "没 有 存 档。";
        deleteConfirmMessage = "删除旧存档？";
        zoom = 1280;
        counter = 0;
        loadBarImage = null;
        loadTextImage = null;
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        defaultFont.getHeight();
        defaultFont.stringWidth("宽");
        attrImage = null;
        menuImage = null;
        int[] colors = {255, 255, 65280, 16711680, 16777215};
        Font[] fonts = {Screen.fontPlain, Screen.fontAlt, Screen.fontStrong};
        int[] faceIds = {0, 1, 2};
        int[] styleIds = {0, 1, 2};
        int[] sizeIds = {0, 1, 2};
        effectShown = false;
        paused = false;
        running = true;
        prevState = -1;
        state = 0;
        actors = new Actor[80];
        actorNextIdx = new int[80];
        actorPrev = new int[80];
        drawNext = new int[80];
        TileMap.init();
        pendingClassId = -1;
        ChapterNames = new String[]{"思乡山顶", "记忆之城", "城外近郊", "郊外中部", "郊外深处", "幽冥之路", "荒郊中部", "荒郊深处", "奈何桥", "地府", "刀山炼狱", "烟雨楼", "荆棘之路", "思乡山顶", "思乡山顶"};
        needsRedraw = true;
        savedStates = new Hashtable();
        goldNumImage = null;
        smallNumImage = null;
        goldIcon = null;
        hpImage = null;
        goldLabelImage = null;
        hpLabelImage = null;
        int[] area = {29, 213, 176, 76};
        helpAboutPath = "/bin/help_about.bin";
        // The message panel is 150x70 and centred: on a 240-px-wide screen x is 45 and y is
        // centerY - 35. Screen values are read when this class initialises, so all three panels
        // keep the size known at that moment.
        choiceBounds = new int[]{0, (Screen.width - 150) / 2, Screen.centerY - 35, 150, 70};
        // The bottom quarter of the screen, inset 10 px at the sides and bottom. On 240x320 that
        // is x 10, y 230, 220x80.
        dialogBounds = new int[]{0, 10, Screen.height - Screen.height / 4 - 10, Screen.width - 20, Screen.height / 4};
        // A panel 12 characters wide, centred, at least three lines plus 8 px tall and no shorter
        // than a fifth of the screen. With 12-px characters, 14-px lines and a 240x320 screen it
        // is 144 px wide at x 48 and 64 px high.
        taskBounds = new int[]{0, (Screen.width - 12 * Screen.charWidth) / 2,
                Screen.centerY - Math.max(Screen.lineHeight * 3 + 8, Screen.height / 5) / 2,
                Screen.width - (Screen.width - 12 * Screen.charWidth),
                Math.max(Screen.lineHeight * 3 + 8, Screen.height / 5)};
        acceptQuestion = "接受此任务吗？";
    }
}
