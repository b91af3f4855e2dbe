import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1 and 2: the MIDlet starts its canvas loop on the splash; logos, sound question, title */
@RunWith(Emulator.class)
public class StartTest {

    @Test
    public void logosThenSoundQuestionThenTitleMenu() throws Exception {
        Flow.freshInstall();
        GameState.speedSetting = 2;
        Play.start();
        // The loop paints frames on the splash.
        int tick = Display.tick;
        Play.frames(3);
        assertTrue(Display.tick > tick);
        assertEquals(0, GameState.mode);
        assertEquals(0, GameState.logoIndex);
        // A key ends each of the three logos; the fourth screen asks about the sound.
        Play.keys(Play.RIGHT, Play.RIGHT, Play.RIGHT);
        assertEquals(3, GameState.logoIndex);
        // A key other than the answers leaves the question up.
        Play.keys(Play.RIGHT);
        assertEquals(3, GameState.logoIndex);
        // 5: sound on, the title music loops.
        Play.keys(53);
        assertEquals(4, GameState.logoIndex);
        assertEquals(3, GameState.volume);
        assertEquals(957, GameState.currentMusic);
        assertTrue(GameState.musicLooping);
        assertEquals(0, GameState.mode);
        // The title picture; any key opens the title menu.
        Play.keys(Play.DOWN);
        assertEquals(1, GameState.mode);
        assertEquals(0, GameState.menuPage);
        assertEquals(4, GameState.menuLast);
    }
}
