package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Hud;

/**
 * The level's tile map: which tiles are solid, and the picture of the part the camera shows,
 * drawn into a buffer that update() renews when the camera moves or a repaint is asked for.
 */
public class TileMap {

    public static TileMap current;
    public static boolean needsRepaint;
    private static Image tileImage;
    private static Image sceneImage;

    public int width;
    public int height;
    private int columns;
    private int rows;
    public int tileSize;
    private byte[] tiles;
    private Image buffer;
    private int bufferX = -1;
    private int bufferY = -1;

    public TileMap(MapLoader loader) {
        columns = loader.columns;
        rows = loader.rows;
        tileSize = loader.tileSize;
        tiles = loader.tiles;
        width = columns * tileSize;
        height = rows * tileSize;
        current = this;
        needsRepaint = true;
    }

    public static void init() {
        tileImage = Hud.loadImage("tile");
    }

    /**
     * Loads the backdrop of the level, drawn behind the tiles.
     */
    public static void loadScenes(int level) {
        sceneImage = Hud.loadImage("scene" + level);
    }

    /**
     * Whether the tile at pixel x, y is solid. Outside the map, the sides and the bottom are
     * solid and the sky is not.
     */
    public boolean isSolid(int x, int y) {
        if (y < 0) {
            return false;
        }
        if (x < 0 || x >= width || y >= height) {
            return true;
        }
        return tiles[(y / tileSize) * columns + x / tileSize] != 0;
    }

    public void update(int x, int y, boolean redraw) {
        if (buffer == null) {
            buffer = Image.createImage(Screen.viewWidth, Screen.viewHeight);
            redraw = true;
        }
        if (!redraw && !needsRepaint && x == bufferX && y == bufferY) {
            return;
        }
        Graphics g = buffer.getGraphics();
        g.setColor(0x203040);
        g.fillRect(0, 0, Screen.viewWidth, Screen.viewHeight);
        if (sceneImage != null) {
            // the backdrop scrolls at half the speed of the tiles
            g.drawImage(sceneImage, -(x / 2) % sceneImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(sceneImage, -(x / 2) % sceneImage.getWidth() + sceneImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        }
        int firstColumn = Math.max(0, x / tileSize);
        int lastColumn = Math.min(columns - 1, (x + Screen.viewWidth) / tileSize);
        int firstRow = Math.max(0, y / tileSize);
        int lastRow = Math.min(rows - 1, (y + Screen.viewHeight) / tileSize);
        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = firstColumn; c <= lastColumn; c++) {
                if (tiles[r * columns + c] != 0 && tileImage != null) {
                    g.drawImage(tileImage, c * tileSize - x, r * tileSize - y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        bufferX = x;
        bufferY = y;
        needsRepaint = false;
    }

    public void draw(Graphics g, int x, int y) {
        if (buffer == null || x != bufferX || y != bufferY) {
            update(x, y, true);
        }
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Drops the buffer; with releaseImages the tile and backdrop images go too.
     */
    public void release(boolean releaseImages) {
        buffer = null;
        if (releaseImages) {
            sceneImage = null;
        }
    }
}
