package game;

import unnamed.SkillTable;

/**
 * One thing the player can own: kind 0 a gem, 1 an item or a piece of equipment, 2 a skill.
 * The tables that Init loads describe each id of a kind; values hold what is this object's own.
 */
public class Gem {

    static String[][] names = new String[3][];
    static String[][] descriptions = new String[3][];
    /**
     * rows[0][id] {icon, price, gem kind}; rows[1][id] {icon, price, 0 usable or 1 equipment,
     * stat, value, sockets, gem kind it takes, attack, defence, critical, and their rise per
     * level}; rows[2][id] {icon, price}.
     */
    static short[][][] rows = new short[3][][];
    /**
     * The chance in percent that an inlay reaches a level.
     */
    static short[] chances;
    private static Gem[][] shared = new Gem[3][];

    /**
     * 0 kind, 1 id, 2 count, 3 level, 4 points spent on a skill, 5 sockets (the highest level
     * an inlay reaches), 6 worn.
     */
    public short[] values = new short[7];

    /**
     * The shared object that names an id of a kind.
     */
    public static void setTable(int kind, String[] kindNames, String[] kindDescriptions, short[][] kindRows) {
        names[kind] = kindNames;
        descriptions[kind] = kindDescriptions;
        rows[kind] = kindRows;
        shared[kind] = new Gem[kindRows.length];
    }

    public static void setChances(short[] levelChances) {
        chances = levelChances;
    }

    public static Gem get(int kind, int id) {
        if (shared[kind][id] == null) {
            shared[kind][id] = create(kind, id);
        }
        return shared[kind][id];
    }

    public static Gem create(int kind, int id) {
        Gem gem = new Gem();
        gem.values[0] = (short) kind;
        gem.values[1] = (short) id;
        gem.values[2] = 1;
        gem.values[3] = 1;
        gem.values[5] = kind == 1 ? rows[1][id][5] : 0;
        return gem;
    }

    public short[] row() {
        return rows[values[0]][values[1]];
    }

    public String getName() {
        return names[values[0]][values[1]];
    }

    public String getDescription() {
        return descriptions[values[0]][values[1]];
    }

    public short getIconId() {
        return row()[0];
    }

    public int getCount() {
        return values[2];
    }

    public int getPrice() {
        return row()[1];
    }

    public int getLevel() {
        return values[3];
    }

    public short getId() {
        return values[1];
    }

    /**
     * The item code of hasItem() and sendEvent(): kind << 12 | id.
     */
    public int getCode() {
        return values[0] << 12 | values[1];
    }

    /**
     * For a gem its own kind, for equipment the kind of gem it takes: 0 strength, 1 defence.
     */
    public short getKind() {
        return values[0] == 0 ? row()[2] : values[0] == 1 ? row()[6] : 2;
    }

    public boolean isEquipment() {
        return values[0] == 1 && row()[2] == 1;
    }

    /**
     * A skill's row in SkillTable.table.
     */
    public int getTypeIndex() {
        return values[1];
    }

    /**
     * A skill's level number; negative at its last level.
     */
    public int getSkillValue() {
        return SkillTable.table[getTypeIndex()][1];
    }

    public int getChance(int level) {
        return chances[Math.min(level, chances.length - 1)];
    }

    /**
     * The bonuses of a piece of equipment at a level: 4 attack, 5 defence, 6 critical.
     */
    public short[] getStats(short level) {
        short[] row = row();
        short[] stats = new short[7];
        if (isEquipment()) {
            stats[4] = (short) (row[7] + (level - 1) * row[10]);
            stats[5] = (short) (row[8] + (level - 1) * row[11]);
            stats[6] = (short) (row[9] + (level - 1) * row[12]);
        }
        return stats;
    }

    public boolean isFull() {
        return values[3] >= values[5];
    }

    public void upgrade() {
        values[3]++;
    }
}
