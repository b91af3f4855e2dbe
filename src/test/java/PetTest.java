import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 10: the pet's care. Idle, it goes for the placed item whose effect meets its need, uses it
 * and gains the stat; with nothing for its need it asks with the need bubble; when play
 * (stats[4]) is lower than every need it asks to go out (popup 71). A minigame costs half its
 * energy (stats[3]).
 */
@RunWith(Emulator.class)
public class PetTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Places food 2 (effect 320: stat 3, stats[2], +20) in slot 0 and makes need 2 the pet's */
    private static void placeFood(final int play) throws Exception {
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.slotItem[0] = 2;
                GameState.slotPlaced[0] = 1;
                GameState.slotX[0] = 60;
                GameState.slotY[0] = 140;
                GameState.currentNeed = 2;
                GameState.stats[2] = 30;
                GameState.stats[4] = play;
            }
        });
    }

    private static boolean awaitPet(final int state) throws Exception {
        return PetRoom.await(300, new Outing.Check() {
            public boolean ok() {
                return GameState.petState == state;
            }
        });
    }

    @Test
    public void goesForItemAndUsesIt() throws Exception {
        PetRoom.calm();
        placeFood(50);
        assertTrue(awaitPet(4));
        assertEquals(0, GameState.targetSlot);
        assertEquals(60, GameState.petX);
        assertTrue(awaitPet(0));
        // 30 + 20, less a minute's need if the clock turned meanwhile; the food is eaten up.
        assertTrue(GameState.stats[2] >= 49);
        assertEquals(255, GameState.slotItem[0]);
        assertEquals(0, GameState.popup);
    }

    @Test
    public void asksWithNeedBubble() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.currentNeed = 2;
            }
        });
        assertTrue(awaitPet(1));
        assertEquals(1, GameState.bubbleVisible);
        assertEquals(2, GameState.bubbleIndex);
    }

    @Test
    public void asksToGoOut() throws Exception {
        PetRoom.calm();
        placeFood(10);
        assertTrue(PetRoom.await(300, new Outing.Check() {
            public boolean ok() {
                return GameState.popup == 71;
            }
        }));
        Play.keys(Play.FIRE);
        assertEquals(248, GameState.targetSlot);
        assertTrue(PetRoom.await(200, new Outing.Check() {
            public boolean ok() {
                return GameState.screen == 5;
            }
        }));
        assertEquals(157, GameState.petX);
    }

    @Test
    public void refusingToGoOutCosts() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.popup = 71;
                GameState.stats[4] = 20;
                GameState.stats[5] = 40;
            }
        });
        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.popup);
        assertEquals(0, GameState.petState);
        assertEquals(14, GameState.stats[4], 1);
        assertEquals(37, GameState.stats[5], 1);
    }

    @Test
    public void minigameCostsHalfTheEnergy() throws Exception {
        PetRoom.calm();
        PetRoom.set(new PetRoom.Change() {
            public void run() {
                GameState.stats[3] = 60;
                for (int i = 0; i < 6; i++) {
                    GameState.stats[i] = i == 3 ? 60 : 10;
                }
            }
        });
        Outing.goOut();
        Outing.startGame(0);
        assertEquals(3, GameState.mode);
        assertEquals(30, GameState.energyCost, 1);
    }
}
