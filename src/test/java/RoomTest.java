import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 9: the welcome pages of a new game (welcomeState, the hint texts 716 + dialogId / 5 and 723)
 * and the room's bottom menu of 10 entries with the 0 and # shortcuts.
 */
@RunWith(Emulator.class)
public class RoomTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** The view toggle saved the game: the save goes, so that later classes start new games */
    @AfterClass
    public static void dropSave() throws Exception {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(RoomScene.GAME_RECORD);
        } catch (javax.microedition.rms.RecordStoreException e) {
            // no save was written
        }
    }

    @Test
    public void welcomePages() throws Exception {
        PetRoom.calm();
        // The state the opening story leaves (GameScreen mode 8).
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.welcomeState = 1;
                GameState.dialogId = 0;
                GameState.petTimer = 0;
            }
        });
        PetRoom.frame();
        assertEquals("716", PetRoom.shownText());
        Play.keys(Play.FIRE, Play.FIRE);
        assertEquals(10, GameState.dialogId);
        Play.frames(2);
        assertEquals("718", PetRoom.shownText());
        // While the pages show, the pet does nothing and the room keys are not taken.
        assertEquals(0, GameState.petTimer);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(3, GameState.welcomeState);
        Play.frames(2);
        assertEquals("723", PetRoom.shownText());
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.welcomeState);
        assertEquals(1, GameState.stepHint);
        assertTrue(PetRoom.await(40, new Outing.Check() {
            public boolean ok() {
                return GameState.petTimer > 0 || GameState.petState != 0;
            }
        }));
    }

    @Test
    public void bottomMenuEntries() throws Exception {
        PetRoom.calm();
        // The room of a new game draws with its selected slot empty.
        PetRoom.frame();
        Outing.roomEntry(0);
        assertEquals(12, GameState.screen);
        Play.keys(Play.FIRE);
        Outing.roomEntry(2);
        assertEquals(2, GameState.screen);
        Play.keys(Play.RIGHT_SOFT);
        Outing.roomEntry(3);
        assertEquals(3, GameState.screen);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.screen);
        // The ball or catch choice; backing out leaves the pet free again.
        Outing.roomEntry(4);
        assertEquals(1, GameState.popup);
        assertEquals(5, GameState.petState);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.popup);
        assertEquals(0, GameState.petState);
        // No delivery service and no storage yet.
        Outing.roomEntry(5);
        assertEquals(5, GameState.popup);
        Play.keys(Play.FIRE);
        Outing.roomEntry(6);
        assertEquals(3, GameState.popup);
        Play.keys(Play.FIRE);
        Outing.roomEntry(7);
        assertEquals(13, GameState.screen);
        Play.keys(Play.FIRE);
        Outing.roomEntry(8);
        assertEquals(1, GameState.confirmOpen);
        int view = GameState.viewMode;
        Outing.roomEntry(9);
        assertEquals(1 - view, GameState.viewMode);
        Outing.roomEntry(9);
        assertEquals(view, GameState.viewMode);
        // The shortcuts: 0 the profile, # the stats page.
        Play.keys(48);
        assertEquals(13, GameState.screen);
        Play.keys(Play.FIRE, 35);
        assertEquals(1, GameState.screen);
        Play.keys(35);
        assertEquals(0, GameState.screen);
    }
}
