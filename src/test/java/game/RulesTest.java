/*
 * Checks the game's rules one call at a time, with no frame loop or scene in between: key edges
 * through the Input mask, the pan's math, actor flag masks, the sword's per-level stats and inlay
 * chances, the player's stats as equipment and experience change them, quest events and the
 * active-quest list, and a save that is missing.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Actor;
import unnamed.Input;
import unnamed.Player;
import unnamed.Quest;
import unnamed.QuestInfo;
import unnamed.Res;
import unnamed.Save;

/**
 * The rules that play rests on: key edges, the pan's geometry, flag masks, equipment levels, the
 * quests' statuses, the player's stats and a missing save.
 */
public class RulesTest extends Harness {

    @Test
    public void keyEdges() {
        // the frame loop waits while the lock is held, so the frames here are the test's own
        synchronized (Input.class) {
            // Clearing first means no bit left by an earlier test can show up as a press or a
            // release.
            Input.clear();
            // a tap between two frames is pressed and released in the next one
            Input.setState(Input.keyState |= Input.toMask('5'));
            // Releasing key -5 clears the bit that '5' set, so one update sees the same mask 16384
            // both pressed and released.
            Input.setState(Input.keyState &= ~Input.toMask(-5));
            Input.update();
            assertTrue(Input.isPressed(16384) && Input.wasReleased(16384));
            Input.update();
            assertFalse(Input.anyKeyPressed() || Input.anyReleased());
            // a held key is pressed once; a bit put in by code counts on the next frame
            Input.setState(Input.keyState |= Input.toMask('2'));
            Input.update();
            assertTrue(Input.isPressed(1));
            Input.update();
            assertFalse(Input.isPressed(1));
            // A bit written straight into keyState, without setState, is still picked up by the
            // next update.
            Input.keyState |= 0x4000;
            Input.update();
            assertTrue(Input.isPressed(0x4000) && !Input.isPressed(1));
            Input.clear();
            assertEquals(0, Input.keyState);
            assertFalse(Input.isPressed(-1));
            // A key with no mapping gives mask 0.
            assertEquals(0, Input.toMask('x'));
        }
    }

    @Test
    public void panGeometry() {
        // 3, -4, 5 is a right triangle, so the distance is exact.
        assertEquals(5, Hud.distance(3, -4));
        assertEquals(0, Hud.angleOf(10, 0));
        assertEquals(90, Hud.angleOf(0, 10));
        // Angles are whole degrees counter-clockwise from +x: (-7, -7) points into the third
        // quadrant, which gives 225.
        assertEquals(225, Hud.angleOf(-7, -7));
        assertEquals(-1280, Hud.projectX(1280, 180));
        assertEquals(1280, Hud.projectY(1280, 90));
        assertTrue(Hud.intersects(new short[]{0, 0, 10, 10}, new short[]{10, 10, 20, 20}));
        assertFalse(Hud.intersects(new short[]{0, 0, 10, 10}, new short[]{11, 0, 20, 10}));
        // The width counts the digits only: -123 has three.
        assertEquals(3, Hud.textWidth(-123));
        for (int i = 0; i < 50; i++) {
            int r = Hud.random(1, 3);
            assertTrue(r >= 1 && r <= 3);
        }
    }

    @Test
    public void flagMasks() {
        Actor actor = new Actor();
        actor.flags = 0x14;
        // With the top bit set, every lower bit must be present: 0x14 passes, but 0x1c also needs
        // 0x08, which 0x14 lacks.
        assertTrue(actor.hasFlags(0x80000014));
        assertFalse(actor.hasFlags(0x8000001c));
        // Without the top bit, any shared bit is enough: 0x0c and 0x14 share 0x04.
        assertTrue(actor.hasFlags(0x0c));
        assertFalse(actor.hasFlags(0x80000080));
    }

    @Test
    public void equipmentLevelsAndPlayerStats() {
        Gem sword = Gem.create(1, 7);
        assertTrue(sword.isEquipment());
        assertEquals(5, sword.getStats((short) 1)[4]);
        // Attack rises by 3 per level from 5, so level 3 gives 5 + 2 × 3 = 11.
        assertEquals(11, sword.getStats((short) 3)[4]);
        assertEquals(90, sword.getChance(2));
        // Level 40 is past the end of the chance table, so the last chance, 30, is used.
        assertEquals(30, sword.getChance(40));
        sword.values[3] = sword.values[5];
        assertTrue(sword.isFull());

        Player player = new Player();
        player.applyStat(1, true);
        short[] base = Res.table[0];
        assertEquals(base[0], player.stats[1]);
        assertEquals(base[2], player.stats[4]);
        player.addItem(sword);
        assertEquals(base[2] + sword.getStats((short) sword.getLevel())[4], player.stats[4]);
        player.removeItem(sword);
        assertEquals(base[2], player.stats[4]);
        player.stats[21] = 30;
        // Experience of exactly base[5] is enough for level 2. The level-up raises stats[1] by
        // base[6] and by the 30 put into stats[21]: 100 + 20 + 30 = 150. It also refills stats[0]
        // to that maximum.
        player.addExperience(base[5]);
        assertEquals(2, player.level);
        assertEquals(1, player.stats[36]);
        assertEquals(base[0] + base[6] + 30, player.stats[1]);
        assertEquals(player.stats[1], player.stats[0]);
    }

    @Test
    public void eventsFinishOnlyAcceptedQuests() {
        QuestInfo.all[0].status = 0;
        QuestInfo.all[2].status = 1;
        // An event for a quest that is not accepted (status 0) leaves it unchanged.
        Quest.onEvent(QuestInfo.all[0].eventCode, 1);
        Quest.onEvent(QuestInfo.all[2].eventCode, 1);
        assertEquals(0, QuestInfo.all[0].status);
        assertEquals(99, QuestInfo.all[2].status);
        QuestInfo.all[3].status = 100;
        // Quest 3 is at status 100, so it is left out; quest 2, at 99, is the only active one.
        int[] active = Quest.activeQuestIds();
        assertEquals(1, active.length);
        assertEquals(2, active[0]);
    }

    @Test
    public void missingSaveIsNoSave() {
        assertFalse(Save.exists());
        assertFalse(Save.load("TLR", 1));
    }
}
