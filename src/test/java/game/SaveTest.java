/*
 * Tests continue, the save point and a new game over a save through the title menu. The tests run
 * in name order, and each one starts where the one before it left off. The third test relies on
 * the save the second one made.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.QuestInfo;
import unnamed.Save;

/**
 * Continue, the save point at a level exit, and a new game over an old save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest extends Harness {

    /**
     * Reads a private boolean field of GameCanvas by reflection.
     */
    static boolean flag(String name) {
        return ((Boolean) field(GameCanvas.class, name)).booleanValue();
    }

    @Test
    public void aContinueWithoutASave() {
        menuEntry(1);
        // With no save, Continue shows a message and stays on the title scene.
        assertTrue(flag("showingMessage"));
        press(RIGHT);
        assertFalse(flag("showingMessage"));
        assertEquals(2, GameCanvas.sceneId);
    }

    @Test
    public void bContinueResumesAtTheSavePoint() {
        newGame();
        QuestInfo.all[2].status = 1;
        toLevelOne();
        assertTrue(Save.exists());
        int gold = player().gold;
        // The save is written when the player reaches level one, so the gold and item count here
        // are the saved values.
        int items = player().inventory.length;
        // what changes after the save point is lost
        player().gold += 1000;
        QuestInfo.all[2].status = 100;
        player().equip(player().inventory[0]);
        player().x = 300 << 8;
        // These keys open the in-game menu and pick the entry that returns to the title, scene 2,
        // without saving.
        press(LEFT_SOFT);
        press(UP);
        press(FIRE);
        waitScene(13, 1);
        press(FIRE);
        waitScene(2, 2);
        menuEntry(1);
        waitScene(3, 2);
        waitScene(4, 20);
        assertEquals(1, GameCanvas.state);
        // 40 is the spawn x of the level-0 exit record that leads into level one.
        assertEquals(40, player().x >> 8);
        assertEquals(gold, player().gold);
        assertEquals(1, QuestInfo.all[2].status);
        assertEquals(items, player().inventory.length);
        assertEquals(3, player().inventory[0].getCount());
    }

    @Test
    public void cNewGameOverASave() {
        press(LEFT_SOFT);
        press(UP);
        press(FIRE);
        waitScene(13, 1);
        press(FIRE);
        menuEntry(0);
        assertTrue(flag("showingConfirm"));
        // Cancelling the confirm keeps the save.
        press(RIGHT_SOFT);
        assertFalse(flag("showingConfirm"));
        assertTrue(Save.exists());
        press(FIRE);
        assertTrue(flag("showingConfirm"));
        press(FIRE);
        waitScene(3, 2);
        // Confirming a new game deletes the save before play starts.
        assertFalse(Save.exists());
        waitScene(4, 20);
        assertEquals(0, GameCanvas.state);
        assertEquals(0, QuestInfo.all[2].status);
    }
}
