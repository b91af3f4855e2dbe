import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 17 played from a new game (Tutorial): the room's storage (entry 6) and delivery orders
 * (entry 5) come with the tutorial's gifts: popups 3 and 5 before them, 3 storage cells after
 * step 6, 3 by 3 after step 7 (food bought goes into a cell, select takes it out into the
 * room), and the delivery service after step 8: an order needs more money than its price (popup
 * 35), and the courier brings item 42 + choice, paid where he stops.
 */
@RunWith(Emulator.class)
public class StorageTest {

    @Test
    public void storageAndDeliveryAsTheTutorialGivesThem() throws Exception {
        Tutorial.playThrough(5);
        Tutorial.next();
        ShopPlay.room(6);
        assertEquals(3, GameState.popup);
        Play.keys(Play.FIRE);
        ShopPlay.room(5);
        assertEquals(5, GameState.popup);
        assertEquals(0, GameState.shopMenu);
        Play.keys(Play.FIRE);

        // Three cells, which wrap left and right; back closes the storage with the pet idle.
        Tutorial.play(6);
        Tutorial.next();
        assertEquals(1, GameState.storageLevel);
        ShopPlay.room(6);
        assertEquals(1, GameState.storageMenu);
        Play.keys(Play.LEFT);
        assertEquals(2, GameState.menuChoice);
        Play.keys(Play.RIGHT);
        assertEquals(0, GameState.menuChoice);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.storageMenu);
        assertEquals(0, GameState.paused);

        // 3 by 3: the arrows cross the grid; food bought lies in a cell until select takes it out.
        Tutorial.play(7);
        Tutorial.next();
        assertEquals(2, GameState.storageLevel);
        Tutorial.buy(0, 0);
        int cell = 0;
        while (cell < 8 && (GameState.gridSlot[cell] == 255 || GameState.slotItem[GameState.gridSlot[cell]] != 0)) {
            cell++;
        }
        int slot = GameState.gridSlot[cell];
        assertEquals(0, GameState.slotItem[slot]);
        assertEquals(0, GameState.slotPlaced[slot]);
        ShopPlay.room(6);
        Play.keys(Play.LEFT, Play.DOWN);
        assertEquals(8, GameState.menuChoice);
        Play.keys(Play.UP, Play.UP, Play.UP);
        assertEquals(2, GameState.menuChoice);
        while (GameState.menuChoice != cell) {
            Play.keys(Play.RIGHT);
        }
        Play.keys(Play.FIRE);
        assertEquals(255, GameState.gridSlot[cell]);
        assertEquals(1, GameState.slotPlaced[slot]);
        assertEquals(47, GameState.slotX[slot]);
        assertEquals(154, GameState.slotY[slot]);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.storageMenu);

        // The delivery service; too little money for an order.
        Tutorial.play(8);
        Tutorial.next();
        assertEquals(1, GameState.shopStock);
        ShopPlay.room(5);
        assertEquals(1, GameState.shopMenu);
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.shopMenu);
        assertEquals(0, GameState.paused);
        Play.keys(Play.FIRE, Play.RIGHT);
        assertEquals(1, GameState.menuChoice);
        Play.keys(Play.FIRE);
        assertEquals(35, GameState.popup);
        Play.keys(Play.FIRE, Play.RIGHT_SOFT);
        assertEquals(0, GameState.shopMenu);

        // Money from path games, once the tutorial is done, pays for an order of item 43.
        Tutorial.play(9);
        Tutorial.next();
        Tutorial.play(10);
        Tutorial.next();
        Outing.goOut();
        for (int play = 0; play < 60 && GameState.money <= GameState.itemPrice[43]; play++) {
            Tutorial.pathGame();
        }
        Play.keys(Play.RIGHT_SOFT);
        int money = GameState.money;
        assertTrue(money > GameState.itemPrice[43]);
        ShopPlay.room(5);
        Outing.roomKey(Play.RIGHT);
        Outing.roomKey(Play.FIRE);
        assertEquals(0, GameState.shopMenu);
        assertTrue(GameState.deliveryPhase >= 1);
        assertEquals(money, GameState.money);
        Tutorial.expect("the courier gone", 100, new Outing.Check() {
            public boolean ok() {
                return GameState.deliveryPhase == 0;
            }
        });
        assertEquals(money - GameState.itemPrice[43], GameState.money);
        int at = 0;
        while (GameState.slotItem[at] != 43) {
            at++;
        }
        assertEquals(1, GameState.slotPlaced[at]);
        assertEquals(120, GameState.slotX[at]);
        assertEquals(154, GameState.slotY[at]);
    }
}
