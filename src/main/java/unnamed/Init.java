/*
 * Reads /bin/items.bin in one fixed order: three tables of names, descriptions and short rows
 * handed to Gem.setTable, then the skill rows, the gem chances and the shop stock; a read error
 * prints a message and stops there.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import game.Gem;
import game.ItemBag;

/**
 * Loads the tables of the gems, the items and the skills, and the shop's stock, from
 * /bin/items.bin.
 */
public final class Init {

    public Init() {
        try {
            DataInputStream in = GameData.open("items");
            // Each of the three tables starts with its row count, and each row's name, description
            // and shorts are read together.
            for (int kind = 0; kind < 3; kind++) {
                int count = in.readShort();
                String[] names = new String[count];
                String[] descriptions = new String[count];
                short[][] rows = new short[count][];
                for (int i = 0; i < count; i++) {
                    names[i] = in.readUTF();
                    descriptions[i] = in.readUTF();
                    rows[i] = GameData.readShorts(in);
                }
                Gem.setTable(kind, names, descriptions, rows);
            }
            // The skill table is assigned before its rows are read, so a failed read leaves it
            // partly filled.
            SkillTable.table = new short[in.readShort()][];
            for (int i = 0; i < SkillTable.table.length; i++) {
                SkillTable.table[i] = GameData.readShorts(in);
            }
            Gem.setChances(GameData.readShorts(in));
            ItemBag.stock = GameData.readShorts(in);
            in.close();
        } catch (IOException e) {
            System.out.println("Init() " + e.getMessage());
        }
    }
}
