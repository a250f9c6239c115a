package game;

import unnamed.Platform;

/**
 * Makes the Platform of the handset the game runs on.
 */
final class Factory {

    static Platform create() {
        return new Platform(System.getProperty("microedition.platform"));
    }
}
