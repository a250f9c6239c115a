package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.GameData;
import unnamed.Input;
import unnamed.Quest;
import unnamed.QuestInfo;

/**
 * The scripts of the people: dialogs, choices, the camera pan, sequences, the quest board, the
 * task list, the countdown, the dedication and the pause.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestTest extends Harness {

    static int textStart() {
        return ((Integer) field(GameCanvas.class, "textStart")).intValue();
    }

    @Test
    public void aDialogPagesAdvanceOnFireAndTypeTwoByItself() {
        newGame();
        talk(1);
        waitScene(15, 2);
        assertTrue(Quest.running || GameCanvas.sceneId == 15);
        assertEquals(0, GameCanvas.sceneType);
        sleep(300);
        press(FIRE);
        // the long greeting takes a second page
        assertEquals(15, GameCanvas.sceneId);
        assertTrue(textStart() > 0);
        press(FIRE);
        sleep(300);
        assertEquals(3, GameCanvas.sceneType);
        assertEquals(1, GameCanvas.dialogIndex);
        press(FIRE);
        sleep(300);
        assertEquals(1, GameCanvas.sceneType);
        press(FIRE);
        sleep(300);
        assertEquals(2, GameCanvas.sceneType);
        // no key: the choice comes by itself
        waitScene(18, 3);
    }

    @Test
    public void bChoiceDecidesTheWay() {
        choose(1);
        assertEquals(1, GameData.choiceResults[0]);
        waitScene(15, 2);
        assertEquals("那就下次吧。", Quest.dialogTexts[GameCanvas.dialogSel]);
        sleep(300);
        press(FIRE);
        waitScene(4, 2);
        assertFalse(Quest.running);
        // a choice of one option shows that one alone
        GameData.choiceOptions[1] = new String[]{"普通"};
        talk(1);
        for (int i = 0; i < 4; i++) {
            waitScene(15, 3);
            sleep(300);
            press(FIRE);
        }
        choose(2);
        waitScene(18, 3);
        sleep(300);
        frame(240, 320);
        press(FIRE);
        waitScene(4, 2);
    }

    @Test
    public void cPanSequenceMovesAndPause() {
        talk(1);
        for (int i = 0; i < 4; i++) {
            waitScene(15, 3);
            sleep(300);
            press(FIRE);
        }
        choose(0);
        waitScene(17, 2);
        waitScene(19, 5);
        assertTrue(GameCanvas.mapIndex == 0);
        Actor person = GameCanvas.actors[GameCanvas.actorIdx[1]];
        waitScene(15, 15);
        assertEquals(-1, GameCanvas.mapIndex);
        // the blocking move took the person to 140; the last one goes on once the script ends
        assertEquals(140, person.x >> 8);
        canvas.hideNotify();
        press(FIRE);
        assertTrue(((Boolean) field(GameCanvas.class, "paused")).booleanValue() == false);
        assertEquals(15, GameCanvas.sceneId);
        canvas.hideNotify();
        assertTrue(((Boolean) field(GameCanvas.class, "paused")).booleanValue());
        sleep(300);
        assertEquals(15, GameCanvas.sceneId);
        press(FIRE);
        sleep(300);
        press(FIRE);
        waitScene(4, 2);
        sleep(1000);
        assertEquals(100, person.x >> 8);
    }

    @Test
    public void dTaskListAndQuestBoard() {
        talk(2);
        waitScene(15, 2);
        sleep(300);
        press(FIRE);
        // up wraps to the last of the five options; back up at the first, the first is shown
        waitScene(18, 3);
        sleep(300);
        for (int i = 0; i < 5; i++) {
            press(UP);
        }
        assertEquals(0, ((Byte) field(GameCanvas.class, "optionScroll")).byteValue());
        choose(3);
        waitScene(7, 2);
        assertEquals(0, ((String[][]) field(GameCanvas.class, "taskList")).length);
        press(FIRE);
        waitScene(4, 3);
        // the board: accept quest 0, then quest 1, and try quest 0 again
        talk(2);
        choose(0);
        waitScene(14, 2);
        sleep(300);
        press(FIRE);
        press(FIRE);
        assertEquals(1, QuestInfo.all[0].status);
        press(FIRE);
        press(FIRE);
        assertTrue(((Boolean) field(GameCanvas.class, "alreadyAccepted")).booleanValue());
        press(FIRE);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals(1, QuestInfo.all[1].status);
        press(FIRE);
        press(RIGHT_SOFT);
        waitScene(4, 3);
        // the task list shows both as not finished
        talk(2);
        choose(3);
        waitScene(7, 2);
        String[][] tasks = (String[][]) field(GameCanvas.class, "taskList");
        assertEquals(2, tasks.length);
        assertTrue(tasks[1][0].endsWith("(未完成)"));
        press(FIRE);
        waitScene(4, 3);
        // the report marks the letter delivered; the board takes it and gives the reward
        talk(2);
        choose(4);
        waitScene(15, 2);
        assertEquals(99, QuestInfo.all[1].status);
        sleep(300);
        press(FIRE);
        waitScene(4, 3);
        talk(2);
        choose(0);
        waitScene(14, 2);
        sleep(300);
        press(DOWN);
        int gold = player().gold;
        press(FIRE);
        assertEquals(100, QuestInfo.all[1].status);
        press(FIRE);
        press(FIRE);
        assertEquals(gold + 200, player().gold);
        assertTrue(player().hasItem(4099));
        press(FIRE);
        assertTrue(((Boolean) field(GameCanvas.class, "alreadyDone")).booleanValue());
        press(FIRE);
        press(RIGHT_SOFT);
        waitScene(4, 3);
    }

    @Test
    public void eSequenceInPlayIsSkippedWithTheLeftSoftKey() {
        toLevelOne();
        talk(1);
        choose(1);
        waitScene(4, 3);
        sleep(200);
        assertEquals(0, GameCanvas.mapIndex);
        press(LEFT_SOFT);
        assertEquals(-1, GameCanvas.mapIndex);
        assertEquals(4, GameCanvas.sceneId);
    }

    @Test
    public void fCountdownEndsInSceneTwentyThree() {
        // the camera comes back to the player, and the keeper into view
        sleep(1500);
        talk(1);
        choose(0);
        waitScene(15, 2);
        assertTrue(GameCanvas.showPlayTime);
        int left = GameCanvas.playTime;
        sleep(500);
        assertTrue(GameCanvas.playTime < left);
        sleep(300);
        press(FIRE);
        waitScene(4, 2);
        GameCanvas.playTime = 200;
        waitScene(23, 2);
        press(FIRE);
        waitScene(2, 2);
    }

    @Test
    public void gDedication() {
        newGame();
        toLevelOne();
        talk(1);
        choose(2);
        waitScene(6, 2);
        // the three lines stand out on the black of the screen
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        synchronized (Input.class) {
            sleep(100);
            canvas.paint(g);
        }
        int[] row = new int[240];
        int lit = 0;
        for (int y = 100; y < 220; y++) {
            image.getRGB(row, 0, 240, 0, y, 240, 1);
            for (int x = 0; x < 240; x++) {
                lit += (row[x] & 0xff) > 0x80 ? 1 : 0;
            }
        }
        assertTrue(lit > 50);
    }
}
