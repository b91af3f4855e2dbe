import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 19: going out. Room entry 1 walks the pet to the door and opens the minigame menu (screen
 * 5); its five games stay locked until their condition holds (the path game past tutorial step
 * 9, the runner, fight and chase with items 35, 40 and 34 owned, any game while gameLocked);
 * key 13 takes the pet back into the room.
 */
@RunWith(Emulator.class)
public class MinigameMenuTest {

    @BeforeClass
    public static void room() throws Exception {
        Outing.room();
    }

    /** Selects category on the menu and checks that nothing starts */
    private static void locked(int category) throws Exception {
        Outing.startGame(category);
        assertEquals("category " + category, 2, GameState.mode);
        assertEquals(5, GameState.screen);
    }

    @Test
    public void locksAndBack() throws Exception {
        Outing.goOut();
        assertEquals(5, GameState.screen);
        assertEquals(5, GameState.petState);
        assertEquals(0, GameState.category);
        // Up from the first game wraps to the last.
        Play.keys(Play.UP);
        assertEquals(4, GameState.category);
        locked(4);
        locked(3);
        locked(2);
        locked(0);
        GameState.gameLocked[1] = 1;
        locked(1);
        GameState.gameLocked[1] = 0;

        Play.keys(Play.RIGHT_SOFT);
        assertEquals(0, GameState.screen);
        assertEquals(0, GameState.petState);

        // Item 34 opens the chase, unless gameLocked holds it.
        GameState.hasItem34 = 1;
        GameState.gameLocked[4] = 1;
        Outing.goOut();
        locked(4);
        GameState.gameLocked[4] = 0;
        int energy = GameState.stats[3];
        Outing.startGame(4);
        assertEquals(7, GameState.mode);
        assertEquals(0, GameState.phase);
        assertEquals(1, GameState.tabVisited[4]);
        // the outing costs half the pet's energy (stats[3]), which drops a point a minute
        assertEquals(energy / 2, GameState.energyCost, 1);
    }
}
