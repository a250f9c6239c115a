/*
 * Tests play in one game, in name order: a new game, movement and the camera, potions, a kill,
 * death, and a second new game that reaches level one. Positions and speeds are fixed point with 8
 * fractional bits, so >> 8 gives pixels and 40 << 8 is 10240. GameCanvas.state holds the level
 * number. The death test returns to the main menu, which is why the last test starts a fresh game
 * through newGame().
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Actor;
import unnamed.Camera;

/**
 * New game, the controls, potions, combat, death and the level exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends Harness {

    @Test
    public void aNewGameLoadsLevelZeroWithTheBanner() {
        menuEntry(0);
        // Entry 0 passes through scene 3 before play, scene 4, and the player starts at pixel 40,
        // 272.
        waitScene(3, 2);
        assertEquals(0, GameCanvas.state);
        waitScene(4, 20);
        assertEquals(40, player().x >> 8);
        assertEquals(272, player().y >> 8);
        assertTrue(((Boolean) field(GameCanvas.class, "showingBanner")).booleanValue());
        // Health in stats[0] starts positive and equal to its maximum in stats[1].
        assertTrue(player().stats[0] > 0 && player().stats[0] == player().stats[1]);
    }

    @Test
    public void bControlsMoveThePlayerAndTheCamera() {
        waitGround();
        int x = player().x;
        // Holding right for 400 ms moves the player right and leaves direction 0.
        hold(RIGHT, 400);
        assertTrue(player().x > x);
        assertEquals(0, player().direction);
        // a jump, then a second one in the air goes higher
        int ground = player().y;
        press(UP);
        // The smallest y seen is the peak, since y grows downward. A second up in the air must
        // reach higher than a single jump.
        int single = ground;
        for (int i = 0; i < 40; i++) {
            single = Math.min(single, player().y);
            sleep(25);
        }
        waitGround();
        canvas.keyPressed(UP);
        sleep(100);
        canvas.keyReleased(UP);
        sleep(250);
        press(UP);
        int twice = ground;
        for (int i = 0; i < 50; i++) {
            twice = Math.min(twice, player().y);
            sleep(25);
        }
        assertTrue(single < ground && twice < single);
        waitGround();
        // crouch, then slide
        canvas.keyPressed(DOWN);
        sleep(150);
        assertEquals(3, player().effect.action);
        canvas.keyPressed(RIGHT);
        sleep(100);
        assertEquals(4, player().effect.action);
        assertTrue(player().vx > 2 << 8);
        canvas.keyReleased(RIGHT);
        canvas.keyReleased(DOWN);
        sleep(800);
        // 1 jumps up to the left
        press('1');
        assertTrue(player().vx < 0 && !player().hasFlags(Actor.ON_GROUND));
        waitGround();
        // fire attacks, 7 uses a skill for mana
        press(FIRE);
        assertTrue(player().effect.action == 5 || player().effect.action == 0);
        int mana = player().stats[2];
        press('7');
        assertTrue(player().stats[2] < mana);
        // the camera follows to the right, and the far mob comes into play as it comes into view
        assertEquals(-1, GameCanvas.actorIdx[4]);
        player().x = 640 << 8;
        sleep(800);
        assertTrue(Camera.x > 300);
        assertTrue(GameCanvas.actorIdx[4] >= 0);
        player().x = 60 << 8;
        sleep(1200);
        assertEquals(-1, GameCanvas.actorIdx[4]);
    }

    @Test
    public void cPotionsRestoreOrTellThatThereAreNone() {
        // '*' adds 40 health (10 to 50) and '#' adds 40 mana (0 to 40).
        player().stats[0] = 10;
        player().stats[2] = 0;
        press('*');
        assertEquals(50, player().stats[0]);
        press('#');
        assertEquals(40, player().stats[2]);
        assertTrue(player().hasItem(4097));
        // Presses '*' until item 4097 is gone, and then once more, which must put the notice into
        // Overlay's texts.
        while (player().hasItem(4097)) {
            press('*');
        }
        press('*');
        String[] texts = (String[]) field(Overlay.class, "texts");
        boolean shown = false;
        for (int i = 0; i < texts.length; i++) {
            shown |= "无生命恢复药品".equals(texts[i]);
        }
        assertTrue(shown);
    }

    @Test
    public void dKillingAMobGivesExperienceAndGold() {
        Actor mob = GameCanvas.actors[GameCanvas.actorIdx[3]];
        int gold = player().gold;
        int experience = player().stats[35];
        player().stats[0] = player().stats[1];
        // Attacks from 14 pixels to the mob's left, facing it, for up to 40 tries. Experience in
        // stats[35] may fall back when the player levels up, hence the alternative check on the
        // level.
        for (int i = 0; i < 40 && mob.hasFlags(Actor.ACTIVE); i++) {
            player().x = mob.x - (14 << 8);
            player().direction = 0;
            press(FIRE);
        }
        assertFalse(mob.hasFlags(Actor.ACTIVE));
        assertTrue(mob.hasFlags(Actor.GONE));
        assertTrue(player().gold > gold);
        assertTrue(player().stats[35] > experience || player().level > 1);
    }

    @Test
    public void eTouchHurtsAndDeathEndsTheGame() {
        // Moving to x 640 brings mob 4 into play, and standing on it costs health. At 1 health,
        // repeated contact ends play with scene 23, and fire returns to the menu.
        player().x = 640 << 8;
        sleep(300);
        Actor mob = GameCanvas.actors[GameCanvas.actorIdx[4]];
        int health = player().stats[0];
        player().x = mob.x;
        sleep(200);
        assertTrue(player().stats[0] < health);
        player().stats[0] = 1;
        for (int i = 0; i < 60 && GameCanvas.sceneId == 4; i++) {
            player().x = mob.x;
            sleep(50);
        }
        waitScene(23, 2);
        press(FIRE);
        waitScene(2, 2);
    }

    @Test
    public void fTheExitLeadsToLevelOneAndTheMenusOpen() {
        // This starts a new game over the old one. The level exit brings state 1 and the same
        // start point.
        newGame();
        toLevelOne();
        assertEquals(1, GameCanvas.state);
        assertEquals(40, player().x >> 8);
        assertEquals(272, player().y >> 8);
        // The left soft key opens the game menu, the right soft key the attribute menu, and key 0
        // the shop.
        press(LEFT_SOFT);
        waitScene(20, 1);
        assertEquals(7, stateOf());
        press(RIGHT_SOFT);
        waitScene(4, 1);
        press(RIGHT_SOFT);
        waitScene(20, 1);
        assertEquals(0, stateOf());
        press(RIGHT_SOFT);
        waitScene(4, 1);
        press('0');
        waitScene(20, 1);
        assertEquals(6, stateOf());
    }
}
