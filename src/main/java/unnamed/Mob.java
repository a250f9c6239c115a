package unnamed;

import game.GameCanvas;
import game.Overlay;

/**
 * A monster: it walks to and fro on its ground within the bounds of its record, hurts the player
 * on touch, and at no health gives its experience and gold and leaves the level for good.
 */
public class Mob extends Actor {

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
        int o = GameData.actorOffsets[actorId];
        int speed = GameData.kinds[kind][9] << 7;
        // turn at the ends of the bounds
        if (x >> 8 <= GameData.actorData[o + 10]) {
            direction = 0;
        } else if (x >> 8 >= GameData.actorData[o + 12]) {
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
