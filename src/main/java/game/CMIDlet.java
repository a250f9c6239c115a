package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It creates the one GameCanvas and shows it.
 */
public final class CMIDlet extends MIDlet {

    public static CMIDlet instance;
    private GameCanvas canvas;

    public CMIDlet() {
        instance = this;
    }

    protected void startApp() {
        // startApp() runs again after a pause, and the canvas is kept.
        if (canvas == null) {
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    /**
     * GameCanvas.run() calls this once the frame loop has stopped.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
