/*
 * Drives the running game as its host does: Emulator.start runs the MIDlet, whose canvas loop
 * paints the frames; keys go through the display's event queue, between two frames, as pressed
 * then released, and the test waits for the frames that follow.
 */
import javax.microedition.midlet.MIDlet;

final class Play {

    /** Device key codes: the soft keys, fire and the arrows */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static MIDlet midlet;
    static GameCanvas canvas;

    /** Starts the MIDlet and waits for its first frames */
    static void start() throws Exception {
        midlet = Emulator.start(MidletHolder.class);
        canvas = (GameCanvas) javax.microedition.lcdui.Display.getDisplay(midlet).getCurrent();
        frames(2);
    }

    /** Waits until the game has painted n more frames */
    static void frames(int n) throws InterruptedException {
        int end = Display.tick + n;
        long limit = System.currentTimeMillis() + 20000;
        while (Display.tick < end && System.currentTimeMillis() < limit) {
            Thread.sleep(5);
        }
    }

    /** Presses and releases each device key in turn, two frames apart */
    static void keys(final int... codes) throws Exception {
        for (final int code : codes) {
            javax.microedition.lcdui.Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    canvas.keyPressed(code);
                    canvas.keyReleased(code);
                }
            });
            frames(2);
        }
    }
}
