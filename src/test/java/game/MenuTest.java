/*
 * Tests the InventoryScreen menus shown in scene 20, reading its private state and flags by
 * reflection. The tests run in name order on one game: aGameMenu starts it, and each later test
 * begins in play (scene 4) or in the attribute menu (state 0) where the last one left off. Each
 * test also inherits the bag, skill points and gold that earlier tests changed. The states the
 * tests reach are 7 for the game menu, 0 for the attribute menu, 1 to 5 for its stats, bag, inlay,
 * skills and quest views, and 6 for the shop.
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
 * The menus of scene 20: the game menu, the attribute menu and its views, and the shop.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Harness {

    /**
     * Reads a private static boolean of InventoryScreen by its name.
     */
    static boolean flag(String name) {
        return ((Boolean) field(InventoryScreen.class, name)).booleanValue();
    }

    static ItemBag bag() {
        return (ItemBag) field(InventoryScreen.class, "bag");
    }

    /**
     * A press and release within one frame.
     */
    static void tap(int keyCode) {
        // No sleep between the two events, so both land before the next frame. A press() lets a
        // frame see the key held, and some screens act differently on that.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        sleep(150);
    }

    @Test
    public void aGameMenu() {
        newGame();
        // The left soft key opens the game menu, state 7. Its three entries wrap, since up goes to
        // 2 and down twice goes 2, 0, 1. Entry 1 opens scene 9, entry 2 opens scene 13, and entry
        // 0 returns to play.
        press(LEFT_SOFT);
        waitScene(20, 1);
        assertEquals(7, stateOf());
        press(UP);
        assertEquals(2, InventoryScreen.subIndex);
        press(DOWN);
        press(DOWN);
        assertEquals(1, InventoryScreen.subIndex);
        press(FIRE);
        waitScene(9, 1);
        press(RIGHT_SOFT);
        waitScene(20, 1);
        assertEquals(7, stateOf());
        press(DOWN);
        press(FIRE);
        waitScene(13, 1);
        press(RIGHT_SOFT);
        waitScene(20, 1);
        press(UP);
        press(UP);
        assertEquals(0, InventoryScreen.subIndex);
        press(FIRE);
        waitScene(4, 1);
    }

    @Test
    public void bAttributeMenuAndStats() {
        // The right soft key from play opens the attribute menu, which has five entries that wrap.
        // Fire on entry 0 shows the stats in state 1, and a frame is painted there before backing
        // out twice to play.
        press(RIGHT_SOFT);
        waitScene(20, 1);
        assertEquals(0, stateOf());
        press(LEFT);
        assertEquals(4, InventoryScreen.menuIndex);
        press(RIGHT);
        assertEquals(0, InventoryScreen.menuIndex);
        press(FIRE);
        assertEquals(1, stateOf());
        frame(240, 320);
        press(RIGHT_SOFT);
        assertEquals(0, stateOf());
        press(RIGHT_SOFT);
        waitScene(4, 1);
    }

    @Test
    public void cBagUsesPotionsAndPutsOnEquipment() {
        // Entry 1 is the bag, state 2. With health set to 20, using the first potion gives 60, a
        // gain of 40, and its count drops by one.
        press(RIGHT_SOFT);
        press(RIGHT);
        press(FIRE);
        assertEquals(2, stateOf());
        assertEquals("小红药", bag().current().getName());
        int count = bag().current().getCount();
        player().stats[0] = 20;
        press(FIRE);
        assertTrue(flag("popupOpen"));
        press(FIRE);
        assertEquals(60, player().stats[0]);
        assertEquals(count - 1, bag().get(0).getCount());
        // key 0 switches to the equipment
        press('0');
        assertEquals("铁剑", bag().current().getName());
        int attack = player().stats[4];
        // Two fires put the sword on, adding 5 to attack in stats[4]. After the next pair the list
        // is empty, and a fire on it only opens a popup that right dismisses.
        press(FIRE);
        press(FIRE);
        assertEquals(attack + 5, player().stats[4]);
        press(FIRE);
        press(FIRE);
        assertEquals(0, bag().size());
        tap(FIRE);
        assertTrue(flag("showPopup"));
        tap(RIGHT);
        press(RIGHT_SOFT);
        assertEquals(0, stateOf());
    }

    @Test
    public void dInlay() {
        // Entry 2 is the inlay view, state 3, with the sword as the first candidate. Right and
        // left move candidateIndex and then return it to 0.
        press(RIGHT);
        press(FIRE);
        assertEquals(3, stateOf());
        Gem sword = ((Gem[]) field(InventoryScreen.class, "candidates"))[0];
        assertEquals("铁剑", sword.getName());
        press(RIGHT);
        assertEquals(1, ((Integer) field(InventoryScreen.class, "candidateIndex")).intValue());
        press(LEFT);
        // every roll fails, and uses a gem
        Gem.setChances(new short[]{0});
        tap(FIRE);
        assertTrue(flag("showFail"));
        assertEquals(1, sword.getLevel());
        tap(RIGHT);
        Gem.setChances(new short[]{100});
        int attack = player().stats[4];
        tap(FIRE);
        assertTrue(flag("showSuccess"));
        assertEquals(2, sword.getLevel());
        assertTrue(player().stats[4] > attack);
        // A successful inlay has written the player into record 1 of the "RLR" store.
        assertTrue(Save.load("RLR", 1));
        tap(RIGHT);
        // one strength gem is left: it takes the sword to level 3, then there are none
        tap(FIRE);
        tap(RIGHT);
        tap(FIRE);
        assertTrue(flag("showGemShort"));
        tap(RIGHT);
        // With two bought gems the selection is refreshed by left then right. The next inlay is
        // followed by the full-socket notice.
        player().buyItem(Gem.get(0, 0));
        player().buyItem(Gem.get(0, 0));
        tap(LEFT);
        tap(RIGHT);
        tap(FIRE);
        tap(RIGHT);
        tap(FIRE);
        assertTrue(flag("showSocketFull"));
        tap(RIGHT);
        press(RIGHT_SOFT);
        assertEquals(0, stateOf());
    }

    @Test
    public void eSkillsSpendPointsAndUpgrade() {
        // Entry 3 is the skills view, state 4, with stats[36] holding three skill points.
        press(RIGHT);
        press(FIRE);
        assertEquals(4, stateOf());
        assertEquals(3, player().stats[36]);
        // a press and its release in a later frame spend one point
        press(FIRE);
        assertEquals(2, player().stats[36]);
        tap(FIRE);
        assertTrue(flag("skillUpDone"));
        tap(RIGHT);
        // the upgraded skill takes the place of the old one, and at its last level takes no more
        assertEquals("剑气·改", bag().current().getName());
        tap(FIRE);
        assertTrue(flag("maxLevelFlag"));
        tap(RIGHT);
        tap(DOWN);
        // Down moves to the next skill. One more fire uses up the points, and after that fire
        // shows the no-points notice.
        tap(FIRE);
        assertEquals(0, player().stats[36]);
        tap(FIRE);
        assertTrue(flag("noPointsFlag"));
        tap(RIGHT);
        press(RIGHT_SOFT);
        assertEquals(0, stateOf());
    }

    @Test
    public void fQuestsListedScrolledAndDescribed() {
        // The first four quests are listed. Status 99 marks quest 1 as not handed in.
        for (int i = 0; i < 4; i++) {
            QuestInfo.all[i].status = 1;
        }
        QuestInfo.all[1].status = 99;
        press(RIGHT);
        press(FIRE);
        assertEquals(5, stateOf());
        String[][] rows = (String[][]) field(InventoryScreen.class, "questRows");
        assertEquals(4, rows.length);
        assertTrue(rows[1][0].endsWith("(未提交)"));
        // Four presses of down stop on the last of the four rows instead of wrapping as the menus
        // do.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        assertEquals(3, unnamed.Panel.selected);
        press(UP);
        assertEquals(2, unnamed.Panel.selected);
        frame(240, 320);
        press(RIGHT_SOFT);
        assertEquals(0, stateOf());
        press(RIGHT_SOFT);
        waitScene(4, 1);
    }

    @Test
    public void gShopSellsAndBuysWithinTheGold() {
        // Key 0 from play opens the shop, state 6, on the selling side.
        press('0');
        waitScene(20, 1);
        assertEquals(6, stateOf());
        // a sale of one potion pays its price
        Gem potion = bag().current();
        int count = potion.getCount();
        int gold = player().gold;
        press(FIRE);
        tap(FIRE);
        assertTrue(flag("buySucceeded"));
        assertEquals(count - 1, potion.getCount());
        assertEquals(gold + potion.getPrice(), player().gold);
        // Two soft-key presses close the success notice and then the confirm box.
        tap(RIGHT_SOFT);
        press(RIGHT_SOFT);
        // right switches from selling to buying
        press(RIGHT);
        assertEquals("小红药", bag().current().getName());
        press(DOWN);
        assertEquals("小蓝药", bag().current().getName());
        gold = player().gold;
        press(FIRE);
        assertTrue(flag("buyConfirming"));
        // The buy costs 40 gold. With only 5 gold, the next purchase shows the not-enough-money
        // notice instead.
        press(RIGHT);
        press(RIGHT);
        press(LEFT);
        tap(FIRE);
        assertTrue(flag("buySucceeded"));
        assertEquals(gold - 40, player().gold);
        tap(RIGHT_SOFT);
        press(RIGHT_SOFT);
        assertFalse(flag("buyConfirming"));
        player().gold = 5;
        press(FIRE);
        press(FIRE);
        assertTrue(flag("notEnoughMoney"));
        press(RIGHT_SOFT);
        assertFalse(flag("notEnoughMoney"));
        press(RIGHT_SOFT);
        // selling every kind, the list falls below the three rows shown and then empties
        press(LEFT);
        // For each kind, right is pressed count - 1 times to raise the amount to the whole stack
        // before selling. A frame is painted each time so the drawing of short and empty lists is
        // covered.
        for (int kinds = bag().size(); kinds > 0; kinds--) {
            count = bag().current().getCount();
            press(FIRE);
            for (int i = 1; i < count; i++) {
                press(RIGHT);
            }
            tap(FIRE);
            tap(RIGHT_SOFT);
            press(RIGHT_SOFT);
            press(RIGHT);
            press(LEFT);
            frame(240, 320);
        }
        assertEquals(0, bag().size());
        // Fire on the empty list opens no confirm box.
        press(FIRE);
        assertFalse(flag("buyConfirming"));
        press(RIGHT_SOFT);
        waitScene(4, 1);
    }
}
