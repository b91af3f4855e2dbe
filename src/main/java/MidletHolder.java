/*
 * Entry point of the MIDlet. The constructor loads the resource index, initializes game state, the
 * image cache and the shared fonts, and reads the application properties. startApp then creates
 * and shows the SoundFlags canvas and runs it. A small static state machine coordinates the
 * platform lifecycle calls, so the canvas is built only once and pausing and resuming switch
 * between two states.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MidletHolder extends MIDlet {

    /** The canvas this midlet displays */
    private SoundFlags canvas;

    /** Running state of the midlet */
    static final int STATE_EXEC = 0;
    static final int STATE_RUNNING = 1;
    static final int STATE_PAUSED = 2;
    static final int STATE_EXIT = 3;

    /** The midlet state */
    static int state = STATE_EXEC;
    static String version;
    static MidletHolder instance;
    private Display display;

    /** Midlet constructor */
    public MidletHolder() {
        instance = this;
        // Must run first, since the later init calls and fonts may read resources through the
        // index it loads.
        Strings.load("/res.dat");
        GameState.init();
        Packed.init();
        Fonts.blackFont = new Font(920, 921, 0, 0, 0);
        Fonts.redFont = new Font(920, 921, 255, 0, 0);
        Fonts.whiteFont = new Font(920, 921, 255, 255, 255);
        Fonts.secondaryFont = new Font(922, 923, 0, 0, 0);
        Fonts.currentFont = Fonts.blackFont;
        Fonts.font924 = new Font(-924, 925, 0, 0, 0);
        Fonts.font926 = new Font(-926, 927, 0, 0, 0);
        Fonts.font928 = new Font(-928, 929, 0, 0, 0);
        Fonts.font930 = new Font(-930, 931, 0, 0, 0);
        Fonts.font932 = new Font(-932, 933, 0, 0, 0);
        Fonts.font934 = new Font(-934, 935, 0, 0, 0);
        Fonts.font934.spacing = 0;
        // Display is javax.microedition.lcdui.Display in this file; Engine is the game's Display.
        Engine.initFonts();
        version = getAppProperty("MIDlet-Version");
        if (version == null) {
            version = "1.0.0";
        }

        // Only the presence of the property matters; any value turns the flag on.
        GameState.cheat = getAppProperty("cheat") != null;
        GameState.gmgUrl = getAppProperty("gmg_url");
        GameState.linkUrl = GameState.extraMenu = GameState.gmgUrl;
    }

    /** Startup midlet */
    public void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
        }

        if (state == STATE_EXEC) {
            Strings.loadCount++;
            canvas = new SoundFlags();
            SoundFlags.display = display;
            state = STATE_RUNNING;
            display.setCurrent(canvas);
            // run is called directly on the thread that called startApp.
            canvas.run();
        } else {
            if (state == STATE_PAUSED) {
                state = STATE_RUNNING;
            }
            // Re-show and restart the canvas only when something else has taken over the display.
            if (display.getCurrent() != canvas) {
                display.setCurrent(canvas);
                canvas.run();
            }
        }
    }

    /** Pause midlet */
    public void pauseApp() {
        // Only a running midlet can be paused, so repeated pause calls do nothing.
        if (state == STATE_RUNNING) {
            state = STATE_PAUSED;
            GameScreen.setPaused(true);
        }
    }

    /** Destroy midlet */
    public void destroyApp(boolean unconditional) {
        // Music stops before the display is cleared and the platform is told the midlet is gone.
        MusicPlayer.stopAll();
        state = STATE_EXIT;
        Display.getDisplay(this).setCurrent(null);
        this.notifyDestroyed();
    }
}
