import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 22: pauseApp, hideNotify and a long frame gap pause the game and its sound; 5 resumes */
@RunWith(Emulator.class)
public class PauseTest {

    @BeforeClass
    public static void title() throws Exception {
        Flow.freshInstall();
        Flow.toTitle(true);
    }

    /** The clip MusicPlayer plays, null when none */
    static Object playing() throws Exception {
        return Emulator.field(MusicPlayer.class, "playing").get(null);
    }

    /** The game is paused: no sound, no frames; only 5 resumes it, and the title music */
    static void pausedUntil5() throws Exception {
        assertTrue(GameCanvas.paused);
        // setPaused stops the sound right after it sets the flag.
        long end = System.currentTimeMillis() + 1000;
        while (playing() != null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertNull(playing());
        int tick = Display.tick;
        Thread.sleep(300);
        assertEquals(tick, Display.tick);
        Flow.send(Play.RIGHT);
        Flow.send(53 + 1);
        assertTrue(GameCanvas.paused);
        Flow.send(53);
        assertFalse(GameCanvas.paused);
        Play.frames(2);
        assertEquals(957, GameState.currentMusic);
        assertNotNull(playing());
        assertEquals(1, GameState.mode);
    }

    @Test
    public void pauseApp() throws Exception {
        assertNotNull(playing());
        ((MidletHolder) Play.midlet).pauseApp();
        assertEquals(MidletHolder.STATE_PAUSED, MidletHolder.state);
        ((MidletHolder) Play.midlet).startApp();
        assertEquals(MidletHolder.STATE_RUNNING, MidletHolder.state);
        pausedUntil5();
    }

    @Test
    public void hideNotify() throws Exception {
        Play.canvas.hideNotify();
        assertEquals(MidletHolder.STATE_PAUSED, MidletHolder.state);
        Play.canvas.showNotify();
        assertEquals(MidletHolder.STATE_RUNNING, MidletHolder.state);
        pausedUntil5();
    }

    @Test
    public void longFrameGap() throws Exception {
        // The display is held up for 2.5 s, as when the phone stops the game without a word.
        javax.microedition.lcdui.Display.getDisplay(Play.midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                }
            }
        });
        Emulator.settle(Play.midlet);
        long end = System.currentTimeMillis() + 1000;
        while (!GameCanvas.paused && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        pausedUntil5();
    }
}
