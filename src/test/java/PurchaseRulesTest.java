import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Buying (Audio.buyItem) from the shop's confirm popup 19; prices are 100 + 50 * item. */
@RunWith(Emulator.class)
public class PurchaseRulesTest {

    private static GameController game;

    @BeforeClass
    public static void build() {
        Strings.load("/res.dat");
        GameState.init();
        Packed.init();
        game = new GameController();
    }

    @Before
    public void room() {
        RoomScene.newGame();
        GameState.mode = 2;
        GameState.screen = 2;
        GameState.petState = 6;
    }

    /** Confirms popup 19 on item (menuPage + listCursor + listScroll) with key 5 */
    private static void confirm(int item, int money) {
        GameState.menuPage = item - 3;
        GameState.listCursor = 2;
        GameState.listScroll = 1;
        GameState.money = money;
        GameState.popup = 19;
        GameState.choice = 0;
        Display.keyCode = 5;
        game.handleKeyInput();
    }

    /** The item takes the first empty slot once the gaps are closed; money pays; resale is 1/2 + 1/4 of each price */
    @Test
    public void buyFillsFirstEmptySlotAndTotals() {
        GameState.slotItem[0] = 7;
        GameState.slotItem[2] = 9;
        confirm(20, 2000);
        assertEquals(23, GameState.popup);
        assertEquals(900, GameState.money);
        assertArrayEquals(new int[] {7, 9, 20, 255}, java.util.Arrays.copyOf(GameState.slotItem, 4));
        assertEquals(0, GameState.itemStates[2]);
        assertEquals(3, GameState.ownedCount);
        assertEquals(225 + 112 + 275 + 137 + 550 + 275, GameState.ownedValue);
        // Not enough money for item 12: nothing bought, and no play bonus either.
        int play = GameState.stats[4];
        confirm(12, 50);
        assertEquals(50, GameState.money);
        assertEquals(255, GameState.slotItem[3]);
        assertEquals(play, GameState.stats[4]);
    }

    /** With slot 30 filled the buy is refused (popup 27): no money taken, nothing stored */
    @Test
    public void fullInventoryRefuses() {
        for (int i = 0; i < 31; i++) {
            GameState.slotItem[i] = 6 + i;
        }
        confirm(40, 5000);
        assertEquals(27, GameState.popup);
        assertEquals(5000, GameState.money);
        assertEquals(255, GameState.slotItem[31]);
    }

    /**
     * Items 0..5 (bought again and again, not counted for resale) stand in the room at (47, 154)
     * without storage, fill the storage cells (3, then 9) and then stand in the room; the courier's
     * 42..44 stand at (120, 154).
     */
    @Test
    public void whereBoughtItemsGo() {
        confirm(2, 1000);
        assertEquals(1, GameState.itemStates[0]);
        assertEquals(47, GameState.slotX[0]);
        assertEquals(154, GameState.slotY[0]);
        assertEquals(0, GameState.ownedValue);
        for (int level = 1; level <= 2; level++) {
            RoomScene.newGame();
            GameState.storageLevel = level;
            int cells = level == 1 ? 3 : 9;
            for (int i = 0; i <= cells; i++) {
                confirm(i % 6, 100000);
            }
            for (int i = 0; i < cells; i++) {
                assertEquals(i, GameState.gridSlot[i]);
                assertEquals(0, GameState.itemStates[i]);
            }
            assertEquals(1, GameState.itemStates[cells]);
            assertEquals(47, GameState.slotX[cells]);
        }
        confirm(43, 100000);
        assertEquals(43, GameState.slotItem[10]);
        assertEquals(120, GameState.slotX[10]);
        assertEquals(1, GameState.itemStates[10]);
    }
}
