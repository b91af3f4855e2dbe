import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The room's storage (entry 6: 3 cells, then 3 by 3, holding food 0..5) and delivery orders
 * (entry 5: items 42..44, brought by a courier who pays for the order on his way).
 */
@RunWith(Emulator.class)
public class StorageTest {

    @BeforeClass
    public static void start() throws Exception {
        ShopPlay.newGame();
    }

    /** Without a storage gift popup 3, without the delivery service popup 5 */
    @Test
    public void noStorageNoDeliveryService() throws Exception {
        ShopPlay.give();
        GameState.storageLevel = 0;
        GameState.shopStock = 0;
        ShopPlay.room(6);
        assertEquals(3, GameState.popup);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.popup);
        ShopPlay.room(5);
        assertEquals(5, GameState.popup);
        assertEquals(0, GameState.shopMenu);
    }

    /**
     * Three cells wrap left and right; back closes the storage with the pet idle. At level 2 the
     * arrows cross the 3 by 3 grid, and select takes the food of a cell out into the room.
     */
    @Test
    public void storageCells() throws Exception {
        ShopPlay.give(0, 1, 2, 3);
        GameState.storageLevel = 1;
        ShopPlay.room(6);
        assertEquals(1, GameState.storageMenu);
        assertArrayEquals(new int[] {0, 1, 2, 255}, java.util.Arrays.copyOf(GameState.gridSlot, 4));
        Play.keys(Play.LEFT);
        assertEquals(2, GameState.menuChoice);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.storageMenu);
        assertEquals(0, GameState.paused);
        GameState.storageLevel = 2;
        ShopPlay.room(6);
        assertArrayEquals(new int[] {0, 1, 2, 3}, java.util.Arrays.copyOf(GameState.gridSlot, 4));
        Play.keys(Play.LEFT, Play.DOWN);
        assertEquals(8, GameState.menuChoice);
        Play.keys(Play.UP, Play.UP, Play.UP);
        assertEquals(2, GameState.menuChoice);
        Play.keys(Play.LEFT, Play.LEFT, Play.DOWN, Play.FIRE);
        assertEquals(255, GameState.gridSlot[3]);
        assertEquals(1, GameState.slotPlaced[3]);
        assertEquals(47, GameState.slotX[3]);
        assertEquals(154, GameState.slotY[3]);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.storageMenu);
    }

    /**
     * An order needs more money than its price (popup 35 at the price itself); back leaves the
     * menu; the courier comes in, buys item 42 + choice where he stops and goes away.
     */
    @Test
    public void deliveryOrder() throws Exception {
        ShopPlay.give(10);
        GameState.shopStock = 1;
        GameState.money = 2250;
        ShopPlay.room(5);
        assertEquals(1, GameState.shopMenu);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.shopMenu);
        assertEquals(0, GameState.paused);
        Play.keys(Play.FIRE, Play.RIGHT);
        assertEquals(1, GameState.menuChoice);
        Play.keys(Play.FIRE);
        assertEquals(35, GameState.popup);
        Play.keys(Play.FIRE);
        GameState.money = 2251;
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.shopMenu);
        assertTrue(GameState.deliveryPhase >= 1);
        assertEquals(2251, GameState.money);
        for (int i = 0; i < 60 && GameState.deliveryPhase != 0; i++) {
            Play.frames(1);
        }
        assertEquals(0, GameState.deliveryPhase);
        assertEquals(1, GameState.money);
        assertEquals(43, GameState.slotItem[1]);
        assertEquals(1, GameState.slotPlaced[1]);
        assertEquals(120, GameState.slotX[1]);
        assertEquals(154, GameState.slotY[1]);
    }
}
