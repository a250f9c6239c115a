package unnamed;

/**
 * A quest. status: 0 new, 99 finished and not yet handed in, 100 done, any other value
 * accepted. -32768 marks a bonus, item or gem that the reward lacks. The quest is finished when
 * the player sends the event eventCode.
 */
public class QuestInfo {

    public static QuestInfo[] all;

    public String name;
    public String description;
    public String acceptText;
    public String completeText;
    /**
     * 0 main quest, 1 side quest.
     */
    public short type;
    public int status;
    public short bonusType;
    public short bonusValue;
    public short bonusType2;
    public short bonusValue2;
    public short itemId;
    public short itemCount;
    public short gemId;
    public short gemCount;
    public short eventCode;
}
