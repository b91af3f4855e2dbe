import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Jobs 13 and 21: the stats page (screen 1) and the profile (screen 13); the gallery (screen 10),
 * locked (popup 9) without the licence's premium, and the ending scene (screen 7, texts 742 to
 * 746) it starts once every gallery entry is unlocked.
 */
@RunWith(Emulator.class)
public class PagesTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    @Test
    public void statsPageAndProfile() throws Exception {
        PetRoom.calm();
        // The stats box of entry 8: its first choice is the stats page.
        Outing.roomEntry(8);
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.screen);
        PetRoom.frame();
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.screen);
        Outing.roomEntry(7);
        assertEquals(13, GameState.screen);
        PetRoom.frame();
        Play.keys(48);
        assertEquals(0, GameState.screen);
    }

    @Test
    public void galleryLockedWithoutPremium() throws Exception {
        PetRoom.calm();
        GameState.premium = 0;
        Outing.roomEntry(8);
        Play.keys(Play.DOWN, Play.FIRE);
        assertEquals(9, GameState.popup);
        assertEquals(0, GameState.screen);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.popup);
    }

    @Test
    public void galleryPagesAndEnding() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.premium = 1;
                for (int i = 0; i < 7; i++) {
                    GameState.endingFlags[i] = i == 6 ? 0 : 1;
                }
            }
        });
        Outing.roomEntry(8);
        Play.keys(Play.DOWN, Play.FIRE);
        assertEquals(10, GameState.screen);
        assertEquals(0, GameState.menuPage);
        PetRoom.frame();
        Play.keys(Play.LEFT);
        assertEquals(6, GameState.menuPage);
        Play.keys(Play.RIGHT);
        assertEquals(0, GameState.menuPage);
        // One entry still locked: back to the room.
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.screen);
        GameState.endingFlags[6] = 1;
        Outing.roomEntry(8);
        Play.keys(Play.DOWN, Play.FIRE, Play.FIRE);
        assertEquals(7, GameState.screen);
        assertEquals(3, GameState.storyScene);
        assertEquals(742, GameState.storyText);
        PetRoom.frame();
        // Select skips 743; 744 flies on by itself to 745.
        Play.keys(Play.FIRE);
        assertEquals(744, GameState.storyText);
        Play.keys(Play.FIRE);
        assertEquals(744, GameState.storyText);
        assertTrue(PetRoom.await(100, new Outing.Check() {
            public boolean ok() {
                return GameState.storyText == 745;
            }
        }));
        Play.keys(Play.FIRE, Play.FIRE);
        assertEquals(0, GameState.screen);
        assertEquals(0, GameState.storyScene);
        assertEquals(9, GameState.petState);
        assertEquals(100, GameState.stats[0]);
        assertEquals(10, GameState.rewardCount);
    }
}
