package unnamed;

/**
 * The keys as bits. keyState holds the keys that are down; the frame loop calls update() once a
 * frame, and isPressed() and wasReleased() then answer for the keys that went down or up since
 * the frame before.
 */
public final class Input {

    public static int keyState;
    private static int held;
    private static int down;
    private static int up;
    private static int pressed;
    private static int released;

    public static int toMask(int keyCode) {
        switch (keyCode) {
            case -1:
            case '2':
                return 1;
            case -2:
            case '8':
                return 2;
            case -3:
            case '4':
                return 4;
            case -4:
            case '6':
                return 8;
            case '0':
                return 16;
            case '1':
                return 32;
            case '3':
                return 64;
            case '7':
                return 128;
            case '9':
                return 256;
            case '*':
                return 1024;
            case '#':
                return 2048;
            case -6:
                return 4096;
            case -7:
                return 8192;
            case -5:
            case '5':
                return 16384;
            default:
                return 0;
        }
    }

    /**
     * Takes the new set of held keys from a key event. A key that goes down and up before the
     * next frame still counts as pressed and released in it.
     */
    public static synchronized void setState(int state) {
        down |= state & ~held;
        up |= held & ~state;
        held = state;
    }

    public static synchronized void update() {
        // Bits that code put into keyState count as pressed, as if a key had gone down.
        pressed = down | (keyState & ~held);
        released = up;
        held = keyState;
        down = 0;
        up = 0;
    }

    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    public static boolean wasReleased(int mask) {
        return (released & mask) != 0;
    }

    public static boolean anyReleased() {
        return released != 0;
    }

    public static boolean anyKeyPressed() {
        return pressed != 0;
    }

    public static synchronized void clear() {
        keyState = 0;
        held = 0;
        down = 0;
        up = 0;
        pressed = 0;
        released = 0;
    }
}
