/*
 * Checks what GameState.init leaves after Strings.load reads /res.dat: item and grid slots all
 * 255, no music, four-value clock arrays, level thresholds at least 50 apart, and names that share
 * one array. Setup runs once per class, so every test reads the same state.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Emulator.class)
public class GameStateTest {

    @BeforeClass
    public static void init() {
        Strings.load("/res.dat");
        GameState.init();
    }

    @Test
    public void initLeavesEmptySlotsAndNoMusic() {
        // Every entry is checked, including those past slotCount, so init fills the spare ones
        // with 255 too.
        assertTrue(GameState.slotItem.length > GameState.slotCount);
        for (int i = 0; i < GameState.slotItem.length; i++) {
            assertEquals(255, GameState.slotItem[i]);
        }
        for (int i = 0; i < GameState.gridSlot.length; i++) {
            assertEquals(255, GameState.gridSlot[i]);
        }
        assertEquals(-1, GameState.pendingMusic);
        assertEquals(-1, GameState.currentMusic);
        assertEquals(1, GameState.tickStep);
        // Display.getDate and getTime write four values.
        assertEquals(4, GameState.clock.length);
        assertEquals(4, GameState.startDate.length);
    }

    @Test
    public void levelThresholdsRiseByAtLeastFifty() {
        // The level bar divides by (next - current) / 50 for levels 0 to 5.
        for (int level = 0; level <= 5; level++) {
            // Integer division: a gap of 49 gives 0 and fails, a gap of 50 gives 1, so the level
            // bar never divides by zero.
            assertTrue((GameState.levelThresholds[level + 1] - GameState.levelThresholds[level]) / 50 > 0);
        }
    }

    @Test
    public void joinedNamesAreOneArray() {
        // assertSame compares references, so a write through one name is seen through the other.
        assertSame(GameState.slotItem, GameState.itemIds);
        assertSame(GameState.slotItem, GameState.pieceType);
        assertSame(GameState.itemStates, GameState.slotPlaced);
        assertSame(GameState.itemPrice, GameState.prices);
        assertSame(GameState.stepDone, GameState.missionDone);
        assertSame(GameState.trailFrame, GameState.pickupType);
    }
}
