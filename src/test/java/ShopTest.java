import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The shop (screen 2, room menu entry 2) played with keys: five categories, select asks (popup
 * 19) and yes buys (23); an owned item (17), a locked level and too little money (21) refuse.
 * Prices are 100 + 50 * item and item i needs level i / 9.
 */
@RunWith(Emulator.class)
public class ShopTest {

    @BeforeClass
    public static void start() throws Exception {
        ShopPlay.newGame();
    }

    /** No keeps the money; yes pays and stores the item; food (ids 0..5) is sold again though owned */
    @Test
    public void buyAfterConfirmation() throws Exception {
        ShopPlay.give(0);
        GameState.money = 700;
        ShopPlay.room(2);
        assertEquals(2, GameState.screen);
        assertEquals(0, GameState.category);
        Play.keys(Play.FIRE);
        assertEquals(19, GameState.popup);
        ShopPlay.answer(1);
        assertEquals(0, GameState.popup);
        assertEquals(700, GameState.money);
        Play.keys(Play.FIRE);
        ShopPlay.answer(0);
        assertEquals(23, GameState.popup);
        assertEquals(600, GameState.money);
        assertEquals(0, GameState.slotItem[1]);
        Play.keys(Play.FIRE, Play.RIGHT_SOFT);
        assertEquals(0, GameState.popup);
        assertEquals(0, GameState.screen);
    }

    /** An item owned in the first slot is refused with popup 17, not bought a second time */
    @Test
    public void ownedItemIsRefused() throws Exception {
        ShopPlay.give(8);
        GameState.money = 900;
        ShopPlay.room(2);
        Play.keys(Play.RIGHT);
        // The shop's furniture category starts at item 8.
        assertEquals(8, GameState.menuPage);
        Play.keys(Play.FIRE);
        assertEquals(17, GameState.popup);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.popup);
        assertEquals(900, GameState.money);
        assertEquals(255, GameState.slotItem[1]);
    }

    /** Entries above the unlocked level do nothing on select, in every category the arrows reach */
    @Test
    public void lockedEntryIsNotSold() throws Exception {
        ShopPlay.give();
        GameState.money = 900;
        GameState.unlockLevel = 0;
        ShopPlay.room(2);
        Play.keys(Play.RIGHT, Play.DOWN, Play.FIRE);
        assertEquals(9, GameState.menuPage + GameState.listCursor + GameState.listScroll);
        assertEquals(0, GameState.popup);
        Play.keys(Play.LEFT, Play.LEFT);
        assertEquals(4, GameState.category);
        assertEquals(35, GameState.menuPage);
        Play.keys(Play.FIRE);
        assertEquals(0, GameState.popup);
        Play.keys(Play.RIGHT);
        assertEquals(0, GameState.category);
        assertEquals(900, GameState.money);
        assertEquals(255, GameState.slotItem[0]);
    }

    /** Less money than the price: popup 21, nothing paid; up from the first entry wraps to item 5 */
    @Test
    public void unaffordableItemIsRefused() throws Exception {
        ShopPlay.give();
        GameState.money = 349;
        ShopPlay.room(2);
        Play.keys(Play.UP);
        assertEquals(5, GameState.listCursor);
        Play.keys(Play.FIRE);
        assertEquals(21, GameState.popup);
        GameState.money = 350;
        Play.keys(Play.FIRE, Play.FIRE);
        assertEquals(19, GameState.popup);
        assertEquals(350, GameState.money);
    }
}

/**
 * Plays a new game into the room for ShopTest, InventoryTest, PlacementTest and StorageTest, and
 * drives the room's menus; prepared states are set between frames on the display's event thread.
 */
final class ShopPlay {

    /** Starts the MIDlet: sound off, Play, New (over a save if one is there), story skipped */
    static void newGame() throws Exception {
        Play.start();
        GameState.speedSetting = 2;
        for (int i = 0; i < 400 && GameState.logoIndex < 3; i++) {
            Play.frames(1);
        }
        Play.keys(Play.RIGHT_SOFT);
        for (int i = 0; i < 20 && GameState.mode == 0; i++) {
            Play.keys(Play.FIRE);
        }
        Play.keys(Play.FIRE);
        if (GameState.menuIndex == 1) {
            Play.keys(Play.UP);
        }
        Play.keys(Play.FIRE);
        if (GameState.popup == 15) {
            Play.keys(Play.FIRE);
        }
        Play.keys(Play.RIGHT_SOFT);
        for (int i = 0; i < 10 && (GameState.welcomeState != 0 || GameState.dialogOpen != 0); i++) {
            Play.keys(Play.FIRE);
        }
        assertEquals(2, GameState.mode);
        assertEquals(0, GameState.screen);
    }

    /** Runs a change on the display's thread, between two frames */
    static void apply(Runnable change) throws Exception {
        javax.microedition.lcdui.Display.getDisplay(Play.midlet).callSerially(change);
        Play.frames(1);
    }

    /**
     * The items in slots 0.., none placed, storage empty; the pet idle at home, lights off, every
     * level unlocked (no level-up notice to take select)
     */
    static void give(final int... items) throws Exception {
        apply(new Runnable() {
            public void run() {
                for (int i = 0; i < GameState.slotCount; i++) {
                    GameState.slotItem[i] = i < items.length ? items[i] : 255;
                    GameState.slotPlaced[i] = GameState.slotX[i] = GameState.slotY[i] = 0;
                }
                for (int i = 0; i < GameState.gridSlot.length; i++) {
                    GameState.gridSlot[i] = 255;
                }
                GameState.petState = GameState.petTimer = GameState.lightOn = GameState.theme = 0;
                GameState.unlockLevel = 4;
                GameState.messageType = -1;
                GameState.popup = GameState.screen = GameState.shopMenu = GameState.storageMenu = 0;
            }
        });
    }

    /** Places slot's item at x, y */
    static void place(final int slot, final int x, final int y) throws Exception {
        apply(new Runnable() {
            public void run() {
                GameState.slotPlaced[slot] = 1;
                GameState.slotX[slot] = x;
                GameState.slotY[slot] = y;
            }
        });
    }

    /** Moves along the room's bottom menu to entry (never through entry 9) and selects it */
    static void room(int entry) throws Exception {
        for (int at = GameState.menuCursor + GameState.menuScroll; at != entry; at += at < entry ? 1 : -1) {
            Outing.roomKey(at < entry ? Play.RIGHT : Play.LEFT);
        }
        Outing.roomKey(Play.FIRE);
    }

    /** Answers the open popup: choice 0 (yes, use) or 1 (no, sell, put away), then select */
    static void answer(int choice) throws Exception {
        if (GameState.choice != choice) {
            Play.keys(Play.DOWN);
        }
        Play.keys(Play.FIRE);
    }

    /** Holds a key down for some frames, then lets it go */
    static void hold(final int code, int frames) throws Exception {
        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(Play.midlet);
        display.callSerially(new Runnable() {
            public void run() {
                Play.canvas.keyPressed(code);
            }
        });
        Play.frames(frames);
        display.callSerially(new Runnable() {
            public void run() {
                Play.canvas.keyReleased(code);
            }
        });
        Play.frames(2);
    }
}
