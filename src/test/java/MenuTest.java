import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 3 and 7: the title menu's rows, the Play page with no save, the help and about pages */
@RunWith(Emulator.class)
public class MenuTest {

    @Test
    public void titleRowsPlayPageHelpAndAbout() throws Exception {
        Flow.freshInstall();
        Flow.toTitle(true);
        // Up from Play wraps to Exit, the last of five rows (no link entry).
        Play.keys(Play.UP);
        assertEquals(4, GameState.menuIndex);
        Play.keys(Play.DOWN, Play.DOWN);
        assertEquals(1, GameState.menuIndex);
        // Options opens its page; back returns to its row.
        Play.keys(53);
        assertEquals(2, GameState.menuPage);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.menuPage);
        assertEquals(1, GameState.menuIndex);

        // Play: with no save the cursor starts on New; Continue opens popup 7, which only select
        // closes.
        Play.keys(Play.UP, 53);
        assertEquals(1, GameState.menuPage);
        assertEquals(0, GameState.menuIndex);
        Play.keys(Play.DOWN, 53);
        assertEquals(7, GameState.popup);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(7, GameState.popup);
        Play.keys(53);
        assertEquals(0, GameState.popup);
        assertEquals(1, GameState.mode);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.menuPage);

        // Help: text 888 in pages that left and right turn, wrapping at both ends.
        Play.keys(Play.DOWN, Play.DOWN, 53);
        assertEquals(1, GameState.helpVisible);
        assertEquals(Strings.getString(888), Menu.scrollText);
        MenuScene.pageCount = 3; // the placeholder text fills one page
        Play.keys(Play.RIGHT);
        assertEquals(1, MenuScene.pageIndex);
        Play.keys(Play.LEFT, Play.LEFT);
        assertEquals(2, MenuScene.pageIndex);
        Play.keys(Play.RIGHT);
        assertEquals(0, MenuScene.pageIndex);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.helpVisible);
        assertEquals(1, GameState.mode);

        // About: texts 875 and 876 around the version, from page 0; select closes it.
        Play.keys(Play.DOWN, 53);
        assertEquals(1, GameState.helpVisible);
        assertEquals(0, MenuScene.pageIndex);
        assertEquals(Strings.getString(875) + MidletHolder.version + Strings.getString(876), Menu.scrollText);
        Play.keys(53);
        assertEquals(0, GameState.helpVisible);
        assertEquals(0, GameState.menuPage);
    }
}
