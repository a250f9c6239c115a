package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An animation set: its actions, each a list of frames that draw one part at an offset for a
 * number of ticks. The file /bin/<prefix><id>.bin holds the ids of the parts the set uses, then
 * for each action its frame count and for each frame the part, dx, dy and ticks.
 */
public class AnimSet {

    /**
     * The part table that animators draw with.
     */
    public static Anim[] current;

    short[] partIds;
    /**
     * actions[a] holds four shorts per frame: part, dx, dy, ticks.
     */
    short[][] actions;

    /**
     * Reads the sets of the given ids into sets, and their parts, as /img/<prefix>p<part>.png,
     * into parts. A set or part that is there and not released is kept.
     */
    public static void load(String prefix, int[] ids, AnimSet[] sets, Anim[] parts) {
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            if (sets[id] == null || sets[id].actions == null) {
                sets[id] = read("/bin/" + prefix + id + ".bin");
            }
            if (sets[id] == null) {
                continue;
            }
            short[] partIds = sets[id].partIds;
            for (int j = 0; j < partIds.length; j++) {
                if (parts[partIds[j]] == null || parts[partIds[j]].image == null) {
                    parts[partIds[j]] = new Anim(prefix + "p" + partIds[j]);
                }
            }
        }
    }

    private static AnimSet read(String path) {
        DataInputStream in = new DataInputStream(AnimSet.class.getResourceAsStream(path));
        try {
            AnimSet set = new AnimSet();
            set.partIds = new short[in.readShort()];
            for (int i = 0; i < set.partIds.length; i++) {
                set.partIds[i] = in.readShort();
            }
            set.actions = new short[in.readShort()][];
            for (int a = 0; a < set.actions.length; a++) {
                set.actions[a] = new short[in.readShort() * 4];
                for (int i = 0; i < set.actions[a].length; i++) {
                    set.actions[a][i] = in.readShort();
                }
            }
            in.close();
            return set;
        } catch (IOException e) {
            System.out.println("AnimSet.load() " + path + " " + e.getMessage());
            return null;
        }
    }

    /**
     * The sets that a level uses.
     */
    public static int[] idsForLevel(int level) {
        short[] ids = GameData.levelAnimIds[level];
        int[] result = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = ids[i];
        }
        return result;
    }

    /**
     * Sets the bits of this set's parts in mask, 64 parts to a long.
     */
    public void markParts(long[] mask) {
        for (int i = 0; i < partIds.length; i++) {
            mask[partIds[i] / 64] |= 1L << partIds[i] % 64;
        }
    }

    public void release() {
        actions = null;
    }

    public int frameCount(int action) {
        return actions == null || action < 0 || action >= actions.length ? 0 : actions[action].length / 4;
    }
}
