/*
 * Tests the front end of one running MIDlet: the start-up images, the main menu, help, about, a
 * landscape frame and exit. The tests run in name order and share the phone, so each one starts in
 * the main menu (scene 2) where the one before left it. The exit test is named to run last because
 * it ends the MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start, the main menu, help, about, landscape and exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest extends Harness {

    @Test
    public void aStartShowsTheMenuWithItsAnimation() {
        // startMIDlet() saw the logo and then the splash before scene 2
        assertEquals(2, startImages);
        assertEquals(2, GameCanvas.sceneId);
        Image image = frame(240, 320);
        int[] pixel = new int[1];
        // The pixel at y 300 must differ from the one at y 100, which shows something is drawn
        // over the cover there.
        image.getRGB(pixel, 0, 1, 120, 300, 1, 1);
        // the entry of the menu animation is drawn over the cover near the bottom
        int[] cover = new int[1];
        image.getRGB(cover, 0, 1, 120, 100, 1, 1);
        assertTrue(pixel[0] != cover[0]);
    }

    @Test
    public void bMenuWrapsAtBothEnds() {
        // There are five entries, 0 to 4. Up from 0 wraps to 4 and right from 4 wraps to 0, so
        // left and right step like up and down. Left from 0 then down comes back to 0.
        assertEquals(0, menuIndex());
        press(UP);
        assertEquals(4, menuIndex());
        press(RIGHT);
        assertEquals(0, menuIndex());
        press(LEFT);
        press(DOWN);
        assertEquals(0, menuIndex());
    }

    @Test
    public void cHelpScrollsWithinItsLinesAndReturns() {
        // Entry 2 opens help as scene 9, and the page text is checked through Hud.cachedText.
        menuEntry(2);
        waitScene(9, 2);
        sleep(200);
        assertTrue(Hud.cachedText.startsWith("游戏背景"));
        int max = Hud.maxScrollLine;
        assertTrue(max > 0);
        press(UP);
        assertEquals(0, Hud.scrollLine);
        for (int i = 0; i <= max; i++) {
            press(DOWN);
        }
        assertEquals(max, Hud.scrollLine);
        press(UP);
        assertEquals(max - 1, Hud.scrollLine);
        press(RIGHT_SOFT);
        waitScene(2, 2);
    }

    @Test
    public void dAboutShowsItsPageAndReturns() {
        // Entry 3 opens the about page, scene 10, and fire goes back to the menu.
        menuEntry(3);
        waitScene(10, 2);
        sleep(200);
        assertTrue(Hud.cachedText.indexOf("版本号") >= 0);
        press(FIRE);
        waitScene(2, 2);
    }

    @Test
    public void eLandscapeShowsOnlyTheNotice() {
        int scene = GameCanvas.sceneId;
        // A 640 by 360 frame must be black at the corner but have some non-black pixel in rows 160
        // to 199, and the scene must not change.
        Image image = frame(640, 360);
        int[] corner = new int[1];
        image.getRGB(corner, 0, 1, 5, 5, 1, 1);
        assertEquals(0, corner[0] & 0xffffff);
        int[] row = new int[640];
        boolean text = false;
        image.getRGB(row, 0, 640, 0, 0, 640, 1);
        for (int y = 160; y < 200 && !text; y++) {
            image.getRGB(row, 0, 640, 0, y, 640, 1);
            for (int x = 0; x < 640; x++) {
                text |= (row[x] & 0xffffff) != 0;
            }
        }
        assertTrue(text);
        assertEquals(scene, GameCanvas.sceneId);
    }

    @Test
    public void zExitStopsTheLoopAndEndsTheMIDlet() throws Exception {
        // Entry 4 exits. The loop is polled for up to 40 × 50 ms, which is two seconds, to stop.
        menuEntry(4);
        for (int i = 0; i < 40 && GameCanvas.running; i++) {
            sleep(50);
        }
        assertFalse(GameCanvas.running);
        sleep(300);
        // the MIDlet is gone from the phone once destroyApp() has notified it
        assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() != CMIDlet.instance);
    }
}
