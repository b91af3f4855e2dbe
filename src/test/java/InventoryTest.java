import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The inventory (screen 3, room menu entry 3) played with keys: select on an item asks use or
 * sell (popup 11) or, once it is placed, move or put away (13). Categories 1 to 4 list items
 * 6..18, 19..26, 27..34 and 35..41.
 */
@RunWith(Emulator.class)
public class InventoryTest {

    @BeforeClass
    public static void start() throws Exception {
        ShopPlay.newGame();
    }

    /** Selling pays half the price plus half of that half (600 gives 450) and frees the slot */
    @Test
    public void sellPaysThreeQuarters() throws Exception {
        ShopPlay.give(10);
        GameState.money = 100;
        ShopPlay.room(3);
        assertEquals(3, GameState.screen);
        assertEquals(1, GameState.category);
        Play.keys(Play.FIRE);
        assertEquals(11, GameState.popup);
        ShopPlay.answer(1);
        assertEquals(0, GameState.popup);
        assertEquals(550, GameState.money);
        assertEquals(255, GameState.slotItem[0]);
        assertEquals(0, GameState.ownedValue);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.screen);
    }

    /** Items 6, 10 and 11 share a fixed spot: using one takes it there and the placed one down */
    @Test
    public void useTakesTheFixedSpotOfItsGroup() throws Exception {
        ShopPlay.give(11, 10);
        ShopPlay.place(0, 134, 67);
        ShopPlay.room(3);
        Play.keys(Play.DOWN);
        assertEquals(1, GameState.selectedItem);
        Play.keys(Play.FIRE);
        assertEquals(11, GameState.popup);
        ShopPlay.answer(0);
        assertEquals(3, GameState.screen);
        assertEquals(1, GameState.slotPlaced[1]);
        assertEquals(134, GameState.slotX[1]);
        assertEquals(67, GameState.slotY[1]);
        assertEquals(0, GameState.slotPlaced[0]);
    }

    /** Fixed furniture (6..11) cannot be put away (popup 25); other placed items can */
    @Test
    public void putAway() throws Exception {
        ShopPlay.give(10, 28);
        ShopPlay.place(0, 134, 67);
        ShopPlay.place(1, 60, 130);
        ShopPlay.room(3);
        Play.keys(Play.FIRE);
        assertEquals(13, GameState.popup);
        ShopPlay.answer(1);
        assertEquals(25, GameState.popup);
        assertEquals(1, GameState.slotPlaced[0]);
        Play.keys(Play.FIRE, Play.RIGHT, Play.RIGHT);
        assertEquals(3, GameState.category);
        assertEquals(1, GameState.selectedItem);
        Play.keys(Play.FIRE);
        assertEquals(13, GameState.popup);
        ShopPlay.answer(1);
        assertEquals(0, GameState.slotPlaced[1]);
        assertEquals(28, GameState.slotItem[1]);
    }

    /**
     * Items 14..16 are used up at once and play their effect (item - 13); item 17, with no use
     * left either, and item 33 (popup 57) cannot be used and stay where they are.
     */
    @Test
    public void itemsThatAreNotPlaced() throws Exception {
        ShopPlay.give(14, 17, 33);
        ShopPlay.room(3);
        Play.keys(Play.FIRE);
        assertEquals(11, GameState.popup);
        ShopPlay.answer(0);
        assertEquals(1, GameState.effect);
        assertEquals(17, GameState.slotItem[0]);
        Play.keys(Play.FIRE);
        assertEquals(11, GameState.popup);
        ShopPlay.answer(0);
        assertEquals(17, GameState.slotItem[0]);
        assertEquals(33, GameState.slotItem[1]);
        assertEquals(3, GameState.screen);
        Play.keys(Play.LEFT, Play.LEFT);
        assertEquals(3, GameState.category);
        Play.keys(Play.FIRE);
        assertEquals(57, GameState.popup);
        ShopPlay.answer(0);
        assertEquals(0, GameState.popup);
        assertEquals(3, GameState.screen);
        assertEquals(0, GameState.slotPlaced[1]);
        assertEquals(33, GameState.slotItem[1]);
    }
}
