import static org.junit.Assert.*;

import java.util.jar.Attributes;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Jobs 25, 3 and 24: a JAD with cheat and gmg_url: the title menu's link row, key 1 in the room
 * adds money, and the levels that money reaches unlock one by one on the ten-second marks.
 */
@RunWith(Emulator.class)
public class JadTest {

    @Test
    public void cheatLinkRowAndLevels() throws Exception {
        Flow.freshInstall();
        Attributes jad = Flow.jad();
        jad.putValue("cheat", "1");
        jad.putValue("gmg_url", "http://example.invalid/");
        try {
            Flow.toTitle(true);
        } finally {
            jad.remove(new Attributes.Name("cheat"));
            jad.remove(new Attributes.Name("gmg_url"));
        }
        assertTrue(GameState.cheat);
        assertEquals("http://example.invalid/", GameState.linkUrl);
        // Six rows: the link is the fifth, Exit the sixth.
        assertEquals(5, GameState.menuLast);
        Play.keys(Play.UP, 53);
        assertEquals(5, GameState.menuPage);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(5, GameState.menuIndex);

        // The hour is set before the room, where a new hour brings a visitor.
        Flow.clock(10, 0, 30);
        Play.keys(Play.DOWN);
        Flow.toRoom();
        assertEquals(2, GameState.mode);
        assertEquals(0, GameState.level);
        Flow.clock(10, 0, 35);
        Play.keys(49);
        assertEquals(50500, GameState.money);
        assertEquals(5, GameState.level);
        assertEquals(0, GameState.unlockLevel);
        // On the ten-second mark the unlocks come, one a frame, up to 4.
        long end = System.currentTimeMillis() + 3000;
        while (GameState.unlockLevel == 0 && System.currentTimeMillis() < end) {
            Flow.clock(10, 0, 40);
        }
        assertTrue(GameState.unlockLevel >= 1);
        assertEquals(2, GameState.messageType);
    }
}
