package unnamed;

/**
 * One row per skill level: {id, level number (negative at the last level), id of the upgraded
 * skill, mana, damage, range in pixels, points that upgrade it}. Init fills it.
 */
public final class SkillTable {

    public static short[][] table;
}
