package unnamed;

import game.GameCanvas;
import game.Overlay;

/**
 * A monster: it walks to and fro on its ground within the bounds of its record, hurts the player
 * on touch, and at no health gives its experience and gold and leaves the level for good.
 */
public class Mob extends Actor {

    /**
     * The ends of its walk, from the bounds of its record.
     */
    private int left;
    private int right;

    public boolean activate(int slot, int actorId, boolean force) {
        super.activate(slot, actorId, force);
        left = GameData.actorData[GameData.actorOffsets[actorId] + 10];
        right = GameData.actorData[GameData.actorOffsets[actorId] + 12];
        return true;
    }

    public void think() {
        if (!hasFlags(ACTIVE)) {
            return;
        }
        patrol();
        Player player = GameCanvas.player;
        if (touches(player)) {
            player.hurt(stats[4], this);
        }
    }

    void patrol() {
        int speed = GameData.kinds[kind][9] << 7;
        // turn at the ends of the walk
        if (x >> 8 <= left) {
            direction = 0;
        } else if (x >> 8 >= right) {
            direction = 1;
        }
        vx = direction == 1 ? -speed : speed;
    }

    public void move() {
        if (hasFlags(ACTIVE) && !fall()) {
            direction = 1 - direction;
        }
    }

    /**
     * Takes damage from the player's attack or skill.
     */
    public void hurt(int damage, Actor by) {
        if (!hasFlags(ACTIVE)) {
            return;
        }
        stats[0] -= damage;
        hurtTicks = 8;
        Overlay.addNumber(damage, x >> 8, (y >> 8) - GameData.kinds[kind][8], 0);
        if (stats[0] <= 0) {
            die();
        }
    }

    void die() {
        short[] row = GameData.kinds[kind];
        Player player = GameCanvas.player;
        player.gold += row[6];
        player.showMessage(0, "经验+" + row[5] + " 记忆之石+" + row[6], (byte) 1);
        player.addExperience(row[5]);
        flags |= GONE;
        setActive(false);
        setData(actorId, (short) 2, flags);
    }
}
