package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import game.GameCanvas;
import game.Gem;
import game.InventoryScreen;

/**
 * The quests and the script engine. /bin/quests.bin holds the quests, the chapters and the
 * types of the quest variables; /bin/q<level>.bin the scripts of a level and their dialog texts
 * with their signs. A script is a list of steps, each an operation and its arguments (see ARGS);
 * update(), run by scene 16, carries them out one after another until a step hands over to a
 * scene, which comes back to scene 16 when it is done. A Quest object is the step being run.
 */
public class Quest {

    static final int END = 0;
    static final int DIALOG = 1;
    static final int CHOICE = 2;
    static final int IF_CHOICE = 3;
    static final int JUMP = 4;
    static final int PAN = 5;
    static final int SEQUENCE = 6;
    static final int BOARD = 7;
    static final int TASKS = 8;
    static final int DEDICATION = 9;
    static final int COUNTDOWN = 10;
    static final int SHOP = 11;
    static final int INLAY = 12;
    static final int MOVE = 13;
    static final int ACT = 14;
    static final int STATUS = 15;
    static final int VARIABLE = 16;
    static final int IF_VARIABLE = 17;
    static final int IF_STATUS = 18;
    static final int LEVEL = 19;
    static final int DIFFICULTY = 20;
    static final int FREEZE = 21;
    /**
     * The number of arguments of each operation. DIALOG: scene type, speaker, side, speaker
     * action, text. CHOICE: choice. IF_CHOICE, IF_VARIABLE, IF_STATUS: what, value, step to go
     * to when equal. JUMP: step. PAN: x, y, pixels per step. SEQUENCE: sequence, camera actor,
     * 1 to play it in scene 19, 1 for slow motion. BOARD: chapter. COUNTDOWN: seconds, 0 hides
     * it. MOVE: actor, x, y, blocking. ACT: actor, action, blocking. STATUS and VARIABLE: which,
     * value. LEVEL: level, x, y, direction. DIFFICULTY and FREEZE: value.
     */
    static final int[] ARGS = {0, 5, 1, 3, 1, 3, 4, 1, 0, 0, 1, 0, 0, 4, 3, 2, 2, 3, 3, 4, 1, 1};

    public static boolean running;
    public static Quest current;
    public static int pendingMoves;
    public static int pendingActions;
    public static int[] varValues;
    public static short[] varTypes;
    public static short[] scriptData;
    public static short[] scriptOffsets;
    public static String[] dialogTexts;
    public static short[][] dialogSigns;
    /**
     * The position of the next step in scriptData, -1 when no script runs.
     */
    private static int next = -1;

    public final boolean blocking;

    Quest(boolean blocking) {
        this.blocking = blocking;
    }

    public static void init() {
        try {
            DataInputStream in = GameData.open("quests");
            QuestInfo.all = new QuestInfo[in.readShort()];
            for (int i = 0; i < QuestInfo.all.length; i++) {
                QuestInfo q = QuestInfo.all[i] = new QuestInfo();
                q.name = in.readUTF();
                q.description = in.readUTF();
                q.acceptText = in.readUTF();
                q.completeText = in.readUTF();
                short[] v = GameData.readShorts(in);
                q.type = v[0];
                q.bonusType = v[1];
                q.bonusValue = v[2];
                q.bonusType2 = v[3];
                q.bonusValue2 = v[4];
                q.itemId = v[5];
                q.itemCount = v[6];
                q.gemId = v[7];
                q.gemCount = v[8];
                q.eventCode = v[9];
            }
            Chapter.all = new Chapter[in.readShort()];
            for (int i = 0; i < Chapter.all.length; i++) {
                Chapter chapter = Chapter.all[i] = new Chapter();
                chapter.questIds = GameData.readShorts(in);
                chapter.questCount = chapter.questIds.length;
            }
            varTypes = GameData.readShorts(in);
            varValues = new int[varTypes.length];
            in.close();
        } catch (IOException e) {
            System.out.println("Quest.init() " + e.getMessage());
        }
    }

    public static void load(int level) {
        try {
            DataInputStream in = GameData.open("q" + level);
            scriptOffsets = GameData.readShorts(in);
            scriptData = GameData.readShorts(in);
            dialogTexts = new String[in.readShort()];
            dialogSigns = new short[dialogTexts.length][];
            for (int i = 0; i < dialogTexts.length; i++) {
                dialogTexts[i] = in.readUTF();
                dialogSigns[i] = GameData.readShorts(in);
            }
            in.close();
        } catch (IOException e) {
            System.out.println("Quest.load() " + e.getMessage());
        }
        next = -1;
        Camera.target = null;
    }

    /**
     * Starts a script of the level.
     */
    public static void start(int script) {
        next = scriptOffsets[script];
        current = null;
        running = true;
        Player.locked = true;
        GameCanvas.setScene(16);
    }

    public static void update() {
        if (next < 0) {
            running = false;
            GameCanvas.setScene(4);
            return;
        }
        running = true;
        if (GameCanvas.prevSceneId == 14) {
            // the boxes of the quest board stay open when it is left
            Panel.close(Panel.dialogPanel);
            Panel.close(Panel.choicePanel);
        }
        if (current != null && current.blocking && (!movesDone() || !actionsDone())) {
            // a blocking step waits while the actors it set going move and act
            for (int i = GameCanvas.activeActorIdx; i >= 0; i = GameCanvas.actorNextIdx[i]) {
                Actor actor = GameCanvas.actors[i];
                if (actor.scriptMoving) {
                    actor.tick();
                    actor.scriptMove();
                } else if (actor.scriptActing) {
                    actor.scriptAct();
                }
            }
            return;
        }
        current = null;
        while (next >= 0 && GameCanvas.sceneId == 16 && current == null) {
            step();
        }
    }

    private static void step() {
        short[] d = scriptData;
        int op = d[next];
        int a = next + 1;
        next = a + ARGS[op];
        switch (op) {
            case END: {
                next = -1;
                Camera.locked = false;
                GameCanvas.setScene(4);
                break;
            }
            case DIALOG: {
                GameCanvas.sceneType = d[a];
                GameCanvas.dialogSub = d[a + 1];
                GameCanvas.dialogIndex = d[a + 2];
                GameCanvas.dialogLayout = d[a + 3];
                GameCanvas.dialogSel = d[a + 4];
                GameCanvas.setScene(15);
                break;
            }
            case CHOICE: {
                GameCanvas.choiceId = (byte) d[a];
                GameCanvas.setScene(18);
                break;
            }
            case IF_CHOICE: {
                if (GameData.choiceResults[d[a]] == d[a + 1]) {
                    next = d[a + 2];
                }
                break;
            }
            case JUMP: {
                next = d[a];
                break;
            }
            case PAN: {
                GameCanvas.targetX = d[a] << 8;
                GameCanvas.targetY = d[a + 1] << 8;
                GameCanvas.zoom = d[a + 2] << 8;
                // the camera holds on the point until the script ends
                Camera.locked = true;
                GameCanvas.setScene(17);
                break;
            }
            case SEQUENCE: {
                GameCanvas.mapIndex = d[a];
                GameCanvas.mapStep = -1;
                GameCanvas.cameraActorIdx = d[a + 1];
                GameCanvas.focusActor = GameCanvas.getActor(d[a + 1]);
                Panel.slowMotion = d[a + 3] != 0;
                Camera.locked = false;
                if (d[a + 2] != 0) {
                    GameCanvas.setScene(19);
                }
                break;
            }
            case BOARD: {
                GameCanvas.chapterNo = d[a];
                GameCanvas.setScene(14);
                break;
            }
            case TASKS: {
                GameCanvas.setScene(7);
                break;
            }
            case DEDICATION: {
                GameCanvas.setScene(6);
                break;
            }
            case COUNTDOWN: {
                GameCanvas.playTime = d[a] * 1000;
                GameCanvas.showPlayTime = d[a] > 0;
                GameCanvas.playTimeRunning = false;
                break;
            }
            case SHOP: {
                InventoryScreen.setPanelMode((byte) 0);
                InventoryScreen.setState(6);
                GameCanvas.setScene(20);
                break;
            }
            case INLAY: {
                GameCanvas.setScene(20);
                InventoryScreen.setState(3);
                break;
            }
            case MOVE: {
                Actor actor = GameCanvas.getActor(d[a]);
                actor.moveX = d[a + 1];
                actor.moveY = d[a + 2];
                actor.scriptMoving = true;
                pendingMoves++;
                // the camera follows the actor until it arrives
                Camera.target = actor;
                current = new Quest(d[a + 3] != 0);
                break;
            }
            case ACT: {
                Actor actor = GameCanvas.getActor(d[a]);
                actor.performAction(d[a + 1]);
                actor.scriptActing = true;
                pendingActions++;
                current = new Quest(d[a + 2] != 0);
                break;
            }
            case STATUS: {
                QuestInfo.all[d[a]].status = d[a + 1];
                break;
            }
            case VARIABLE: {
                varValues[d[a]] = d[a + 1];
                break;
            }
            case IF_VARIABLE: {
                if (varValues[d[a]] == d[a + 1]) {
                    next = d[a + 2];
                }
                break;
            }
            case IF_STATUS: {
                if (QuestInfo.all[d[a]].status == d[a + 1]) {
                    next = d[a + 2];
                }
                break;
            }
            case LEVEL: {
                next = -1;
                GameCanvas.startSave(d[a], d[a + 1], d[a + 2], d[a + 3], true);
                break;
            }
            case DIFFICULTY: {
                Enemy.difficulty = d[a];
                break;
            }
            case FREEZE: {
                Npc.frozen = d[a] != 0;
                break;
            }
            default:
                break;
        }
    }

    public static boolean movesDone() {
        return pendingMoves <= 0;
    }

    public static boolean actionsDone() {
        return pendingActions <= 0;
    }

    /**
     * The level actor with the id, brought into play if it is not; null for a negative id.
     */
    public static Actor findActor(int id) {
        return id < 0 ? null : GameCanvas.getActor(id);
    }

    /**
     * The quests accepted and not yet done.
     */
    public static int[] activeQuestIds() {
        int count = 0;
        int[] ids = new int[QuestInfo.all.length];
        for (int i = 0; i < QuestInfo.all.length; i++) {
            int status = QuestInfo.all[i].status;
            if (status != 0 && status != 100) {
                ids[count++] = i;
            }
        }
        int[] result = new int[count];
        System.arraycopy(ids, 0, result, 0, count);
        return result;
    }

    /**
     * An accepted quest whose event the player sent is finished, ready to be handed in.
     */
    public static void onEvent(int code, int value) {
        for (int i = 0; i < QuestInfo.all.length; i++) {
            QuestInfo q = QuestInfo.all[i];
            if (q.eventCode == code && q.status != 0 && q.status != 99 && q.status != 100) {
                q.status = 99;
            }
        }
    }

    public static void giveReward(int questId) {
        QuestInfo quest = QuestInfo.all[questId];
        Player player = GameCanvas.player;
        reward(player, quest.bonusType, quest.bonusValue);
        reward(player, quest.bonusType2, quest.bonusValue2);
        for (int i = 0; quest.itemId != -32768 && i < quest.itemCount; i++) {
            player.buyItem(Gem.get(1, quest.itemId));
        }
        for (int i = 0; quest.gemId != -32768 && i < quest.gemCount; i++) {
            player.buyItem(Gem.get(0, quest.gemId));
        }
    }

    /**
     * A bonus: 14 gold, 19 levels, 35 experience, 1 and 3 to 5 a lasting rise of that stat.
     */
    private static void reward(Player player, int type, int value) {
        switch (type) {
            case -32768:
                break;
            case 14:
                player.gold += value;
                break;
            case 19:
                player.applyStat(player.level + value, true);
                break;
            case 35:
                player.addExperience(value);
                break;
            default:
                player.stats[20 + type] += value;
                player.applyStat(player.level, false);
                break;
        }
    }
}
