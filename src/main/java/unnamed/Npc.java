package unnamed;

import game.GameCanvas;

/**
 * A person of the level. It stands where its record puts it, turned to the player, and word 1
 * of its record is the script that talking to it starts.
 */
public class Npc extends Actor {

    /**
     * While set, the people of the level do not move.
     */
    public static boolean frozen;

    public void think() {
        direction = GameCanvas.player.x < x ? 1 : 0;
    }

    public void move() {
        fall();
    }

    public int script() {
        return GameData.actorData[GameData.actorOffsets[actorId] + 1];
    }
}
