package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import game.GameCanvas;

/**
 * The game's tables, read from /bin: config.bin (flags and table sizes), tables.bin (text styles
 * and choices), actors.bin (the actor kinds and the animation sets of each level) and, for the
 * level being played, a<level>.bin (its actor records and sequences).
 */
public final class GameData {

    private static GameData instance;

    public static byte flags;
    public static short animCount;
    public static AnimSet[] animSets;
    public static Anim[] anims;
    /**
     * The set whose actions are the item icons, and the set of the dialog speaker.
     */
    public static short spriteIndex;
    public static short speakerAnim;

    /**
     * classIds[kind] is the class that activateActor() makes; kinds[kind] is {class, animation
     * set, health, attack, defence, experience, gold, half width, height, speed, depth}.
     */
    public static short[] classIds;
    public static short[][] kinds;
    public static short[][] levelAnimIds;

    /**
     * textStyles[i] is {colour, font}.
     */
    public static short[][] textStyles;
    public static String[] choicePrompts;
    public static short[][] choiceSigns;
    public static String[][] choiceOptions;
    public static int[] choiceResults;

    /**
     * The level's actor records, RECORD words each: 0 kind, 1 script or next level, 2 flags, 3
     * direction, 4 to 6 spawn x, y and direction of an exit, 7 state, 8 and 9 place in pixels, 10
     * to 13 bounds, 15 camera behaviour in sequences.
     */
    public static final int RECORD = 16;
    public static int actorCount;
    public static short[] actorOffsets;
    public static short[] actorData;

    /**
     * sequenceData[m][line] holds four shorts per key frame: step, action, dx and dy per step.
     */
    public static int sequenceCount;
    public static short[] sequenceLengths;
    public static short[] sequenceActorCounts;
    public static short[][] sequenceActors;
    public static short[][][] sequenceData;

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    static DataInputStream open(String name) {
        return new DataInputStream(GameData.class.getResourceAsStream("/bin/" + name + ".bin"));
    }

    static short[] readShorts(DataInputStream in) throws IOException {
        short[] values = new short[in.readShort()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
        return values;
    }

    public static void loadConfig() {
        try {
            DataInputStream in = open("config");
            flags = in.readByte();
            animCount = in.readShort();
            animSets = new AnimSet[animCount];
            anims = new Anim[in.readShort()];
            spriteIndex = in.readShort();
            speakerAnim = in.readShort();
            in.close();
        } catch (IOException e) {
            System.out.println("loadConfig() " + e.getMessage());
        }
    }

    public static void loadTables() {
        try {
            DataInputStream in = open("tables");
            textStyles = new short[in.readShort()][];
            for (int i = 0; i < textStyles.length; i++) {
                textStyles[i] = readShorts(in);
            }
            int count = in.readShort();
            choicePrompts = new String[count];
            choiceSigns = new short[count][];
            choiceOptions = new String[count][];
            choiceResults = new int[count];
            for (int i = 0; i < count; i++) {
                choicePrompts[i] = in.readUTF();
                choiceSigns[i] = readShorts(in);
                choiceOptions[i] = new String[in.readShort()];
                for (int j = 0; j < choiceOptions[i].length; j++) {
                    choiceOptions[i][j] = in.readUTF();
                }
                choiceResults[i] = -1;
            }
            in.close();
        } catch (IOException e) {
            System.out.println("loadTables() " + e.getMessage());
        }
    }

    public static void loadActors() {
        try {
            DataInputStream in = open("actors");
            kinds = new short[in.readShort()][];
            classIds = new short[kinds.length];
            for (int i = 0; i < kinds.length; i++) {
                kinds[i] = readShorts(in);
                classIds[i] = kinds[i][0];
            }
            levelAnimIds = new short[in.readShort()][];
            for (int i = 0; i < levelAnimIds.length; i++) {
                levelAnimIds[i] = readShorts(in);
            }
            in.close();
        } catch (IOException e) {
            System.out.println("loadActors() " + e.getMessage());
        }
    }

    public void loadLevel(int level) {
        try {
            DataInputStream in = open("a" + level);
            actorData = readShorts(in);
            actorCount = actorData.length / RECORD;
            actorOffsets = new short[actorCount];
            GameCanvas.actorIdx = new short[actorCount];
            GameCanvas.visibility = new long[actorCount];
            for (int i = 0; i < actorCount; i++) {
                actorOffsets[i] = (short) (i * RECORD);
            }
            sequenceCount = in.readShort();
            sequenceLengths = new short[sequenceCount];
            sequenceActorCounts = new short[sequenceCount];
            sequenceActors = new short[sequenceCount][];
            sequenceData = new short[sequenceCount][][];
            for (int m = 0; m < sequenceCount; m++) {
                sequenceLengths[m] = in.readShort();
                sequenceActors[m] = readShorts(in);
                sequenceActorCounts[m] = (short) sequenceActors[m].length;
                sequenceData[m] = new short[sequenceActors[m].length][];
                for (int i = 0; i < sequenceActors[m].length; i++) {
                    sequenceData[m][i] = readShorts(in);
                }
            }
            in.close();
        } catch (IOException e) {
            System.out.println("loadLevel() " + e.getMessage());
        }
    }
}
