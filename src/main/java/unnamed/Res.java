package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The rules of a new game, from /bin/res.bin. Row 0: the player's health, mana, attack,
 * defence, critical chance and needed experience at level 1, then the rise per level of health,
 * mana, attack, defence and needed experience. Row 1: gold, level, skill points, first skill, 0,
 * second skill. Row 2: kind, id and count of each item the player starts with.
 */
public final class Res {

    public static short[][] table;

    public static void init() {
        try {
            DataInputStream in = GameData.open("res");
            table = new short[in.readShort()][];
            for (int i = 0; i < table.length; i++) {
                table[i] = GameData.readShorts(in);
            }
            in.close();
        } catch (IOException e) {
            System.out.println("Res.init() " + e.getMessage());
        }
    }
}
