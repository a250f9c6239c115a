package unnamed;

import game.GameCanvas;
import game.Gem;
import game.Overlay;

/**
 * The hero, actor 0 of every level and the same object across levels. Stats: 0 health, 1 its
 * maximum, 2 mana, 3 its maximum, 4 attack, 5 defence, 6 critical chance in percent, 11 the
 * experience a level needs, 21 and 23 to 25 the bonuses of quest rewards to 1 and 3 to 5, 35
 * experience, 36 skill points, 37 the level the stats were worked out for.
 */
public class Player extends Actor {

    public static boolean dead;
    /**
     * While locked the keys do not move the player.
     */
    public static boolean locked;

    static final int WALK = 2 << 8;
    static final int SLIDE = 5 << 8;
    static final int JUMP = 7 << 8;

    public int level;
    public int gold;
    public String summary = "";
    public Gem[] inventory = new Gem[0];
    public int freezeTicks;
    private boolean doubleJumped;
    private int attackTicks;
    private int slideTicks;

    public boolean activate(int slot, int actorId, boolean force) {
        super.activate(slot, actorId, force);
        flags |= CONTROL;
        return true;
    }

    void initStats(short[] row) {
        // the player keeps its own stats from level to level
    }

    /**
     * The player of a new game: the stats of its first level, the gold, skill points and items
     * of Res.table and the two skills of Save.equipped.
     */
    public void startNew() {
        stats = new short[40];
        short[] start = Res.table[1];
        gold = start[0];
        stats[36] = start[2];
        inventory = new Gem[0];
        short[] items = Res.table[2];
        for (int i = 0; i + 2 < items.length; i += 3) {
            Gem item = Gem.create(items[i], items[i + 1]);
            item.values[2] = items[i + 2];
            add(item);
        }
        for (int i = 0; i < Save.equipped.length; i++) {
            add(Gem.create(2, Save.equipped[i].getId()));
        }
        applyStat(start[1], true);
        dead = false;
    }

    /**
     * Takes over the saved player.
     */
    public void load(Player saved) {
        stats = saved.stats;
        level = saved.level;
        gold = saved.gold;
        summary = saved.summary;
        inventory = saved.inventory;
        dead = false;
    }

    /**
     * Works the stats out for a level: the base of Res.table row 0 and its growth per level, the
     * quest bonuses and the worn equipment. With refill, health and mana are made full.
     */
    public void applyStat(int level, boolean refill) {
        short[] base = Res.table[0];
        int grow = level - 1;
        stats[1] = (short) (base[0] + grow * base[6] + stats[21]);
        stats[3] = (short) (base[1] + grow * base[7] + stats[23]);
        stats[4] = (short) (base[2] + grow * base[8] + stats[24]);
        stats[5] = (short) (base[3] + grow * base[9] + stats[25]);
        stats[6] = base[4];
        stats[11] = (short) (base[5] + grow * base[10]);
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i].values[6] != 0) {
                short[] bonus = inventory[i].getStats((short) inventory[i].getLevel());
                stats[4] += bonus[4];
                stats[5] += bonus[5];
                stats[6] += bonus[6];
            }
        }
        if (refill || stats[0] > stats[1]) {
            stats[0] = stats[1];
        }
        if (refill || stats[2] > stats[3]) {
            stats[2] = stats[3];
        }
        stats[37] = (short) level;
        this.level = level;
        summary = String.valueOf(level);
    }

    public void addExperience(int amount) {
        stats[35] += amount;
        while (stats[35] >= stats[11]) {
            stats[35] -= stats[11];
            stats[36]++;
            applyStat(level + 1, true);
            showMessage(0, "升级！", (byte) 2);
        }
    }

    public void think() {
        if (locked || dead || !hasFlags(CONTROL) || freezeTicks > 0) {
            return;
        }
        int keys = Input.keyState;
        boolean ground = hasFlags(ON_GROUND);
        if (Input.isPressed(1024)) {
            drink(1);
        }
        if (Input.isPressed(2048)) {
            drink(0);
        }
        if (Input.isPressed(128)) {
            useSkill(0);
        } else if (Input.isPressed(256)) {
            useSkill(1);
        }
        if (Input.isPressed(16384)) {
            Npc npc = (Npc) nearest(Npc.class, 24);
            if (npc != null && ground) {
                vx = 0;
                Quest.start(npc.script());
                return;
            }
            attackTicks = 6;
            setAnimation(5, 0, true);
            strike(32, stats[4]);
        }
        if (attackTicks > 0) {
            attackTicks--;
            if (ground) {
                vx = 0;
            }
            return;
        }
        if (slideTicks > 0) {
            if (--slideTicks == 0) {
                vx = 0;
            }
            return;
        }
        if (ground) {
            doubleJumped = false;
        }
        if ((keys & 2) != 0 && ground) {
            if (Input.isPressed(12)) {
                // down with left or right slides
                direction = Input.isPressed(4) ? 1 : 0;
                vx = direction == 1 ? -SLIDE : SLIDE;
                slideTicks = 12;
                effect.setId(4);
            } else {
                vx = 0;
                effect.setId(3);
            }
            return;
        }
        if (Input.isPressed(96) && ground) {
            // 1 and 3 jump up and to the left or right
            direction = Input.isPressed(32) ? 1 : 0;
            vy = -JUMP;
            vx = direction == 1 ? -WALK : WALK;
            return;
        }
        if (Input.isPressed(1)) {
            if (ground) {
                vy = -JUMP;
            } else if (!doubleJumped) {
                vy = -JUMP;
                doubleJumped = true;
            }
        }
        if ((keys & 4) != 0) {
            vx = -WALK;
            direction = 1;
        } else if ((keys & 8) != 0) {
            vx = WALK;
            direction = 0;
        } else if (ground) {
            vx = 0;
        }
        effect.setId(!ground ? 2 : vx != 0 ? 1 : 0);
    }

    public void move() {
        fall();
    }

    public void tick() {
        super.tick();
        globalCounter++;
    }

    /**
     * The nearest active actor of a class within range pixels in front of the player or
     * touching it.
     */
    private Actor nearest(Class type, int range) {
        Actor found = null;
        int best = Integer.MAX_VALUE;
        for (int i = GameCanvas.activeActorIdx; i >= 0; i = GameCanvas.actorNextIdx[i]) {
            Actor a = GameCanvas.actors[i];
            int dx = (a.x - x) >> 8;
            if (type.isInstance(a) && a.hasFlags(ACTIVE) && Math.abs((a.y - y) >> 8) < 32
                    && (touches(a) || (direction == 1 ? -dx : dx) >= 0 && Math.abs(dx) <= range) && Math.abs(dx) < best) {
                found = a;
                best = Math.abs(dx);
            }
        }
        return found;
    }

    /**
     * Hurts every monster within range pixels in front: power less its defence, at least 1,
     * doubled on a critical roll.
     */
    private void strike(int range, int power) {
        for (int i = GameCanvas.activeActorIdx; i >= 0; i = GameCanvas.actorNextIdx[i]) {
            Actor a = GameCanvas.actors[i];
            int dx = (a.x - x) >> 8;
            if (a instanceof Mob && a.hasFlags(ACTIVE) && Math.abs((a.y - y) >> 8) < 40
                    && (direction == 1 ? -dx : dx) >= -8 && Math.abs(dx) <= range) {
                int damage = Math.max(1, power - a.stats[5]);
                if (game.Hud.random(1, 100) <= stats[6]) {
                    damage *= 2;
                }
                ((Mob) a).hurt(damage, this);
            }
        }
    }

    /**
     * Skill n of the player's skills, for its mana: it strikes as far and as hard as its row of
     * SkillTable.table says.
     */
    private void useSkill(int n) {
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i].values[0] == 2 && n-- == 0) {
                short[] row = SkillTable.table[inventory[i].getTypeIndex()];
                if (stats[2] < row[3]) {
                    return;
                }
                stats[2] -= row[3];
                attackTicks = 8;
                setAnimation(7 + inventory[i].getTypeIndex() % 2, 0, true);
                strike(row[5], stats[4] + row[4]);
                return;
            }
        }
    }

    /**
     * Drinks the first potion of the parity given: odd ids restore health, even ones mana.
     */
    private void drink(int parity) {
        for (int i = 0; i < inventory.length; i++) {
            Gem item = inventory[i];
            if (item.values[0] == 1 && item.getId() <= 6 && item.getId() % 2 == parity && item.getCount() > 0) {
                equip(item);
                return;
            }
        }
    }

    public void hurt(int power, Actor by) {
        if (hurtTicks > 0 || dead) {
            return;
        }
        int damage = Math.max(1, power - stats[5]);
        stats[0] = (short) Math.max(0, stats[0] - damage);
        Overlay.addNumber(damage, x >> 8, (y >> 8) - 40, 1);
        hurtTicks = 20;
        freezeTicks = 8;
        vx = by.x < x ? WALK : -WALK;
        if (stats[0] == 0) {
            dead = true;
        }
    }

    /**
     * A frame of the stun after a hit: the push back slows down.
     */
    public void freezeStep() {
        vx = vx * 3 / 4;
        effect.setId(6);
    }

    public void resetScript() {
        scriptIndex = -1;
        scriptStep = 0;
        vx = 0;
        vy = 0;
    }

    public void setPosition(int x, int y) {
        this.x = x << 8;
        this.y = y << 8;
        vx = 0;
        vy = 0;
    }

    public void setFacing(int facing) {
        direction = facing < 0 ? 1 : 0;
    }

    public void setStateFlags(int bits) {
        flags |= bits;
    }

    public void showMessage(int type, String text, byte seconds) {
        Overlay.show(text, seconds * 20);
    }

    public boolean hasItem(int code) {
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i].getCode() == code && inventory[i].getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a usable item: its stat rises by its value, up to the maximum, and its count falls.
     */
    public void equip(Gem item) {
        short[] row = item.row();
        int stat = row[3];
        stats[stat] = (short) Math.min(stats[stat] + row[4], stats[stat + 1]);
        if (--item.values[2] <= 0) {
            remove(item);
        }
    }

    /**
     * Puts a piece of equipment on, with its stat bonus.
     */
    public void addItem(Gem item) {
        add(item);
        item.values[6] = 1;
        applyStat(level, false);
    }

    /**
     * Takes a piece of equipment off.
     */
    public void removeItem(Gem item) {
        item.values[6] = 0;
        applyStat(level, false);
    }

    /**
     * The worn equipment that takes gems, or null when there is none.
     */
    public Gem[] getGems() {
        int count = 0;
        Gem[] found = new Gem[inventory.length];
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i].values[6] != 0 && inventory[i].values[5] > 1) {
                found[count++] = inventory[i];
            }
        }
        if (count == 0) {
            return null;
        }
        Gem[] result = new Gem[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    /**
     * How many gems of the kind that item takes the player has.
     */
    public int countGemsFor(Gem item) {
        int count = 0;
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i].values[0] == 0 && inventory[i].getKind() == item.getKind()) {
                count += inventory[i].getCount();
            }
        }
        return count;
    }

    public void buyItem(Gem item) {
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i].getCode() == item.getCode() && !inventory[i].isEquipment()) {
                inventory[i].values[2]++;
                return;
            }
        }
        add(Gem.create(item.values[0], item.getId()));
    }

    public void sellItem(Gem item) {
        if (item.getCount() <= 0) {
            return;
        }
        gold += item.getPrice();
        if (--item.values[2] <= 0) {
            remove(item);
        }
    }

    /**
     * Tells the quests what happened. Inlaying a piece of equipment, whether it took or not, uses
     * up a gem of its kind.
     */
    public void sendEvent(int code, int value) {
        for (int i = 0; i < inventory.length; i++) {
            Gem gem = inventory[i];
            if (code >> 12 == 1 && gem.values[0] == 0 && gem.getCount() > 0 && gem.getKind() == Gem.get(1, code & 0xfff).getKind()) {
                if (--gem.values[2] <= 0) {
                    remove(gem);
                }
                break;
            }
        }
        Quest.onEvent(code, value);
    }

    void add(Gem item) {
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i] == item) {
                return;
            }
        }
        Gem[] grown = new Gem[inventory.length + 1];
        System.arraycopy(inventory, 0, grown, 0, inventory.length);
        grown[inventory.length] = item;
        inventory = grown;
    }

    void remove(Gem item) {
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i] == item) {
                Gem[] shrunk = new Gem[inventory.length - 1];
                System.arraycopy(inventory, 0, shrunk, 0, i);
                System.arraycopy(inventory, i + 1, shrunk, i, shrunk.length - i);
                inventory = shrunk;
                return;
            }
        }
    }
}
