import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 4: Play > New over an unreadable save (popup 15), the opening story (mode 8), the room */
@RunWith(Emulator.class)
public class NewGameTest {

    @Test
    public void newGameOverASaveThroughTheStoryToTheRoom() throws Exception {
        Flow.freshInstall();
        Strings.writeRecord(RoomScene.GAME_RECORD, new byte[] {1});
        Flow.toTitle(true);
        assertEquals(1, GameState.hasSave);
        // With a save the Play page starts on Continue; this one cannot be read (popup 66).
        Play.keys(53);
        assertEquals(1, GameState.menuIndex);
        Play.keys(53);
        assertEquals(66, GameState.popup);
        Play.keys(53);
        assertEquals(0, GameState.popup);
        assertEquals(1, GameState.mode);
        Play.keys(Play.UP, 53);
        assertEquals(15, GameState.popup);
        // Back keeps the save and the title menu.
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.popup);
        assertEquals(1, GameState.mode);
        GameState.money = 7777;
        Play.keys(53);
        assertEquals(15, GameState.popup);
        Play.keys(53);
        assertEquals(0, GameState.popup);
        assertEquals(8, GameState.mode);
        assertEquals(500, GameState.money);
        assertEquals(1, GameState.dayCount);
        assertEquals(958, GameState.currentMusic);

        // The story scrolls up a pixel a frame; 13 skips the rest.
        Play.frames(3);
        int scroll = GameState.creditsScroll;
        Play.frames(3);
        assertTrue(GameState.creditsScroll < scroll);
        Play.keys(Play.RIGHT_SOFT);
        assertTrue(Flow.until("mode", 2));
        assertEquals(1, GameState.welcomeState);
        assertEquals(-1, GameState.currentMusic);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), GameState.startDate[0]);
        assertEquals(now.get(Calendar.MONTH), GameState.startDate[1]);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), GameState.startDate[2]);
        for (int i = 0; i < 6; i++) {
            assertTrue(GameState.stats[i] >= 49);
        }
        // Job 25: without the JAD's cheat, key 1 in the room adds no money.
        Play.keys(53, 53, 53, 53, 53, 53, 53);
        assertEquals(0, GameState.welcomeState);
        Play.keys(49);
        assertEquals(500, GameState.money);
    }
}
