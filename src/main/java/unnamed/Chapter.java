package unnamed;

/**
 * A chapter of the quest board: the quests it lists.
 */
public class Chapter {

    public static Chapter[] all;

    public short[] questIds;
    public int questCount;
}
