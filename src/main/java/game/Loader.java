package game;

/**
 * Runs the steps of a level load beside the frame loop, which draws the bar meanwhile.
 */
final class Loader extends Thread {

    public void run() {
        while (GameCanvas.getLoadStep() < 100) {
            GameCanvas.loadNextStep();
            Thread.yield();
        }
    }
}
