/*
 * Static debug helpers: assertTrue throws IllegalStateException on a false condition, and
 * onActivated raises a shared counter, printing it only while debug is set.
 */
package game;

/**
 * Debug checks and the count of active actors.
 */
public final class Check {

    public static boolean debug = false;
    public static int activeCount = 0;

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void onActivated() {
        // Counted even with debug off, so the logged total stays right if logging is turned on
        // later.
        activeCount++;
        if (debug) {
            log(" ++ _active_actors_count " + activeCount);
        }
    }
}
