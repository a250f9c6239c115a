package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;

import unnamed.Actor;
import unnamed.Input;
import unnamed.Player;

/**
 * Starts the MIDlet in MicroEmulator's headless phone, whose frame loop runs as in the window,
 * and presses keys on the real GameCanvas. Each test class runs in a JVM of its own.
 */
public abstract class Harness {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static GameCanvas canvas;
    static int startImages;

    @BeforeClass
    public static void startMIDlet() throws Exception {
        if (canvas != null) {
            return;
        }
        Thread phone = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "game.CMIDlet"});
            }
        };
        phone.setDaemon(true);
        phone.start();
        for (int i = 0; i < 200 && canvas == null; i++) {
            Thread.sleep(50);
            if (CMIDlet.instance != null) {
                java.lang.reflect.Field f = CMIDlet.class.getDeclaredField("canvas");
                f.setAccessible(true);
                canvas = (GameCanvas) f.get(CMIDlet.instance);
            }
        }
        // the images shown before the menu: the logo, then the splash
        Object shown = null;
        for (int i = 0; i < 400 && GameCanvas.sceneId != 2; i++) {
            Object image = field(GameCanvas.class, "currentImage");
            if (image != null && image != shown) {
                shown = image;
                startImages++;
            }
            sleep(10);
        }
        waitScene(2, 10);
        sleep(300);
    }

    static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits until the scene is shown, and fails when it is not within the seconds given.
     */
    static void waitScene(int scene, int seconds) {
        for (int i = 0; i < seconds * 20 && GameCanvas.sceneId != scene; i++) {
            sleep(50);
        }
        // the rest of the frame that set the scene
        sleep(60);
        assertEquals("scene", scene, GameCanvas.sceneId);
    }

    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        sleep(120);
        canvas.keyReleased(keyCode);
        sleep(120);
    }

    static void hold(int keyCode, int ms) {
        canvas.keyPressed(keyCode);
        sleep(ms);
        canvas.keyReleased(keyCode);
        sleep(60);
    }

    /**
     * From the main menu, the entry given, counted down from the top.
     */
    static void menuEntry(int entry) {
        waitScene(2, 10);
        while (menuIndex() != entry) {
            press(DOWN);
        }
        press(FIRE);
    }

    static int menuIndex() {
        return ((Integer) field(GameCanvas.class, "menuIndex")).intValue();
    }

    /**
     * A private static field of the game, read as the scene sees it.
     */
    static Object field(Class type, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Player player() {
        return GameCanvas.player;
    }

    static void waitGround() {
        for (int i = 0; i < 60 && !player().hasFlags(Actor.ON_GROUND); i++) {
            sleep(50);
        }
    }

    static int stateOf() {
        return ((Integer) field(InventoryScreen.class, "state")).intValue();
    }

    /**
     * Walks up to a person of the level, facing it, and presses fire.
     */
    static void talk(int actorId) {
        Actor person = GameCanvas.actors[GameCanvas.actorIdx[actorId]];
        player().x = person.x - (16 << 8);
        player().direction = 0;
        sleep(300);
        waitGround();
        press(FIRE);
    }

    /**
     * Picks option n of the choice shown in scene 18.
     */
    static void choose(int n) {
        waitScene(18, 3);
        sleep(300);
        for (int i = 0; i < n; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /**
     * Takes the exit of level 0 to level 1.
     */
    static void toLevelOne() {
        player().x = 930 << 8;
        waitScene(3, 2);
        waitScene(4, 20);
        sleep(200);
    }
    /**
     * A new game from the main menu, over any old save, up to play in level 0.
     */
    static void newGame() {
        menuEntry(0);
        sleep(150);
        press(FIRE);
        waitScene(4, 20);
        sleep(200);
    }

    /**
     * What the frame loop draws, with the keys held still: one frame painted into an image.
     */
    static Image frame(int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        // the frame loop waits at Input.update() while the lock is held
        synchronized (Input.class) {
            sleep(100);
            canvas.paint(g);
        }
        return image;
    }
}
