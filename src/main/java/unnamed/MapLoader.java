package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads the tile maps. /bin/<prefix><level>.bin holds the columns, the rows, the tile size and a
 * byte per tile, row by row (0 air, 1 solid). Maps read once are kept in cache until the
 * animations are released.
 */
public final class MapLoader {

    private static MapLoader instance;
    public static Hashtable cache;

    public int columns;
    public int rows;
    public int tileSize;
    public byte[] tiles;

    public static MapLoader getInstance() {
        if (instance == null) {
            instance = new MapLoader();
        }
        return instance;
    }

    public void load(int level, String prefix) {
        if (cache == null) {
            cache = new Hashtable();
        }
        String key = prefix + level;
        short[] size = (short[]) cache.get(key + "size");
        tiles = (byte[]) cache.get(key);
        if (tiles == null) {
            try {
                DataInputStream in = GameData.open(key);
                size = new short[]{in.readShort(), in.readShort(), in.readShort()};
                tiles = new byte[size[0] * size[1]];
                in.readFully(tiles);
                in.close();
                cache.put(key, tiles);
                cache.put(key + "size", size);
            } catch (IOException e) {
                System.out.println("MapLoader.load() " + key + " " + e.getMessage());
                return;
            }
        }
        columns = size[0];
        rows = size[1];
        tileSize = size[2];
    }

    public String toString() {
        return columns + "x" + rows;
    }
}
