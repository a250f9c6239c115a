package unnamed;

import game.GameCanvas;

/**
 * The enemy: it goes after the player when near and strikes at close range.
 */
public class Enemy extends Mob {

    /**
     * At 1 the enemies of a level the player enters are placed next to the player.
     */
    public static int difficulty;
    private int cooldown;

    public void think() {
        if (!hasFlags(ACTIVE)) {
            return;
        }
        Player player = GameCanvas.player;
        int dx = (player.x - x) >> 8;
        if (Math.abs(dx) < 160) {
            direction = dx < 0 ? 1 : 0;
            int speed = GameData.kinds[kind][9] << 7;
            vx = Math.abs(dx) < 16 ? 0 : direction == 1 ? -speed : speed;
            if (cooldown > 0) {
                cooldown--;
            } else if (Math.abs(dx) < 32 && Math.abs((player.y - y) >> 8) < 32) {
                setAnimation(1, 0, true);
                player.hurt(stats[4] * 2, this);
                cooldown = 30;
            }
        } else {
            patrol();
        }
        if (touches(player)) {
            player.hurt(stats[4], this);
        }
    }
}
