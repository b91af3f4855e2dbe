import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Placing a floor piece (screen 4) from the inventory: it starts at (88, 138), moves 2 px a frame
 * while an arrow is held, within the floor (sides 16..159, bottom edge y + 20 within 121..156, or
 * 125..156 for items 23..26); select drops it, back puts it away. Item 22 and 23 are in category 2.
 */
@RunWith(Emulator.class)
public class PlacementTest {

    @BeforeClass
    public static void start() throws Exception {
        ShopPlay.newGame();
    }

    /** Uses the item under the inventory cursor in category 2 (one right of the first) */
    private static void useFromCategory2(int row) throws Exception {
        ShopPlay.room(3);
        Play.keys(Play.RIGHT);
        for (int i = 0; i < row; i++) {
            Play.keys(Play.DOWN);
        }
        Play.keys(Play.FIRE);
        ShopPlay.answer(0);
        assertEquals(4, GameState.screen);
    }

    /** Held arrows move the piece up to the floor's edges; select drops it where it stands */
    @Test
    public void moveWithinTheFloorAndDrop() throws Exception {
        ShopPlay.give(22);
        useFromCategory2(0);
        assertEquals(1, GameState.slotPlaced[0]);
        assertEquals(88, GameState.slotX[0]);
        assertEquals(138, GameState.slotY[0]);
        ShopPlay.hold(Play.RIGHT, 45);
        assertEquals(148, GameState.slotX[0]);
        ShopPlay.hold(Play.UP, 30);
        assertEquals(102, GameState.slotY[0]);
        Play.frames(3);
        assertEquals(102, GameState.slotY[0]);
        Play.keys(Play.FIRE);
        assertEquals(3, GameState.screen);
        assertEquals(1, GameState.slotPlaced[0]);
        assertEquals(148, GameState.slotX[0]);
        assertEquals(102, GameState.slotY[0]);
    }

    /** A drop sorts the placed pieces by their bottom edge, so the one further back is drawn first */
    @Test
    public void dropSortsBackToFront() throws Exception {
        ShopPlay.give(22, 23);
        ShopPlay.place(0, 60, 136);
        useFromCategory2(1);
        ShopPlay.hold(Play.UP, 30);
        assertEquals(106, GameState.slotY[1]);
        Play.keys(Play.FIRE);
        assertEquals(23, GameState.slotItem[0]);
        assertEquals(88, GameState.slotX[0]);
        assertEquals(106, GameState.slotY[0]);
        assertEquals(22, GameState.slotItem[1]);
        assertEquals(60, GameState.slotX[1]);
        assertEquals(136, GameState.slotY[1]);
    }

    /** A dropped lamp lights the room; moved again and cancelled, it is put away and the light goes */
    @Test
    public void lampLightsUntilCancelled() throws Exception {
        ShopPlay.give(29);
        ShopPlay.room(3);
        Play.keys(Play.RIGHT, Play.RIGHT, Play.FIRE);
        ShopPlay.answer(0);
        assertEquals(4, GameState.screen);
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.lightOn);
        Play.keys(Play.FIRE);
        assertEquals(13, GameState.popup);
        ShopPlay.answer(0);
        assertEquals(4, GameState.screen);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(3, GameState.screen);
        assertEquals(0, GameState.slotPlaced[0]);
        assertEquals(0, GameState.lightOn);
    }

    /** Dropping wall piece 25 dresses the room (theme 1) */
    @Test
    public void wallPieceSetsTheRoomTheme() throws Exception {
        ShopPlay.give(25);
        useFromCategory2(0);
        Play.keys(Play.FIRE);
        assertEquals(1, GameState.theme);
        assertEquals(1, GameState.slotPlaced[0]);
    }
}
