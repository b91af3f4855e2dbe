import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 7: the pause menu of the room: resume, continue (save), options, help, quit to title */
@RunWith(Emulator.class)
public class PauseMenuTest {

    @Test
    public void pauseMenuEntries() throws Exception {
        Flow.freshInstall();
        Flow.toTitle(true);
        Flow.toRoom();
        // 13 opens it on its first entry and closes it again.
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(1, GameState.paused);
        assertEquals(0, GameState.pauseIndex);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.paused);
        // Resume.
        Play.keys(Play.RIGHT_SOFT, 53);
        assertEquals(0, GameState.paused);
        assertEquals(2, GameState.mode);

        // Continue saves the game at once and plays on.
        GameState.money = 2468;
        Play.keys(Play.RIGHT_SOFT, Play.DOWN);
        Flow.freshInstall();
        Flow.send(53);
        assertEquals(0, GameState.paused);
        byte[] save = Strings.readRecord(RoomScene.GAME_RECORD);
        assertNotNull(save);
        GameState.money = 0;
        assertTrue(GameActions.loadProgress(save));
        assertEquals(2468, GameState.money);

        // Options: speed and sound on a page of two entries; 13 goes back to the options entry.
        Play.keys(Play.RIGHT_SOFT, Play.DOWN, Play.DOWN, 53);
        assertEquals(6, GameState.pausePage);
        assertEquals(0, GameState.pauseIndex);
        Play.keys(Play.UP);
        assertEquals(1, GameState.pauseIndex);
        Play.keys(53);
        assertEquals(0, GameState.volume);
        assertArrayEquals(new byte[] {2, 0}, Strings.readRecord(RoomScene.SETTINGS_RECORD));
        Play.keys(Play.DOWN, 53);
        assertEquals(0, GameState.speedSetting);
        assertArrayEquals(new byte[] {0, 0}, Strings.readRecord(RoomScene.SETTINGS_RECORD));
        Play.keys(53, 53);
        assertEquals(2, GameState.speedSetting);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.pausePage);
        assertEquals(2, GameState.pauseIndex);
        assertEquals(1, GameState.paused);

        // Help opens over the pause menu; 13 closes the help only.
        Play.keys(Play.DOWN, 53);
        assertEquals(1, GameState.helpVisible);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.helpVisible);
        assertEquals(1, GameState.paused);

        // Quit asks first: 13 stays, select goes to the title menu, which finds the save.
        Play.keys(Play.DOWN, 53);
        assertEquals(1, MenuScene.messageState);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, MenuScene.messageState);
        assertEquals(2, GameState.mode);
        Play.keys(53, 53);
        assertEquals(1, GameState.mode);
        assertEquals(0, GameState.menuPage);
        assertEquals(1, GameState.hasSave);
    }
}
