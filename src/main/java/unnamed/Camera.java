package unnamed;

/**
 * The view onto the level: x and y are its top left corner in pixels, bounds the rectangle {x1,
 * y1, x2, y2} it shows. focusCamera() of an actor sets targetX and targetY, the point the camera
 * centres on, and follow() moves there.
 */
public final class Camera {

    public static int x;
    public static int y;
    public static short[] bounds = new short[4];
    public static Actor target;
    public static int targetX;
    public static int targetY;
    /**
     * While locked, follow() leaves the camera where it is.
     */
    public static boolean locked;

    /**
     * Moves towards the target point: smoothly a quarter of the way each call, or at once.
     */
    public static void follow(boolean smooth) {
        if (locked) {
            return;
        }
        int cx = x + Screen.viewWidth / 2;
        int cy = y + Screen.viewHeight / 2;
        if (smooth) {
            cx += (targetX - cx) / 4;
            cy += (targetY - cy) / 4;
        } else {
            cx = targetX;
            cy = targetY;
        }
        place(cx, cy);
    }

    /**
     * Centres the camera on a point and makes it the target.
     */
    public static void moveTo(int cx, int cy) {
        targetX = cx;
        targetY = cy;
        place(cx, cy);
    }

    private static void place(int cx, int cy) {
        // The view stays inside the map.
        TileMap map = TileMap.current;
        x = Math.max(0, Math.min(map.width - Screen.viewWidth, cx - Screen.viewWidth / 2));
        y = Math.max(0, Math.min(map.height - Screen.viewHeight, cy - Screen.viewHeight / 2));
        bounds[0] = (short) x;
        bounds[1] = (short) y;
        bounds[2] = (short) (x + Screen.viewWidth - 1);
        bounds[3] = (short) (y + Screen.viewHeight - 1);
    }
}
