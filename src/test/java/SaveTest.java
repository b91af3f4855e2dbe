/*
 * Checks two saved records. The settings record is written before the MIDlet starts, and its bytes
 * 1 and 0 come back as the speed setting and the volume. The room then writes the game record by
 * itself while it runs; the test waits for that record, reads its first ints, and loads it back
 * through GameActions.loadProgress.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 23: the settings record read at the start, and the room's autosave */
@RunWith(Emulator.class)
public class SaveTest {

    @Test
    public void settingsReadAtStartAndRoomSavesItself() throws Exception {
        Flow.freshInstall();
        Strings.writeRecord(RoomScene.SETTINGS_RECORD, new byte[] {1, 0});
        // Set to 2 so that the 1 asserted below can only have come from the record.
        GameState.speedSetting = 2;
        Play.start();
        assertEquals(1, GameState.speedSetting);
        assertEquals(0, GameState.volume);
        assertEquals(0, GameState.hasSave);
        Play.keys(Play.RIGHT, Play.RIGHT, Play.RIGHT, 53, 53);
        Flow.toRoom();
        assertEquals(2, GameState.mode);
        // Every third second of play the room saves the game; Continue reads it back.
        GameState.money = 4321;
        // Polls every 50 ms for up to 5 seconds, since the autosave comes from the running game
        // and not from this test.
        long end = System.currentTimeMillis() + 5000;
        byte[] save;
        while ((save = Strings.readRecord(RoomScene.GAME_RECORD)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotNull("autosave", save);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(save));
        // The record starts with 4-byte big-endian ints: the slot count, then the step-flag count,
        // then the money at bytes 8 to 11.
        assertEquals(GameState.slotCount, in.readInt());
        assertEquals(GameState.stepDone.length, in.readInt());
        assertEquals(4321, in.readInt());
        // Zeroed first so that 4321 afterwards can only come from the record.
        GameState.money = 0;
        assertTrue(GameActions.loadProgress(save));
        assertEquals(4321, GameState.money);
    }
}
