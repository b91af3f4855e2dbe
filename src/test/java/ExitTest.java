import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

/** Jobs 8 and 1: Exit asks first, then the loop ends and the MIDlet is destroyed */
@RunWith(Emulator.class)
public class ExitTest {

    @Test
    public void exitWithConfirmation() throws Exception {
        Flow.freshInstall();
        // Sound off at the question: nothing plays.
        Flow.toTitle(false);
        assertEquals(0, GameState.volume);
        assertEquals(-1, GameState.currentMusic);
        Play.keys(Play.UP, 53);
        assertEquals(5, GameState.menuPage);
        // 13 answers no: back on the Exit row.
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.menuPage);
        assertEquals(4, GameState.menuIndex);
        Play.keys(53);
        assertEquals(5, GameState.menuPage);
        Flow.send(53);
        long end = System.currentTimeMillis() + 5000;
        while (MIDletBridge.getCurrentMIDlet() == Play.midlet && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertNotSame(Play.midlet, MIDletBridge.getCurrentMIDlet());
        // The canvas is hidden after the MIDlet ended: it stays ended.
        Thread.sleep(500);
        assertEquals(MidletHolder.STATE_EXIT, MidletHolder.state);
        int tick = Display.tick;
        Thread.sleep(300);
        assertEquals(tick, Display.tick);
    }
}
