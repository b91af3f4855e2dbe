import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 6: options speed (frame time 125/100/75 ms) and sound, each saved at once */
@RunWith(Emulator.class)
public class OptionsTest {

    /** Mean time of the next n frames in ms */
    static double frameTime(int n) throws Exception {
        Play.frames(1);
        long start = System.nanoTime();
        Play.frames(n);
        return (System.nanoTime() - start) / 1e6 / n;
    }

    @Test
    public void speedAndSoundSavedAtOnce() throws Exception {
        Flow.freshInstall();
        Flow.toTitle(true);
        Play.keys(Play.DOWN, 53);
        assertEquals(2, GameState.menuPage);

        // Speed cycles 2, 0, 1, 2; the settings record follows each press.
        Play.keys(53);
        assertEquals(0, GameState.speedSetting);
        assertArrayEquals(new byte[] {0, 3}, Strings.readRecord(RoomScene.SETTINGS_RECORD));
        double slow = frameTime(12);
        assertTrue("speed 0: " + slow, slow >= 115);
        Play.keys(53);
        assertArrayEquals(new byte[] {1, 3}, Strings.readRecord(RoomScene.SETTINGS_RECORD));
        Play.keys(53);
        assertArrayEquals(new byte[] {2, 3}, Strings.readRecord(RoomScene.SETTINGS_RECORD));
        double fast = frameTime(12);
        assertTrue("speed 2: " + fast, fast >= 70 && fast < slow - 25);

        // Sound off stops the music; on plays sound 964.
        Play.keys(Play.DOWN, 53);
        assertEquals(0, GameState.volume);
        assertEquals(-1, GameState.currentMusic);
        assertArrayEquals(new byte[] {2, 0}, Strings.readRecord(RoomScene.SETTINGS_RECORD));
        Play.keys(53);
        assertEquals(3, GameState.volume);
        assertEquals(964, GameState.currentMusic);
        assertArrayEquals(new byte[] {2, 3}, Strings.readRecord(RoomScene.SETTINGS_RECORD));
        // Back on the title menu the cursor is on Options again, and the title music plays.
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.menuPage);
        assertEquals(1, GameState.menuIndex);
        assertEquals(957, GameState.currentMusic);
    }
}
